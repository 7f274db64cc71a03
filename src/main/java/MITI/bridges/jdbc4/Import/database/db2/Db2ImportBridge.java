package MITI.bridges.jdbc4.Import.database.db2;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcDb2.MBI_JDBC4_DB2;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * IBM DB2 UDB import bridge (JDBC).
 */
public class Db2ImportBridge extends ImportBridge
{
	/** database importer, created on first use and then reused */
	private Db2DatabaseImporter dbImporter = null;

    //************************************************************************************************
    // Multi Model & Single Model Import class
    //************************************************************************************************

	/**
	 * Multi model variant of this bridge.
	 */
	public static class Db2ImportBridgeMultiModel extends Db2ImportBridge implements MultiModelImport
	{
		/**
		 * Multi-model entry point: returns the directory-structure model built by the inherited
		 * runMultiModelImport, using the caller's mix manager.
		 */
		@Override
		public MIRDirectoryStructureModel run (BridgeOptions options, MIRMixManager mixManager)  throws MIRException
		{
			return super.runMultiModelImport (options, mixManager);
		}
	}

	/**
	 * Single model variant of this bridge.
	 */
	public static class Db2ImportBridgeSingleModel extends Db2ImportBridge implements ModelImport
	{
		/**
		 * Single-model entry point: the result comes straight from the inherited
		 * runSingleModelImport.
		 */
		@Override
		public MIRStoreModel run (BridgeOptions options) throws MIRException
		{
			return super.runSingleModelImport (options);
		}
	}

    //************************************************************************************************
    // Specific Implementation
    //************************************************************************************************

	/**
	 * Create a new instance
	 */
	public Db2ImportBridge()
	{
		//set the truncate mode
		DbObject.isTruncateMode = true;	
	}

	@Override
	protected ImportOptions createOptions (BridgeOptions options) throws MIRException
	{
    	// Each value is read as a string. Password and tables come from the shared MBI_JDBC4 set,
    	// and the rest come from the DB2-specific MBI_JDBC4_DB2 set.
    	String host = options.getValue(MBI_JDBC4_DB2.BP_HOST, false);
    	String port = options.getValue(MBI_JDBC4_DB2.BP_PORT, false);
    	String databaseName = options.getValue(MBI_JDBC4_DB2.BP_DATABASE_NAME, false);
    	String user = options.getValue(MBI_JDBC4_DB2.BP_USER, false);
    	String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
    	String schema = options.getValue(MBI_JDBC4_DB2.BP_DB2_SCHEMA, false);			//e.g. PUBLIC
    	String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
    	String miscellaneous = options.getValue(MBI_JDBC4_DB2.BP_MISCELLANEOUS, false);
    	
    	//log an info message with the constructed JDBC URL
    	String jdbcUrl = super.buildJdbcUrl("jdbc:db2://", host, ":", port, "/", databaseName);
     	super.printJdbcUrlConstructedLogMessage(jdbcUrl);
    	
    	// The driver class named here is the IBM JCC driver, paired with the URL built just above.
    	ImportOptions importOptions = new ImportOptions("com.ibm.db2.jcc.DB2Driver", jdbcUrl);
    	
		// initialize and set options
    	super.initCommonOptions(importOptions, options);
		
		importOptions.setUser(user);
		importOptions.setPassword(password);
		// The database name serves twice, as the path of the URL and as the catalog to import.
		importOptions.setCatalogs(databaseName);
		importOptions.setSchemas(schema);
		// Filters are built from the same raw schema and tables strings read at the top of this
		// method.
		super.createFilters(importOptions, schema, tables);

		importOptions.setMiscellaneous(miscellaneous);

		return importOptions;
	}

	@Override
	protected boolean isSchemaParameter(String parameterId)
	{
	    // Only the DB2 schema parameter id counts as a schema parameter; any other id returns
	    // false.
	    return parameterId.equals(MBI_JDBC4_DB2.BP_DB2_SCHEMA.getParameterId());
	}

	@Override
	public DatabaseImporter getDatabaseImporter (String jdbcUrl) throws MIRException
	{
		//initialize
		if (dbImporter == null)
		{
			// Built once, from the inherited options, on the first call. The jdbcUrl argument is
			// not consulted, and later calls return this same instance.
			dbImporter = new Db2DatabaseImporter(this.options);
		}
		
		return dbImporter;
	}

	@Override
	protected boolean getSSLOption(String url)
    {
    	return url.contains("sslConnection=");
    }

	@Override
	protected void setDirectoryName(MIRDirectoryStructureModel subModel) {
		// Names the directory host:port, so host "dbhost" and port "50000" give "dbhost:50000".
		subModel.setName(this.options.getHost() + ":" + this.options.getPort());
	}
}
