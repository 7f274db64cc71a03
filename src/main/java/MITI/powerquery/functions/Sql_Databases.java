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
 * Handler for the Sql.Databases function: a data source on the server.
 */
public class Sql_Databases extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Sql_Databases(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom serverAtom = null;
      ExecutionAtom optionsAtom = null;
      // Only the first argument, the server, shapes the data source. When it is missing or not a
      // Pair, the result list is empty.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         serverAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         optionsAtom = p.getRight();
      }
      if (serverAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(serverAtom, this, model);
         ret.add(ds);
         // A literal server name is used as written.
         String server = serverAtom.getValue();
         // a value that is not a literal, such as a parameter, falls back to the atom's name
         if (server == null)
         {
            server = serverAtom.getName();
         }
         ds.setServer(server);
      }
      return ret;
   }
}
