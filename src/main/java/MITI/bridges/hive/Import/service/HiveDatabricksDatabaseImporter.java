/*
 * Adapts the Hive importer to Databricks. Schema details come from DESC DATABASE EXTENDED, read as
 * key/value rows. Table names are taken from the second column of the table listing, and table
 * descriptions are parsed by the Azure description loader built with the importer's options.
 */
package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.service.parser.HiveAzureTableDescriptionLoader;
import MITI.bridges.hive.Import.service.parser.HiveTableDescriptionLoader;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class HiveDatabricksDatabaseImporter extends HiveDatabaseImporter
{
	public HiveDatabricksDatabaseImporter(HiveImportOptions options) throws MIRException
	{
		super(options);
	}
	
	@Override
	protected void initSchema(final Connection connection, final Schema schema) throws MIRException
	{
		Statement statement = null;
		ResultSet rs = null;
		// The schema name is concatenated into the statement text as it is, without quoting.
		final String descExtQuery = "DESC DATABASE EXTENDED " + schema.getName();
        try
        {
            statement = createStatement(connection);
            rs = statement.executeQuery(descExtQuery);
            // Each row holds a property name in column one and its value in column two. Each of
            // the four recognised names passes its value to setComment, so the value from the last
            // recognised row is the one that remains. Any other key is skipped.
            while (rs.next()) {
                final String key = rs.getString(1);
                final String value = rs.getString(2);
                switch (key) {
                    case "Database Name":
                    	schema.setComment(value);
                        break;
                    case "Description":
                        schema.setComment(value);
                        break;
                    case "Location":
                        schema.setComment(value);
                        break;
                    case "Properties":
                    	schema.setComment(value);
                        break;
                }
            }
        }
        catch (SQLException exc)
        {
        	// The failing query text is logged before processCriticalException handles the error.
        	// The finally block closes the result set and the statement on both paths.
        	MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(descExtQuery, exc.getMessage());
        	processCriticalException(exc);
        }
        finally
        {
        	close(rs);
        	close(statement);
        }
	}
	
	@Override
	protected String loadHiveTableName(ResultSet rs) throws SQLException
	{
		// In the table listing, column two holds the table name.
		return rs.getString(2);
	}
	
	@Override
	protected HiveTableDescriptionLoader getTableDescriptionLoader( String schemaName, String hiveTableName, String defaultLocation)
	{
		// Uses the import options passed to the constructor.
		return new HiveAzureTableDescriptionLoader(schemaName, hiveTableName, defaultLocation, options);
	}
}
