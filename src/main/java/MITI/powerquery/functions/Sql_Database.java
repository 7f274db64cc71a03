/*
 * Turns a database call into one PowerQueryDataSource carrying server, database and an optional
 * SQL query. handle reads server, database and options from the right sides of the first three
 * Pair entries on the stack. It looks up a Query option when the options form a Sequence. It fills
 * the data source only when a server atom is present; otherwise the result is empty.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler for the Sql.Database function
 */
public class Sql_Database extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Sql_Database(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom serverAtom = null;
      ExecutionAtom databaseAtom = null;
      ExecutionAtom optionsOp3Atom = null;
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
         optionsOp3Atom = p.getRight();
      }
		ExecutionAtom queryAtom = null;
		// Unlike PostgreSQL_Database, the Query option is kept as an atom so that its operation
		// can serve as a fallback later.
		if (optionsOp3Atom instanceof Sequence)
		{
			Sequence optionsOp3Seq = (Sequence)optionsOp3Atom;
			queryAtom = MUtil.getOption(optionsOp3Seq, "Query");
		}
      if (serverAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(serverAtom, this, model);
         ret.add(ds);
         String server = serverAtom.getValue();
			// A null value falls back to the atom's name, both here and for the database.
			if (server == null)
			{
				server = serverAtom.getName();
			}
         ds.setServer(server);
			if (databaseAtom != null)
			{
				String db = databaseAtom.getValue();
				if (db == null)
				{
					db = databaseAtom.getName();
				}
				ds.setDatabase(db);
			}
			if (queryAtom != null)
			{
				String query = queryAtom.getValue();
				// A query atom without a value falls back to its operation text, not to its name
				// as server and database do.
				if (query == null)
				{
					query = queryAtom.getOperation();
				}
				ds.setSqlQuery(query);
			}
      }
      return ret;
   }
}
