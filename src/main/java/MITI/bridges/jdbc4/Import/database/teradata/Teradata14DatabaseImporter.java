/*
 * Loads view and trigger SQL text from Teradata databases older than version 15, keeping the
 * inherited query when the server can run it. loadSqlTexts first runs the inherited DBC.Tables
 * query once only as a probe, reading no rows. If that probe throws, it reads DBC.TableText rows
 * instead, one SqlText per row, and then loads the texts of the remaining objects.
 */
package MITI.bridges.jdbc4.Import.database.teradata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

public class Teradata14DatabaseImporter extends TeradataDatabaseImporter
{
	public Teradata14DatabaseImporter(ImportOptions options) throws MIRException 
	{
		super(options);
	}

	/**
	 * Any SQLException from the probe selects the fallback, not only a row-size overflow; only
	 * success of the query matters.
	 */
	@Override
	protected void loadSqlTexts(Connection c, Collection<Schema> schemas) throws MIRException 
	{
		Statement st = null;
		ResultSet rs = null;
		
		// Check if SQL request that reads requesttext from DBC.Tables can succeed.
		boolean isDBC_TablesFormatSupported = true;
		String queryOfRequestTextForViewsTriggers = getQueryOfRequestTextForViewsTriggers();
		try
		{
			st = c.createStatement();
			rs = st.executeQuery(queryOfRequestTextForViewsTriggers);
		}
		catch (SQLException e)
		{
			BLIB.DBG_DEBUG.log("SQLException code is '" + e.getErrorCode() + "'. Response row size overflow probably occurred when executing the query. Using DBC.TableText that doesn't support unicode.");
			isDBC_TablesFormatSupported = false;
		}
		finally 
		{
			// Probe resources are closed here so that st and rs can be reused by the fallback
			// query below.
			close(rs);
			close(st);
		}		
		if (isDBC_TablesFormatSupported )
			super.loadSqlTexts(c, schemas);
		else
		{
			// Use DBC.TableText to get SQL requests for views and triggers instead of DBC.Tables.
			String sqlQuery = "LOCKING ROW FOR ACCESS SELECT DatabaseName, TableName, TableKind, LineNo, TRIM(RequestText) FROM DBC.TableText " +
								"WHERE 1=1 " + buildSchemaCondition("DatabaseName") +
								" AND TableKind IN('V','G') " +										
								buildSystemObjectsCondition("TRIM(DatabaseName)", "NOT IN (", systemSchemes + ")") +
								" ORDER BY DatabaseName, TableName, LineNo";
			// Rows come back sorted by database, table and LineNo, and TableKind 'V' and 'G' limit
			// them to the kinds handled here.
			try
			{	
				st = c.createStatement();
				rs = st.executeQuery(sqlQuery);
				while (rs.next())
				{
					String schemaName = makeUpper(rs.getString(1));
					String objectName = makeUpper(rs.getString(2));
					String objectType = rs.getString(3);
					int lineNo = rs.getInt(4);
					String sqlText = rs.getString(5);
	
					SqlText currentSqlText = new SqlText(null, schemaName, objectName);
					currentSqlText.setObjectType(getSqlTextType(objectType));
					currentSqlText.setSqlText(sqlText);
					// Each row holds one piece of an object's text, so LineNo is kept as its
					// position; a view spread over three rows adds three SqlText entries at
					// positions 1, 2 and 3, for example.
					currentSqlText.setPosition(lineNo);					
					addSqlText(currentSqlText);				
				}
			}
			catch (SQLException e)
			{
				// A fallback failure is not recovered from; it is rethrown with the query
				// attached, after the finally block has closed rs and st.
				throw prepareLoadDbObjectsException(sqlQuery, e);
			}
			finally 
			{
				close(rs);
				close(st);
			}
			// Load SQL texts for the remaining objects.
			loadSqlTexts(c);
		}
	}
}
