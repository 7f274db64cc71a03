/*
 * Imports Hive metadata into store models, either as one model or as a directory holding one node
 * per schema, and also lists schemas for browsing, tests the connection and computes model
 * checksums. The single-model import, the multi-model import, browse and test each call init
 * first. It builds options through the subclass, narrows the filters when profiling is requested,
 * switches to backup or restore mode from the option paths, and loads a JDBC driver unless
 * restoring. Metadata then comes either from a live importer supplied by the subclass or from a
 * saved backup directory, and ModelProcessor turns it into a model. Instance fields carry options,
 * mode flags, the cached proxy, importers and local schema names between these calls.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.hive.Import.metastore.backup.BackupHiveMetastoreDatabaseImporter;
import MITI.bridges.hive.Import.metastore.backup.BackupHiveMetastoreOptions;
import MITI.bridges.hive.Import.metastore.backup.HiveMetastoreMetadataProxy;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.jdbc4.Import.DataQuality.DatabaseDataProfiler;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.cache.CacheManager;
import MITI.bridges.jdbc4.Import.cache.DirectoryCacheManager;
import MITI.bridges.jdbc4.Import.database.IMultiModelDatabaseBridge;
import MITI.bridges.jdbc4.Import.database.IMultiModelDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ModelItemImporter;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.checksum.DetailedChecksum;
import MITI.sdk.mix.checksum.DirectoryChecksum;
import MITI.sdk.mix.checksum.MixChecksum;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Subclasses supply the options object, the live database importer, the per-schema model importer
 * and the system type; this base class decides the order in which they are used.
 */
public abstract class ImportBridge extends JavaBridge implements Browse, ModelTest, ModelChecksum, IMultiModelDatabaseBridge
{
	// we keep all possible names of HIVE JDBC Driver:

	static public String[] HIVE_DRIVERS = {
			"org.apache.hadoop.hive.jdbc.HiveDriver",
			"org.apache.hive.jdbc.HiveDriver",
			"com.simba.hive.jdbc41.HS2Driver",
			"com.cloudera.hive.jdbc4.HS2Driver",
			"com.cloudera.hive.jdbc41.HS2Driver",
			"com.amazon.hive.jdbc41.HS2Driver",
			"com.simba.spark.jdbc41.Driver",
			"com.simba.spark.jdbc.Driver"
	};

	/**
	 * Set by every init call to the metadata origin's bridge name; being static, it is shared by
	 * all instances and holds the value from the latest init.
	 */
	public static String bridgeName = "";
	protected static final String JDBC_URL_PREFIX = "jdbc:";
	// Description tag names

	private static final String SYSTEM_SCHEMA = "System schema";
	/**
	 * Native types given to browse contents: system schemas get the first, all others this one.
	 */
	private static final String SCHEMA = "Schema";

	protected MIRLogger logger = null;
	/**
	 * Replaced in init by createOptions, and replaced again by the saved options when a restore
	 * path is given.
	 */
	protected HiveImportOptions options = null;

	// ---------------------------------------------------------------------------------------
	// MIRRORLITE related
	// ---------------------------------------------------------------------------------------
	protected HiveMetastoreMetadataProxy metadataProxy = null;
	/**
	 * Set when a non-empty backup path is configured; this class only ever sets it to true.
	 */
	protected boolean isBackupOfMetadata = false;
	/**
	 * Set when a non-empty restore path is configured; it turns off the live JDBC connection and
	 * driver loading.
	 */
	protected boolean isRestoreOfMetadata = false;
	/**
	 * Created once per bridge instance in restore mode and reused by later loadDatabaseImporter
	 * calls.
	 */
	protected BackupHiveMetastoreDatabaseImporter backupDbImporter = null;
	protected BackupHiveMetastoreOptions backupOptions = null;
	// ---------------------------------------------------------------------------------------
	// abstract calls
	// ---------------------------------------------------------------------------------------
	protected abstract HiveImportOptions createOptions( BridgeOptions options  )
	throws MIRException;

	protected abstract boolean isSchemaParameter( String param );

	protected abstract DatabaseImporter getDatabaseImporter()
	throws MIRException;

	public abstract String getSystemType();

	protected abstract ModelItemImporter getHiveModelImporter();

	// ---------------------------------------------------------------------------------------
	// constructor/init
	// ---------------------------------------------------------------------------------------
	protected ImportBridge()
	{}

	// ---------------------------------------------------------------------------------------
	// init routine
	// ---------------------------------------------------------------------------------------
	@Override
	public void init( BridgeOptions options )
	throws MIRException
	{
		bridgeName = generateMetadataOrigin().getBridgeName();
		logger = MIRLogger.getLogger();
		// Options must exist before the profiling and backup checks below, because both read
		// this.options.
		this.options = createOptions(options);

		// ---------------------------------------------------------------------------------------
		// Profiling options
		// ---------------------------------------------------------------------------------------

		DataQualityBridgeOptions profileOptions = this.options.getProfileOptions();
		// Profiling mode needs a non-empty tables filter; the import filters are then replaced so
		// only the profiled schemas and tables are imported.
		if( this.options.isImportProfilingData() && ! profileOptions.getProfiledTablesFilter().isEmpty() )
		{
			BLIB.DBG_DEBUG.log("Detected profiling data mode. Resetting Hive import filters ...");

			String profiledSchemasFilter = profileOptions.getProfiledSchemasFilter();
			String profiledTablesFilter  = profileOptions.getProfiledTablesFilter();
			// Only the stored schemas text is lowercased; the schema printer below is built from
			// the filter as given.
			this.options.setSchemasText( profiledSchemasFilter.toLowerCase() );

			HiveSqlFilterPrinter printer = new HiveSqlFilterPrinter( new SqlFilterParser( profiledTablesFilter ), SqlFilterPrinter.TargetType.Table );
			this.options.setTablePrinter( printer );
			BLIB.DBG_DEBUG.log("Schemas filter was changed to '"+ profiledSchemasFilter + "'" );

			JdbcSqlFilterPrinter schemaPrinter = new JdbcSqlFilterPrinter( new SqlFilterParser( profiledSchemasFilter ), SqlFilterPrinter.TargetType.Schema );
			this.options.setSchemaPrinter( schemaPrinter );
			BLIB.DBG_DEBUG.log("Tables filter was changed to '"+ profiledTablesFilter + "'" );
		}
		// ---------------------------------------------------------------------------------------
		// as MIRRORLITE is a pretty specifical multi-model bridge, it requires some initialization
		// in addition to generic options
		// ---------------------------------------------------------------------------------------
		initMetadataBackupOptions();

		// ---------------------------------------------------------------------------------------
		// load Hive JDBC driver
		// ---------------------------------------------------------------------------------------
		if ( ! isRestoreOfMetadata )
			loadHiveJDBCDriver( this.options );
	}

	// ---------------------------------------------------------------------------------------
	public static void loadHiveJDBCDriver( HiveImportOptions options )
	throws MIRException
	{
		// Tries each configured driver class in order and stops at the first that loads, recording
		// its name in the options. If the list is empty or no class loads, an MIRException is
		// thrown.
		boolean driverLoaded = false;
		BLIB.DBG_DEBUG.log("Loading driver ...");

		for ( String className: options.getDriversClassName() )
			try
			{
				BLIB.DBG_DEBUG.log("\ttrying '"+ className +"'");
				// Class.forName initializes the class, which is how a JDBC driver registers itself
				// with DriverManager.
				Class.forName( className );
				driverLoaded = true;
				BLIB.DBG_DEBUG.log("Loaded.");
				options.setDriverClassName( className );
				break;
			}
		catch ( ClassNotFoundException e )
		{
			BLIB.DBG_DEBUG.log("\tfailed - class not found");
		}
		catch ( NoClassDefFoundError e )
		{
			BLIB.DBG_DEBUG.log("\tfailed - no class defined");
		}
		if ( ! driverLoaded )
			throw new MIRException( MBI_APCHHIVE.MSG_LOAD_DRIVER_FAILED.getMessage() );
	}

	// ---------------------------------------------------------------------------------------
	// Model's creation methods
	// ---------------------------------------------------------------------------------------
	protected int getDirectoryProfileId()
	{
		return ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING;
	}

	public int getModelProfileId()
	{
		return ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE;
	}


	// ---------------------------------------------------------------------------------------
	// Model's creation methods
	// ---------------------------------------------------------------------------------------
	HiveImportOptions hiveProfilingOptions = null;
	/**
	 * Schema names detected by the multi-model run; createModel passes them to ModelProcessor as
	 * local connections. Starts empty, so a single-model run passes an empty set.
	 */
	private Set<String> localSchemas = new HashSet<>();

	/**
	 * Order matters: init sets the mode, loadMetadata fills the importer, the model is built,
	 * profiling statistics are added to it, and finally backup options are saved.
	 */
	public MIRStoreModel runSingleModelImport( BridgeOptions options )
	throws MIRException
	{
		BLIB.DBG_DEBUG.log("Running Hive bridge single-model version");
		init(options);

		// loadMetadata always builds a DatabaseImporter, so this cast holds for this class's own
		// importers.
		DatabaseImporter importer = (DatabaseImporter)loadMetadata();
		if ( importer == null ) {
			return null;
		}

		MIRStoreModel model = createModel(importer);

		// Null when connection options cannot be built, because getDataProfilingConnectionOptions
		// swallows the failure.
		this.hiveProfilingOptions = getDataProfilingConnectionOptions( options );
		importProfilingData( importer, model );

		// The backup records the whole schemas filter text as one entry, whereas the multi-model
		// path records each schema name.
		Set<String> set = new HashSet<>();
		set.add( this.options.getSchemasText() );

		saveBackupOptions( importer, set );

		BLIB.DBG_DEBUG.log("Bridge is finished");
		return model;
	}

	/**
	 * The instance field options is read and, in restore mode, overwritten here.
	 */
	private void initMetadataBackupOptions() throws MIRException
	{
		String backupPath = options.getBackupPath();

		if ( backupPath != null && ! backupPath.isEmpty() ) {
			isBackupOfMetadata = true;
		}

		String restorePath = options.getRestorePath();

		if ( restorePath != null && ! restorePath.isEmpty() ) {
			isRestoreOfMetadata = true;
			// A static flag, so it affects every DatabaseImporter in the process, not just this
			// bridge's.
			DatabaseImporter.isRequireDatabaseConnection = false;

			try {
				// In restore mode the options saved with the backup replace those built by
				// createOptions, so the restored import repeats the backed-up run's settings.
				backupOptions = getHiveMetastoreMetadataProxy( restorePath ).loadHiveMetastoreBackupOptions();
				options = backupOptions.getImportOptions();
				// Re-applied because the saved options carry the backup run's values, not the
				// current restore path.
				options.setRestorePath(restorePath);
				options.dataQualityInit();   // init profiling options in case of metadata restore import
			} catch ( IOException e ) {
				throw new MIRException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns the reused backup importer when restoring; otherwise delegates to the subclass.
	 */
	private DatabaseImporter loadDatabaseImporter()  throws MIRException
	{
		DatabaseImporter importer = null;

		if ( isRestoreOfMetadata )
		{
			if ( backupDbImporter == null )
			{
				backupDbImporter = new BackupHiveMetastoreDatabaseImporter(this.options,  backupOptions);
			}
			importer = backupDbImporter;
		}
		else
		{
			importer = getDatabaseImporter();
		}
		return importer;
	}

	private void saveBackupOptions( DatabaseImporter importer, Set<String> set )  throws MIRException
	{
		// A no-op unless a backup path was configured.
		if ( !isBackupOfMetadata ) return;
		BackupHiveMetastoreOptions options = new BackupHiveMetastoreOptions(importer, importer.options, set);
		getHiveMetastoreMetadataProxy( this.options.getBackupPath() ).saveHiveMetastoreBackupOptions( options );
	}

	private DatabaseImporter currentDbImporter = null;

	/**
	 * Imports each schema as its own node under a directory model and returns that model, or null
	 * when no schema list is available.
	 */
	protected MIRDirectoryStructureModel  runMultiModelImport( BridgeOptions options, MIRMixManager manager )
	throws MIRException
	{
		BLIB.DBG_DEBUG.log("Running Hive bridge multi-model version");

		init( options );
		// The cache-clear option is inverted: clearing means cached results are not used.
		CacheManager.setUseCachedResults( ! this.options.isCacheClear() );

		currentDbImporter = loadDatabaseImporter();

		Set<String> listOfSchemaNames;
		// A restore reuses the schema names saved in the backup. A live run validates the schema
		// option and marks it validated, so later loadMetadata calls take setValidatedSchema
		// instead of validating again.
		if (isRestoreOfMetadata) {
			listOfSchemaNames = backupOptions.getListOfSchemaNames();
		} else {
			listOfSchemaNames = currentDbImporter.validateSchemaOption();
			this.options.setIsSchemaValidated();
		}

		if ( listOfSchemaNames == null ) {
			return null;
		}

		this.localSchemas = listOfSchemaNames;
		BLIB.DBG_DEBUG.log("Detected Hive local connections "+ localSchemas);

		hiveProfilingOptions = getDataProfilingConnectionOptions(options);

		MIRDirectoryStructureModel  model = null;
		MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);
		// The empty date is set as both modification time and import date of the directory model.
		MIRDate nullImportDate = ModelItemImporter.EMPTY_DATE;

		ModelItemImporter hiveModelImporter =	 getHiveModelImporter();


		MIMBCache mimbCache = getMIMBCache(origin, this.options);
		try
		{
			model = new MIRDirectoryStructureModel();
			model.setType((byte) 4);
			model.setName(this.options.getConnectionString());
			model.addMetadataOrigin(origin);

			BLIB.DBG_DEBUG.log("Importing Hive databases from cache");

			// For each schema, the options' schema filter and text are narrowed to that single
			// name before its node is created, so each child import sees one schema. After the
			// loop they stay set to the last schema processed.
			for ( String schemaName : listOfSchemaNames )
			{
				JdbcSqlFilterPrinter printer = new JdbcSqlFilterPrinter( new SqlFilterParser( schemaName ), SqlFilterPrinter.TargetType.Schema );
				this.options.setSchemaPrinter(printer);
				this.options.setSchemasText(schemaName);

				BLIB.DBG_DEBUG.log("Processing Hive database '"+ schemaName+ "' ");
				hiveModelImporter.createDirectoryStructureNode(manager, mimbCache, model, schemaName, "SCHEMA",
						currentDbImporter);

				// A critical error skips the remaining schemas, but the count message, backup save
				// and connection summary still run.
				if ( currentDbImporter.isCriticalExceptionOccurred() ) {
					BLIB.ERR_OPERATION_FAILED.log("The import process was terminted due to a critical error[s].");
					//in case on critical error we stop the import of schemes
					break;
				}
			}
			int schemasListSize = listOfSchemaNames.size();
			// Schemas not served from cache, e.g. 10 listed with 7 objects in cache gives 3.
			int newSchemaCount = schemasListSize - CacheManager.getObjectsInCache();
			MBI_APCHHIVE.MSG_SCHEMAS_ARE_CHANGED.log(schemasListSize, newSchemaCount);
			saveBackupOptions( currentDbImporter, listOfSchemaNames );
			model.setModificationTime(nullImportDate);
			model.setImportDate(nullImportDate);

			hiveModelImporter.summarizeModelConnections( manager, model, 2 );
		}
		catch ( Exception ex )
		{
			throw new MIRException(ex.getMessage(), ex);
		}
		return model;
	}

	protected MIMBCache  getMIMBCache( MIRMetadataOrigin origin, HiveImportOptions options  ) throws MIRException
	{
		// The base flag is empty; subclasses can append a suffix to keep separate cache ids.
		String cacheId = DirectoryCacheManager.buildCacheId(options) + getAutoCacheClearFlag();
		// Drops everything from the first semicolon, so a bridge name "A;B" gives the base name
		// "A".
		String baseName = origin.getBridgeName().replaceFirst(";.*", "");
		MIMBCache cache = new MIMBCache( baseName, cacheId, 1, 0 );

		BLIB.DBG_DEBUG.log( "Generated CacheId ["+ cacheId + "]");
		return cache;
	}

	protected String getAutoCacheClearFlag()
	{	return "";   }


	protected String[] getJdbcDriverClassNamesList()
	{	return HIVE_DRIVERS;  }

	/**
	 * Reads the connection parameters into new options. It also sets process-wide system
	 * properties, so these settings affect every later Hive or Kerberos use in the same JVM.
	 */
	public HiveImportOptions  createHiveConnectionOptions(BridgeOptions options)
	throws MIRException
	{
		String url = options.getValue( MBI_APCHHIVE.BP_HIVE_URL,false );
		String schema = options.getValue( MBI_APCHHIVE.BP_HIVE_SCHEMA, false );
		String user = options.getValue( MBI_APCHHIVE.BP_HIVE_USER,false );
		String password = options.getValue(MBI_APCHHIVE.BP_PASSWORD,false);
		String kerberosConfigFile = options.getValue(MBI_APCHHIVE.BP_KERBEROS_CONFIG_FILE,false);
		String kerberosKeytabFile = options.getValue(MBI_APCHHIVE.BP_KERBEROS_KEYTAB_FILE,false);
		String kerberosUserProxy = options.getValue(MBI_APCHHIVE.BP_KERBEROS_USER_PROXY,false);
		String serdeJars = options.getValue(MBI_APCHHIVE.BP_HIVE_SERDE_JARS,false);
		String workerThreads = options.getValue(BLIB.BP_WORKER_THREADS,false);

		HiveImportOptions  hiveOptions = new HiveImportOptions( getJdbcDriverClassNamesList(),url, kerberosKeytabFile, user, kerberosUserProxy, password);
		// Schema filter text is stored lowercased.
		hiveOptions.setSchemasText( schema.toLowerCase() );
		hiveOptions.setSerDeJars(serdeJars);
		hiveOptions.setMaxWorkerThreads(workerThreads);

		System.setProperty( "java.security.krb5.conf", kerberosConfigFile );
		String javaDriverDir = options.getValue(MBI_APCHHIVE.BP_JAVA_DRIVER_DIR,false);
		String hadoopHome = System.getProperty("HADOOP_HOME");

		// The HADOOP_HOME system property, when present, takes precedence over the configured
		// driver directory as hadoop.home.dir.
		if ( hadoopHome == null )
		{
			System.setProperty( "hadoop.home.dir", javaDriverDir );
		}
		else
		{
			System.setProperty( "hadoop.home.dir", hadoopHome );
		}
		return hiveOptions;
	}

	protected HiveImportOptions  getDataProfilingConnectionOptions(BridgeOptions options)
	{
		// Any MIRException from building the options is discarded and null is returned.
		HiveImportOptions options1 = null;
		try {
			options1 = createHiveConnectionOptions( options );
		} catch (MIRException e) {

		}
		return options1;
	}

	private MIRStoreModel  createModel ( DatabaseImporter importer )
	throws MIRException
	{
		// A new model is built from the importer; the local connections come from the last
		// multi-model run, if any.
		ModelProcessor processor = new ModelProcessor(options);
		processor.setLocalConnections(localSchemas);

		MIRStoreModel model = processor.importMetadata( this, importer );
		model.getMetadataOrigin().setProfileId(getModelProfileId());
		return model;
	}

	@Override
	public MIRStoreModel createMultiModel( IMultiModelDatabaseImporter importer, MIRStoreContent content )
	throws MIRException
	{
		// The content's name overrides whatever name the processor gave the model.
		MIRStoreModel model = createModel((DatabaseImporter)importer);
		model.setName(content.getName());
		return model;
	}

	// Imports the metadata held by the importer into the given model
	@Override
	public void updateMultiModel( IMultiModelDatabaseImporter importer, MIRStoreContent content, MIRStoreModel model )
	throws MIRException
	{
		// Unlike createModel, neither local connections nor the profile id are set here; the
		// existing model is filled in place.
		ModelProcessor processor = new ModelProcessor( options, model );
		processor.importMetadata( this, (DatabaseImporter) importer );
	}


	@Override
	public IMultiModelDatabaseImporter loadMetadata()
	throws MIRException
	{
		DatabaseImporter importer;

		// A restore reads metadata from the backup directory. Otherwise it queries the live
		// database, validating the schema option unless the multi-model run already did.
		if ( isRestoreOfMetadata )
		{
			String restorePath = options.getRestorePath();
			BLIB.DBG_DEBUG.log("Restoring metadata from '"+ restorePath + "' ...");
			importer = restoreFromDirectory( restorePath );
		}
		else
		{
			importer = getDatabaseImporter();

			if(options.isSchemaValidated()) {
				importer.setValidatedSchema( options.getSchemasText() );
			} else {
				importer.validateSchemaOption();
			}

			importFromDatabase( importer );
		}
		return importer;
	}

	/**
	 * The proxy's load may return a different importer than the one passed in, and the returned
	 * one is used.
	 */
	private DatabaseImporter restoreFromDirectory( String restorePath ) throws MIRException {
		DatabaseImporter importer = loadDatabaseImporter();
		HiveMetastoreMetadataProxy hiveMetastoreMetadataProxy = getHiveMetastoreMetadataProxy( restorePath );

		try {
			// An IO failure is logged and reported to the caller as an MIRException.
			importer = hiveMetastoreMetadataProxy.load( importer, options.getSchemasText() );
		} catch ( IOException e ) {
			BLIB.DBG_DEBUG.log(e, "IO Exception");
			throw new MIRException(e.getMessage(), e);
		}
		return importer;
	}

	private void importFromDatabase(DatabaseImporter importer) throws MIRException {
		// Schemes are initialized before metadata is loaded, and the backup is written only after
		// the load completes.
		importer.initSchemes();

		importer.loadMetadata();

		if ( isBackupOfMetadata ) {
			String backupPath = options.getBackupPath();
			String schemasText = options.getSchemasText();
			try {
				BLIB.DBG_DEBUG.log("Saving metadata to ["+ backupPath + " ("+ options.getSchemasText() + ")] ...");
				getHiveMetastoreMetadataProxy(backupPath).save( importer, schemasText);
			} catch ( Exception e ) {
				BLIB.ERR_OPERATION_FAILED.log( " schema: " + schemasText + " backup directory:" + backupPath );
			}
		}
	}

	// Options methods
	protected HiveMetastoreMetadataProxy getHiveMetastoreMetadataProxy( String path ) throws MIRException{

		// The first path given wins: later calls with a different path still return the proxy
		// created for the first one.
		if ( metadataProxy == null ) {
			metadataProxy = new HiveMetastoreMetadataProxy( path );
		}
		return metadataProxy;
	}

	// -----------------------------------------------------
	//         Directory model browsing
	// -----------------------------------------------------

	@Override
	public MIRDirectoryStructureModel browse( String path, BridgeOptions opts )
	throws MIRException
	{
		// Lists every schema as folder content without importing tables; system schemas are tagged
		// with a separate native type.
		init(opts);
		DatabaseImporter importer = null;
		Set<String> listOfSchemaNames = new HashSet<>();

		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		model.setImportDate(MIRDate.getCurrentDate());
		MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setProfileId( getDirectoryProfileId() );
		model.addMetadataOrigin( origin );
		// -----------------------------------------------------
		//         System, user, temporary schemas
		// -----------------------------------------------------
		{
			importer = getDatabaseImporter();
			listOfSchemaNames = importer.getAllSchemaNames();

			// With no schemas, the model keeps its date and origin but has no name and no
			// contents.
			if (  listOfSchemaNames == null  ||  listOfSchemaNames.isEmpty() ) {
				MBI_APCHHIVE.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
				return model;
			}
			// The name is "host\db", or just the database name when the host is empty, e.g. host
			// "h1" and database "d" give "h1\d".
			model.setName((importer.getHostName().isEmpty() ? "" : importer.getHostName() + "\\") + importer.getDbName());

			for (Schema schema : importer.getSchemas()) {
				String schemaName = schema.getName();

				if ( ! schema.isSystem() ) {
					createContent(schemaName, SCHEMA, model);
				} else {
					createContent(schemaName, SYSTEM_SCHEMA, model);
				}
			}
		}
		return model;
	}

	protected void createContent(String name, String nativeType, MIRDirectoryStructureModel dsModel)
	{
		// The schema name serves as both the display name and the native id, so later imports can
		// refer to a schema by its name.
		MIRStoreContent content = new MIRStoreContent();
		content.setName(name);
		content.setNativeId(name);
		content.setNativeType(nativeType);
		dsModel.addFolderContent(content);
	}

	// -----------------------------------------------------
	//         Test
	// -----------------------------------------------------
	@Override
	public boolean test( BridgeOptions options )
	throws MIRException
	{
		MBI_APCHHIVE.MSG_TEST_EXECUTED.log();
		init( options );
		DatabaseImporter importer = getDatabaseImporter();

		// Only the connection is checked; no metadata is read.
		boolean ok = importer.testConnection();
		if ( ok ) {
			return true;
		}
		MBI_APCHHIVE.MSG_CONNECTION_TEST_FAILED.log();

		return false;
	}

	// -----------------------------------------------------
	//         Advanced Options
	// -----------------------------------------------------

	public void setMiscellaneous( BridgeOptions options, HiveImportOptions hiveOptions )
	throws MIRException
	{
		String misc = options.getValue( MBI_APCHHIVE.BP_MISCELLANEOUS, false );

		hiveOptions.setMiscellaneous( misc );
	}

	public MixChecksum compute(MIRModel model) throws MIRException
	{
		MixChecksum  cs = null;

		// Directory models get a directory checksum; every other model gets a detailed checksum.
		if((Object) model instanceof MIRDirectoryStructureModel)
		{
			cs = DirectoryChecksum.compute((MIRDirectoryStructureModel) (Object) model);
			BLIB.DBG_DEBUG.log("Computed Hive directory checksum");
		}
		else
		{
			cs = new DetailedChecksum();
			((DetailedChecksum)cs).compute(model);
			BLIB.DBG_DEBUG.log("Computed Hive model checksum");
		}
		return cs;
	}

	public HiveImportOptions getOptions()
	{
		return options;
	}

	// -----------------------------------------------------
	//             Data Profiling
	// -----------------------------------------------------

	public void importProfilingData( IMultiModelDatabaseImporter importer, MIRStoreModel model ) throws MIRException
	{
		// Profiling failures never propagate: they are logged and printed, and the metadata import
		// still succeeds.
		try
		{
			if ( options.isImportProfilingData() )
			{
				BLIB.DBG_DEBUG.log( "Profiling Hive tables ..." );

				// An empty connection string is only logged; the driver load below is still
				// attempted.
				if ( hiveProfilingOptions.getConnectionString().isEmpty() ) {
					BLIB.DBG_DEBUG.log( "Can't profiling Hive data ..." );
				}

				ImportBridge.loadHiveJDBCDriver( hiveProfilingOptions );

				HiveEnvironmentImporter environmentImporter = ( ( DatabaseImporter ) importer ).createDatabaseEnvironment( hiveProfilingOptions );

				// Worker threads are computed from a default of "8"; the importer doubles as the
				// query syntax adapter.
				new DatabaseDataProfiler( environmentImporter, model, MIRThreadPoolManager.computeWorkerThreadsCount("8", false),
				(IQuerySyntaxAdapter)importer,
				options.getProfileOptions(), options.isSuccessOnNetworkErrors() ).setDataProfilingStatistic();
			}
		}
		catch ( Exception ex )
		{
			BLIB.ERR_OPERATION_FAILED.log( ":[profiling data were not imported]" );
			ex.printStackTrace();
		}
	}

	/**
	 * Used together to turn a multi-line schema filter into one semicolon-separated string.
	 */
	private static final Pattern newLinesPattern = Pattern.compile("\r\n|\n", Pattern.MULTILINE);
	private static final Pattern delimPattern = Pattern.compile(";;", Pattern.MULTILINE);

	protected void preProcessSchemaOption() throws MIRException {
		String tmp = options.getSchemasText();

		if ( tmp == null || tmp.isEmpty() ) {
			return;
		}

		// Newlines become ';' first, then each ";;" collapses to ';' in a single pass. For
		// example, "a\nb;\nc" becomes "a;b;;c", then "a;b;c"; ";;;" would become ";;".
		tmp = newLinesPattern.matcher(tmp).replaceAll(";");

		tmp = delimPattern.matcher(tmp).replaceAll(";");

		BLIB.DBG_DEBUG.log("Using Schema filter entries ["+ tmp + "]");
		options.setSchemasText(tmp);
	}

	public Set<String> getInternalConnections() {
		// Returns the field itself rather than a copy, so callers see and can change the bridge's
		// set.
		return localSchemas;
	}

}
