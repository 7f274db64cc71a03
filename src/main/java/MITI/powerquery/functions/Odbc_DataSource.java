package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.ConnectionStringParser;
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
 * Handler for the Odbc.DataSource function: a data source on the DSN and database of the
 * connection string, given as a record ([dsn="x", database="y"]) or as text ("dsn=x;database=y").
 * The database, schema and table come from the navigation.
 */
public class Odbc_DataSource extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Odbc_DataSource(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom connectionStringAtom = null;
      ExecutionAtom optionsAtom = null;
      // The first argument comes as a Pair whose right side is the connection string. When that
      // slot holds anything else, no data source is made and the result list stays empty.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         connectionStringAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         optionsAtom = p.getRight();
      }
      if (connectionStringAtom != null)
      {
         // The data source joins the result before its server and database are set. So it is
         // returned even when neither a DSN nor a database can be read.
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(connectionStringAtom, this, model);
         ret.add(ds);
         String dsn = null;
         String database = null;
         // A record form is read field by field. A text form is split by ConnectionStringParser.
         // An atom that has neither form gets no DSN and no database.
         if (connectionStringAtom instanceof Sequence)
         {
            dsn = MUtil.getOptionValue((Sequence)connectionStringAtom, "dsn");
            database = MUtil.getOptionValue((Sequence)connectionStringAtom, "database");
         }
         else if (connectionStringAtom.getValue() != null)
         {
            ConnectionStringParser parser = new ConnectionStringParser(connectionStringAtom.getValue());
            dsn = parser.get("dsn");
            database = parser.get("database");
         }
         // without a DSN the connection is named after the connection string itself
         ds.setServer(dsn != null ? dsn : connectionStringAtom.getValue() != null ? connectionStringAtom.getValue() : connectionStringAtom.getOperation());
         // When the connection string has no "database" key, this is null and the data source has
         // no database.
         ds.setDatabase(database);
      }
      return ret;
   }
}
