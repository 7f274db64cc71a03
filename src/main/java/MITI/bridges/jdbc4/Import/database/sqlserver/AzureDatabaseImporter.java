/*
 * Adapts the SQL Server importer to Azure SQL Database. Server properties come from one query
 * whose first column is a fixed host literal, and the database description is read from the
 * database-level extended property. Triggers and sequences are skipped, and the metadata view list
 * leaves out the trigger and synonym views. A catalog switch reconnects with a changed driver
 * property. Statements are forward-only and read-only, with the fetch size taken from the options.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Properties;

public class AzureDatabaseImporter extends SqlServerDatabaseImporter {

	public AzureDatabaseImporter(final ImportOptions options) throws MIRException {
		super(options);
	}

	protected boolean isSingleThreaded() {
		return true;
	}

	@Override
	protected void loadServerProperties() throws MIRException {
		ResultSet resSet = null;
		Statement stm = null;

		Connection connection = dbEnv.getDbConnection();

		// The first column is a constant literal, so hostName always gets that text; the collation
		// and DB_NAME() describe the database this connection is bound to.
		String loadSql = "SELECT 'database.windows.net', SERVERPROPERTY('COLLATION'), DB_NAME()";

		try {

			vendorName = "Microsoft Corporation";

			stm = connection.createStatement();
			resSet = stm.executeQuery(loadSql);
			// One row is expected; if several came back, the values from the last row would
			// remain.
			while (resSet.next()) {
				hostName = resSet.getString(1);
				serverCollation = resSet.getString(2);
				setDbName(resSet.getString(3));
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(loadSql, ex);
		} finally {
			close(resSet);
			close(stm);
		}
	}

	/**
	 * Same views as the SqlServer2008DatabaseImporter list except sys.triggers, sys.trigger_events
	 * and sys.synonyms, which fits the trigger loading being skipped below.
	 */
	protected static String metadataTables[] = {
			"sys.databases",
			"sys.extended_properties",
			"sys.database_principals",
			"sys.objects",
			"sys.types",
			"sys.columns",
			"sys.default_constraints",
			"sys.identity_columns",
			"sys.index_columns",
			"sys.key_constraints",
			"sys.foreign_key_columns",
			"sys.parameters",
			"sys.sql_modules",
			"sys.all_objects",
			"sys.sql_expression_dependencies",
	};

	@Override
	protected void loadProperties(
			final Connection connection)
			throws MIRException {

		Statement stm = null;
		ResultSet rs = null;

		// With major_id, minor_id and class all zero, the query selects the MS_Description
		// attached to the database itself, not to any object or column.
		String loadSql = "SELECT CAST(value AS NVARCHAR(MAX)) "
				+ "FROM sys.extended_properties "
				+ "WHERE name='MS_Description' "
				+ "AND major_id=0 "
				+ "AND minor_id=0 "
				+ "AND class=0";
		try {
			stm = connection.createStatement();
			rs = stm.executeQuery(loadSql);
			while (rs.next()) {
				dbDescription = rs.getString(1);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(loadSql, ex);
		} finally {
			close(rs);
			close(stm);
		}

		// Runs both when a description row was found and when none was, leaving dbDescription
		// unchanged in the second case; it is not reached if the query throws.
		setCaseSensitive();
	}

	@Override
	protected void setMetadataTables() {

		if (ImportBridge.IsBrowseMode) {
			setMetadataTables(metadataBrowseTables);
		} else {
			setMetadataTables(metadataTables);
		}
	}

	@Override
	protected void loadTriggers(
			final Connection connection,
			final Collection<Schema> objectsRegistry)
			throws MIRException {

		BLIB.DBG_DEBUG.log("Skip triggers loading ...");
	}

	@Override
	protected void loadSequences(
			final Connection connection,
			final Collection<Schema> objectsRegistry)
			throws MIRException {

		BLIB.DBG_DEBUG.log("Skip sequences loading ...");
	}

	@Override
	protected Statement createStatement(final Connection connection) throws SQLException {

		Statement statement = null;
		// Forward-only and read-only, with the fetch size from the options as the JDBC hint for
		// rows fetched per round trip.
		statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		statement.setFetchSize(options.getFetchSize());

		return statement;
	}

	// database switch

	@Override
	public void setCatalog(
			final String catalogName,
			final String jdbcPropertyName)
			throws MIRException {

		// change connection database property

		final Properties driverOptions = options.getDriverProperties();

		// A missing property counts as different, so the first switch always reconnects, while an
		// unchanged name keeps the current connection. The old connection is closed before the
		// option is replaced and dbEnv.createConnection() is called.
		if (driverOptions.getProperty(jdbcPropertyName) == null
				|| (!driverOptions.getProperty(jdbcPropertyName).equals(catalogName))) {

			closeConnection(dbEnv.getDbConnection());
			options.addDriverOption(jdbcPropertyName, catalogName);
			dbEnv.createConnection();
		}
	}

	@Override
	protected void loadCatalogs(
			final Connection connection,
			final ResultSet rs)
			throws SQLException {

		// Only the first column of each row is read as the catalog name; the connection argument
		// is not used.
		while (rs.next()) {
			final String catalogName = rs.getString(1);
			addCatalog(new Catalog(catalogName));
		}
	}

	@Override
	protected boolean areExternalTableSupported() {
		return true;
	}

}
