/*
 * Turns a call with server, database and options arguments into one PowerQueryDataSource. handle
 * reads the right sides of the first three Pair entries on the stack. When a server atom is
 * present, it obtains a data source from MUtil and sets its server and, if given, its database.
 * Without a server it returns an empty list.
 */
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
 * Handler for the Snowflake.Databases function
 */
public class Snowflake_Databases extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Snowflake_Databases(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom serverAtom = null;
      ExecutionAtom databaseAtom = null;
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         serverAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         databaseAtom = p.getRight();
      }
      if (stack.size() >= 3 && stack.get(2) instanceof Pair)
      {
         Pair p = (Pair)stack.get(2);
         ExecutionAtom optionsOp3Atom = p.getRight();
      }
      if (serverAtom != null)
      {
         // Adding the source to the list before setting its fields is fine, because the list holds
         // the same object.
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(serverAtom, this, model);
         ret.add(ds);
         String server = serverAtom.getValue();
			// An atom with a null value falls back to its name, so in that case the server is
			// taken from getName.
			if (server == null)
			{
				server = serverAtom.getName();
			}
         ds.setServer(server);
         // The database argument is optional and is set only when it is given.
         if (databaseAtom != null)
         {
            String db = databaseAtom.getValue();
			   // This is the same value-then-name fallback as for the server.
			   if (db == null)
			   {
				   db = databaseAtom.getName();
			   }
            ds.setDatabase(db);
         }
      }
      return ret;
   }
}
