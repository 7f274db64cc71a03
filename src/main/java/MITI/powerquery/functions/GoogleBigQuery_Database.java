package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler for the GoogleBigQuery.Database function: a data source whose project, dataset and table
 * come from the navigation.
 */
public class GoogleBigQuery_Database extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public GoogleBigQuery_Database(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom optionsAtom = null;
      // The options are taken from the first argument only when it is a Pair. They do not change
      // what is built, so the result is always one new data source.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         optionsAtom = p.getRight();
      }
      // The source is created directly; the arguments take no part in the lineage, which
      // comes from the navigation to a table.
      PowerQueryDataSource ds = new PowerQueryDataSource(this, model);
      ret.add(ds);
      return ret;
   }
}
