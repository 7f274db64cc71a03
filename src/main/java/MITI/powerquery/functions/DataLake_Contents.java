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
 * Handler for the DataLake.Contents function: a data source on the file of the given URL, read by
 * the function that takes its content.
 */
public class DataLake_Contents extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public DataLake_Contents(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom urlAtom = null;
      ExecutionAtom optionsAtom = null;
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         urlAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         optionsAtom = p.getRight();
      }
      if (urlAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(urlAtom, this, model);
         ret.add(ds);
         // a location built by an expression has no plain value, so its text is used
         String url = urlAtom.getValue() != null ? urlAtom.getValue() : urlAtom.getOperation();
         ds.setUrl(url);
      }
      return ret;
   }
}
