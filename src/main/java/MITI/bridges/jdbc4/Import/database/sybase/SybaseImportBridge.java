package MITI.bridges.jdbc4.Import.database.sybase;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSybase.MBI_JDBCSYBS;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * 
 * Import data from a Sybase database.
 * 
 */
public class SybaseImportBridge extends JdbcImportBridge
{

	// *****
	// * Common implementation
	// *****

	protected ImportOptions createOptions(BridgeOptions options) throws MIRException
	{
		// Get the parameters.
		String host = options.getValue(MBI_JDBCSYBS.BP_HOST_SYBASE, true);
		// Host and port are read as mandatory, while the user, password, database, schema, tables
		// and miscellaneous values are optional and may come back empty.
		String port = options.getValue(MBI_JDBCSYBS.BP_PORT_SYBASE, true);
		String user = options.getValue(MBI_JDBCSYBS.BP_USER, false);
		String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
		String catalogs = options.getValue(MBI_JDBCSYBS.BP_SYBASE_DATABASE, false);
		String schemas = options.getValue(MBI_JDBCSYBS.BP_SYBASE_SCHEMA, false);
		String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
		String miscellaneous = options.getValue(MBI_JDBCSYBS.BP_MISCELLANEOUS, false);
		// Build the URL.
		String url = buildJdbcUrl("jdbc:sybase:Tds:", host, ":", port, null, null);
		// The URL has the form jdbc:sybase:Tds:host:port, for example
		// jdbc:sybase:Tds:localhost:5000 with the default host and port.
		printJdbcUrlConstructedLogMessage(url);
		// Build the options from the parameters.
		JdbcImportOptions importOptions = new JdbcImportOptions("com.sybase.jdbc4.jdbc.SybDriver", url);
		// Common options are set first, so the Sybase-specific setters below take precedence over
		// any value they also set.
		this.initCommonOptions(importOptions, options);

		importOptions.setCatalogs(catalogs);
		importOptions.setSchemas(schemas);
		importOptions.setUser(user);
		importOptions.setPassword(password);
		// The same schema list feeds both the plain schema setting and a parsed filter, so both
		// always describe the same selection.
		importOptions.setSchemasFilter(
				new JdbcSqlFilterPrinter(new SqlFilterParser(schemas), SqlFilterPrinter.TargetType.Schema));
		importOptions.setTableFilter(
				new JdbcSqlFilterPrinter(new SqlFilterParser(tables), SqlFilterPrinter.TargetType.Table));
		importOptions.setMiscellaneous(miscellaneous);

		return importOptions;
	}

	/**
	 * Returns the Sybase database importer, creating it on first use.
	 * @param name the name of the object
	 * @return a database importer
	 * @throws MIRException if an error occurs when creating a database importer
	 */
	@Override
	public DatabaseImporter getDatabaseImporter(String name) throws MIRException
	{
		// The importer is created once and then reused, so later calls ignore the name argument
		// and any change to the options.
		if (dbImporter == null)
		{
			dbImporter = new SybaseDatabaseImporter(this, options);
		}
		return dbImporter;
	}

	/**
	 * The cast assumes the importer came from getDatabaseImporter in this class; any other
	 * importer type throws ClassCastException.
	 */
	protected void preProcessDirectory(MIRDirectoryStructureModel m, DatabaseImporter imp)
	{
		// A value of zero leaves the model's case setting untouched, so only a known server
		// sensitivity overrides the default.
		byte isServerCaseSensitive = ((SybaseDatabaseImporter) imp).getServerCaseSensitive();
		// 0 means the server case sensitivity is not known
		if (isServerCaseSensitive != 0)
		{
			m.setSystemCase(isServerCaseSensitive);
		}
	}

	// *****
	// * Import Bridge implementations
	// ******

	/**
	 * Represents a Sybase database importation.
	 */
	public static class SybaseImportBridgeSingleModel extends SybaseImportBridge implements ModelImport
	{

		/**
		 * Imports data from a Sybase database.
		 * @param options the import options
		 * @return a MIRStoreModel
		 */
		public MIRStoreModel run(BridgeOptions options) throws MIRException
		{
			return runSingleModelImport(options);
		}
	}

	/**
	 * Represents a Sybase database importation as a project.
	 */
	public static class SybaseImportBridgeMultiModel extends SybaseImportBridge implements MultiModelImport
	{

		/**
		 * @param options the import options
		 * @param mgr   dataflow manager
		 * @return a MIRDirectoryStructureModel
		 */
		public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mgr) throws MIRException
		{
			return runMultiModelImport(options, mgr);
		}
	}

}
