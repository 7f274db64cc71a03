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
 * Handler for the Access.Database function: reads the tables of an Access database from its
 * content; the table comes from the navigation.
 */
public class Access_Database extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Access_Database(PowerQueryParseContext context) 
   {
      super(context);
   }

   /**
    * Returns the data source of the content argument, or an empty list when that argument is
    * missing.
    */
   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom databaseAtom = null;
      ExecutionAtom optionsAtom = null;
      // Each argument comes as a Pair whose right side is the value; a missing argument, or one
      // that is not a Pair, stays null.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         databaseAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         optionsAtom = p.getRight();
      }
      // Without a content argument no data source is made and the list stays empty.
      if (databaseAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(databaseAtom, this, model);
         // the reader joins the data source of the content, which resolves the file through it
         ds.setExtraHandler(this);
         ret.add(ds);
      }
      return ret;
   }
}
