/*
 * Reads the PostgreSQL bridge options into JDBC import options, picks a database importer by
 * server version, and supplies processors that add CREATE headers to imported procedures. The two
 * nested subclasses expose the same logic as a multi-model or a single-model import entry point.
 * getDatabaseImporter connects once to read the server version and caches the importer it chooses.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.sql.SQLException;

/**
 * PostgreSql bridge.
 */
public class PostgreSqlImportBridge extends ImportBridge {
	/**
	 * Cached importer; null until the first getDatabaseImporter call creates it.
	 */
	protected PostgreSqlDatabaseImporter dbImporter = null;

	/**
	 * Entry point for multi-model imports, delegating to the inherited runMultiModelImport.
	 */
	public static class PostgreSqlImportBridgeMultiModel extends PostgreSqlImportBridge implements MultiModelImport {
		@Override
		public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
			return runMultiModelImport(options, mixManager);
		}
	}

	/**
	 * Entry point for single-model imports, delegating to runSingleModelImport.
	 */
	public static class PostgreSqlImportBridgeSingleModel extends PostgreSqlImportBridge implements ModelImport {
		@Override
		public MIRStoreModel run(BridgeOptions options) throws MIRException {
			return runSingleModelImport(options);
		}
	}

	@Override
	protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
		// read bridge options
		final String host = options.getValue(MBI_JDBCPOST.BP_HOST, true);
		final String port = options.getValue(MBI_JDBCPOST.BP_PORT, true);
		final String database = options.getValue(MBI_JDBCPOST.BP_DATABASE, false);
		final String user = options.getValue(MBI_JDBCPOST.BP_USER, false);
		final String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
		final String schema = options.getValue(MBI_JDBCPOST.BP_SCHEMA, false);
		final String tablesRegEx = options.getValue(MBI_JDBC4.BP_TABLES, false);
		final String miscellaneous = options.getValue(MBI_JDBCPOST.BP_MISCELLANEOUS, false);
		
		// create jdbc options
		final String connectionString = buildJdbcUrl("jdbc:postgresql://", host, ":", port, "/", database);
		printJdbcUrlConstructedLogMessage(connectionString);
		// Driver class of the PostgreSQL JDBC driver; the URL above is built from the prefix,
		// host, ':', port, '/' and database pieces.
		JdbcImportOptions jdbcOptions = new JdbcImportOptions("org.postgresql.Driver", connectionString);		
		initCommonOptions(jdbcOptions, options);
		// The schema value is used both as the schema list here and, below, together with the
		// tables pattern when the filters are built.
		jdbcOptions.setSchemas(schema);
		jdbcOptions.setUser(user);
		jdbcOptions.setPassword(password);
		createFilters(jdbcOptions, schema, tablesRegEx);		
		jdbcOptions.setMiscellaneous(miscellaneous);
		return jdbcOptions;
	}
	
	@Override
	protected boolean isSchemaParameter(String bridgeOption) {
		return bridgeOption.equals(MBI_JDBCPOST.BP_SCHEMA.getParameterId());
	}
	
	@Override
	public DatabaseImporter getDatabaseImporter(String connectionString) throws MIRException {
		// Created only once; later calls return the cached importer without reading the version
		// again.
		if (dbImporter == null) {
			DatabaseEnvironmentImporter databaseRecognizer = null;
			try {
				databaseRecognizer = new DatabaseEnvironmentImporter(options, DatabaseImporter.isRequireDatabaseConnection); 
			} catch (SQLException e) {
				BLIB.DBG_DEBUG.log("Can not load database version.");
				// A failure to connect or to read the version surfaces as a connection-failed
				// MIRException carrying the connection string and the driver message.
				throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), e.getMessage()));
			}

			// PostgreSQL 8.3
			if ((databaseRecognizer.getDatabaseMajorVersion() < 8 ||
					(databaseRecognizer.getDatabaseMajorVersion() == 8 && 
						databaseRecognizer.getDatabaseMinorVersion() <= 3))) {
				// Major versions below 8, and 8.0 through 8.3 (for example 8.2), land here.
				dbImporter = new PostgreSql_8_3_DatabaseImporter(options);
				BLIB.DBG_DEBUG.log("Created PostgreSql 8.3 compatible instance.");
			} else if (databaseRecognizer.getDatabaseMajorVersion() >= 10 ||
					(databaseRecognizer.getDatabaseMajorVersion() == 9 && databaseRecognizer.getDatabaseMinorVersion() > 3)) {
				// PostgreSQL 9.3
				dbImporter = new PostgreSql_8_3_DatabaseImporter(options);
				// Major 10 and above, or 9.4 and later 9.x releases such as 9.6, also get the
				// catalog-query importer of the first branch.
				BLIB.DBG_DEBUG.log("Created PostgreSql 9.3 compatible instance.");
			} else {
				// What remains, 8.4 through 9.3 (for example 9.1), uses the base
				// PostgreSqlDatabaseImporter.
				dbImporter = new PostgreSqlDatabaseImporter(options);
			}
		}

		return dbImporter;
	}

	@Override
	protected boolean getSSLOption(String connectionString) {
		// SSL is detected by substring only: a URL containing "?ssl=true" matches, as would any
		// other "ssl=" value.
		return connectionString.contains("ssl="); 
	}	

	@Override
	protected ModelProcessor getMultiModelProcessor(ImportOptions importOptions, boolean restoreMode) {
		// Both processors subscribe to procedure creation, so the CREATE header is added in
		// multi-model and single-model runs alike.
		return new PostgreSQLMultiModelProcessor(importOptions);
	}

	@Override
	protected ModelProcessor getSingleModelProcessor(ImportOptions importOptions) {
		return new PostgreSQLSingleModelProcessor(importOptions);
	}

}
