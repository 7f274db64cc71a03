package MITI.bridges.hive.Import.metastore;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.ImportBridge;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.ModelItemImporter;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * HIVE Import bridge.
 */
public class HiveMetastoreImportBridge extends ImportBridge
{
	// Get the base class's database importer typed to HIVE
	protected HiveMetastoreImporter dbImporter = null;

	/**
	 * HIVE Meta Model multi-model import bridge.
	 */
	public static class HiveMetastoreImportBridgeMultiModel extends
			HiveMetastoreImportBridge implements MultiModelImport
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see MITI.bridges.javabridge.MultiModelImport#run(MITI.bridges.
		 * javabridge.BridgeOptions, MITI.sdk.mix.MIRMixManager)
		 */
		@Override
		public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mm) throws MIRException
		{
			return runMultiModelImport(options, mm);
		}
	}

	/**
	 * HIVE Meta Model single-model import bridge.
	 */
	public static class HiveMetastoreImportBridgeSingleModel extends
			HiveMetastoreImportBridge implements ModelImport
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * MITI.bridges.javabridge.ModelImport#run(MITI.bridges.javabridge.
		 * BridgeOptions)
		 */
		@Override
		public MIRStoreModel run(BridgeOptions options) throws MIRException
		{
			return runSingleModelImport(options);
		}
	}

	/**
	 * Creates options for HIVE import.
	 * 
	 * @param options
	 *            Mimix options map.
	 * @return the generated options.
	 * @throws MIRException
	 */
	@Override
	protected HiveImportOptions createOptions(BridgeOptions options) throws MIRException
	{
		// Extract Hive bridge parameters from Mimix options.
		String driverName = options.getValue(MBI_APCHHIVE.BP_DRIVER_CLASS, true);
		// The trailing-slash trim below assumes this value is present; the required flag on the
		// lookup is what keeps it from being null here.
		String connUrl = options.getValue(MBI_APCHHIVE.BP_JDBC_URL, true);
		String dbName = options.getValue(MBI_APCHHIVE.BP_METASTORE_DBNAME, true);
		String schema = options.getValue(MBI_APCHHIVE.BP_HIVE_SCHEMA, false);
		String username = options.getValue(MBI_APCHHIVE.BP_HIVE_USER_META, false);
		
		String password = options.getValue(MBI_APCHHIVE.BP_PASSWORD_META, false);
		String tableFilter = options.getValue(MBI_APCHHIVE.BP_HIVE_TABLE, false);

		// Construct the Hive Metastore JDBC Connection string
		String trimmed = connUrl.replaceFirst("/$", "");
		String hiveMetastoreJdbcUrl;
		// Only a "jdbc:sqlserver:" prefix selects the property form; every other URL gets the
		// database name as a path segment.
		if (trimmed.startsWith("jdbc:sqlserver:"))
		{
            // For SQL Server JDBC URLs, the database name must be appended
            // as ";databaseName=<dbName>" 
			hiveMetastoreJdbcUrl = trimmed + ";databaseName=" + dbName;
		}
		else
		{
            // For other databases (e.g., MySQL) the database name is appended to the jdbcURL  
			hiveMetastoreJdbcUrl = trimmed + "/" + dbName;
		}
		
		HiveImportOptions importOptions =	 
				new HiveImportOptions(new String[]{driverName}, hiveMetastoreJdbcUrl,
						null, username, null, password);
		// The schema option is looked up as optional, so it is lower-cased only when present.
		if (schema != null)
			importOptions.setSchemasText(schema.toLowerCase());
		importOptions.setMetastoreDatabaseName(dbName);
		
		// Apply the remaining bridge options
		setMiscellaneous(options, importOptions);

		// This check runs after setMiscellaneous, because that call is what sets the profiling
		// flag.
		if (importOptions.isImportProfilingData())
		{
			BLIB.DBG_DEBUG.log(new Object[] { "As profiling options were provided the '" + MBI_APCHHIVE.BP_HIVE_URL.getText() + "' is mandatory."});	
			// The return value is ignored; the lookup is made only so that the required flag
			// enforces the Hive URL once profiling is on.
			options.getValue(MBI_APCHHIVE.BP_HIVE_URL, true);
		}
		
		importOptions.setSchemaPrinter(new JdbcSqlFilterPrinter(new SqlFilterParser(schema), SqlFilterPrinter.TargetType.Schema));
		importOptions.setTablePrinter(new JdbcSqlFilterPrinter(new SqlFilterParser(tableFilter), SqlFilterPrinter.TargetType.Table));
		return importOptions;
	}

	/**
	 * Checks if a certain mimix option is a schema name.
	 * 
	 * @param id
	 *            the mimix option ID.
	 * @return true if mimix option is used to provide a schema name, otherwise
	 *         false.
	 */
	@Override
	protected boolean isSchemaParameter(String id)
	{
		// Only the Hive schema option counts as a schema parameter; every other option ID returns
		// false.
		return id.equals(MBI_APCHHIVE.BP_HIVE_SCHEMA.getParameterId());
	}

	/**
	 * @throws MIRException
	 * @see MITI.bridges.hive.Import.ImportBridge#getDatabaseImporter()
	 */
	@Override
	public DatabaseImporter getDatabaseImporter() throws MIRException
	{
		// Instantiate the database importer if absent
		if (dbImporter == null)
			dbImporter = new HiveMetastoreImporter(this.options);
		// The importer is created lazily once and then reused, so later calls see the same
		// instance.
		return dbImporter;
	}

	@Override
	public String getSystemType()
	{
		return "HIVE"; //$NON-NLS-1$
	}

	@Override
	protected ModelItemImporter getHiveModelImporter()
	{
		return new ModelItemImporter(this, false);
	}
	
}
