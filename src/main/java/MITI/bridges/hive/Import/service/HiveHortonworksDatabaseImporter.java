/*
 * Adapts the Hive importer to a DESC DATABASE EXTENDED result laid out as columns instead of
 * key/value rows. Column two is the comment, column three the location and column four the
 * parameter string. They are stored on the schema as its comment and as the "location" and
 * "parameters" properties.
 */
package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class HiveHortonworksDatabaseImporter extends HiveDatabaseImporter
{
	public HiveHortonworksDatabaseImporter(HiveImportOptions options) throws MIRException
	{
		super(options);
	}
	
	@Override
	protected void initSchema(final Connection connection, final Schema schema) throws MIRException
	{
		Statement statement = null;
		ResultSet rs = null;
		final String descExtQuery = "DESC DATABASE EXTENDED " + schema.getName();
        try
        {
            statement = createStatement(connection);
            rs = statement.executeQuery(descExtQuery);
            // If several rows come back, each one overwrites the comment and both properties, so
            // the last row wins. With no rows the schema is left unchanged.
            while (rs.next())
            {
                final String comment = rs.getString(2);
                final String location = rs.getString(3);
                final String paramsString = rs.getString(4);
                schema.setComment(comment);
                schema.addUDP("location", location);
                schema.addUDP("parameters", paramsString);
            }
        }
        catch (SQLException exc)
        {
        	// The query text is logged, then the exception goes to processCriticalException. The
        	// finally block closes both resources.
        	MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(descExtQuery, exc.getMessage());
        	processCriticalException(exc);
        }
        finally
        {
        	close(rs);
        	close(statement);
        }
	}
}
