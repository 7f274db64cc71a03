/*
 * Imports from SQL Server 2008. In browse mode it uses the browse view list; otherwise it goes
 * through the setSQLServerMetadataTables hook, which SqlServer2005DatabaseImporter replaces.
 * Sequence loading is skipped with a debug message that includes the major version. The current
 * database's name and collation are read to set case sensitivity.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

public class SqlServer2008DatabaseImporter extends SqlServerDatabaseImporter {

	public SqlServer2008DatabaseImporter(
			final ImportOptions options)
			throws MIRException {
		super(options);
	}

	public SqlServer2008DatabaseImporter(
			final ImportOptions options,
			final DatabaseEnvironmentImporter dbEnv)
			throws MIRException {
		super(options, dbEnv);
	}

	/**
	 * Includes sys.sql_expression_dependencies, the one view the 2005 list drops.
	 */
	static String metadataTables[] = { "sys.databases",
			"sys.extended_properties", "sys.database_principals",
			"sys.objects", "sys.types", "sys.columns",
			"sys.default_constraints", "sys.identity_columns",
			"sys.index_columns", "sys.key_constraints",
			"sys.foreign_key_columns", "sys.triggers", "sys.trigger_events",
			"sys.parameters", "sys.synonyms", "sys.sql_modules",
			"sys.all_objects", "sys.sql_expression_dependencies" };

	@Override
	protected void setMetadataTables() {

		if (ImportBridge.IsBrowseMode) {
			this.setMetadataTables(metadataBrowseTables);
		} else {
			this.setSQLServerMetadataTables();
		}
	}

	/**
	 * Called only from setMetadataTables outside browse mode; subclasses override it to supply a
	 * different list.
	 */
	protected void setSQLServerMetadataTables() {
		this.setMetadataTables(metadataTables);
	}

	/******************************************************************************************************************************************************************
	 * Sequences are not loaded for this DBMS version
	 */

	@Override
	protected void loadSequences(
			final Connection dbConnection,
			final Collection<Schema> dbSchemas)
			throws MIRException {

		BLIB.DBG_DEBUG.log("Ignored sequences import for database version " + this.getMajorVersion());
	}

	/******************************************************************************************************************************************************************
	 * Database Properties
	 */

	@Override
	protected void loadDatabaseProperties(
			final Connection dbConnection)
			throws MIRException {
		Statement stm = null;
		ResultSet resSet = null;

		String collation;
		// DB_NAME() both supplies the name and filters sys.databases to the current database's
		// row; only the first row is read.
		String selectStmt = "SELECT DB_NAME(), collation_name FROM sys.databases WHERE name=DB_NAME()";
		try {
			collation = null;
			stm = dbConnection.createStatement();
			resSet = stm.executeQuery(selectStmt);
			if (resSet.next()) {
				this.setDbName(resSet.getString(1));
				collation = resSet.getString(2);
			}
			// Any collation name containing "_CI" gives false, e.g. SQL_Latin1_General_CP1_CI_AS,
			// and every other name gives true, e.g. Latin1_General_CS_AS or a _BIN collation. With
			// no row, isCaseSensitive keeps its previous value.
			if (collation != null) {

				if (collation.contains("_CI")) {
					this.isCaseSensitive = false;
				} else {
					this.isCaseSensitive = true;
				}

				BLIB.DBG_DEBUG.log("Database collation is " + collation);
			} else {
				BLIB.DBG_DEBUG.log("Can't determine collation name for '" + this.getDbName() + "'");
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(selectStmt, ex);
		} finally {
			close(resSet);
			close(stm);
		}
	}

}
