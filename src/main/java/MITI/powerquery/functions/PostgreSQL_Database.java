/*
 * Turns a database call into one PowerQueryDataSource carrying server, database and an optional
 * SQL query. handle takes the right sides of the first three Pair entries on the stack as server,
 * database and options. It reads a Query option from the options when they form a Sequence. It
 * fills the data source only when a server atom is present, and otherwise returns an empty list.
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

public class PostgreSQL_Database extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public PostgreSQL_Database(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom serverAtom = null;
      ExecutionAtom databaseAtom = null;
      ExecutionAtom optionsAtom = null;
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
         optionsAtom = p.getRight();
      }
      String query = null;
      // Options given in any form other than a Sequence are ignored, so query stays null.
      if (optionsAtom instanceof Sequence)
      {
         Sequence s = (Sequence)optionsAtom;
         query = MUtil.getOptionValue(s, "Query");
      }
      // Without a server no data source is produced at all, even if a database or a query was
      // given.
      if (serverAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(serverAtom, this, model);
         ret.add(ds);
         String server = serverAtom.getValue();
         ds.setServer(server);
         if (databaseAtom != null)
         {
            String database = databaseAtom.getValue();
            ds.setDatabase(database);
         }
         // The query is passed on as the string MUtil.getOptionValue returned, with no fallback to
         // another part of the option.
         if (query != null)
            ds.setSqlQuery(query);
      }
      return ret;
   }
}
