/*
 * Base database import bridge that reads a live JDBC connection and builds either a directory
 * structure model, with one entry per catalog or per schema, or a single store model; it also
 * answers browse, connection-test and checksum requests. Each entry point first calls init, which
 * builds the subclass's options, applies profiling overrides, sets the SSL flag and creates the
 * backup manager. The multi-model path stores the catalog mode, current catalog and local
 * connections in instance fields that later callbacks such as createMultiModel and
 * getInternalConnections read, so it must run before them. Subclasses supply the options, the
 * per-catalog DatabaseImporter and parameter recognition, and may override the empty hooks.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.jdbc4.Import.DataQuality.DatabaseDataProfiler;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.backup.BackupManager;
import MITI.bridges.jdbc4.Import.backup.RestoreManager;
import MITI.bridges.jdbc4.Import.cache.CacheManager;
import MITI.bridges.jdbc4.Import.cache.DirectoryCacheManager;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterPrinter.TargetType;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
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
import MITI.util.Tuple;
import MITI.util.log.MIRLogger;

import static MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public abstract class ImportBridge extends JavaBridge implements Browse, ModelTest, ModelChecksum, IMultiModelDatabaseBridge {

	protected static final String JDBC_URL_PREFIX = "jdbc:";	
	
	protected static final String SYSTEM_SCHEMA = "System schema";
	protected static final String SCHEMA = "Schema";

	/**
	 * Fixed zero-millisecond date written as both modification time and import date of every
	 * multi-model directory model.
	 */
	private static final MIRDate EMPTY_DATE = new MIRDate(0L);
	
	protected MIRLogger logger = null;

	protected ImportOptions options = null;
	
	/**
	 * Created in init through the overridable getBackupManager; callers check it for null, so an
	 * override may return null to turn off backup saving.
	 */
	protected BackupManager backupManager = null;

	// ------------------------------------------------------------------------
	protected ImportBridge() {
	}
	
	// ------------------------------------------------------------------------
	protected void init(BridgeOptions options) throws MIRException {
		// Order matters: options must exist before the profiling, SSL and backup steps below read
		// them.
		logger = MIRLogger.getLogger();
		this.options = createOptions(options);
		
		DataQualityBridgeOptions profileOptions = this.options.getProfileOptions();
		// In profiling mode the profiled schema and table filters replace the regular filters, but
		// only when at least one is non-empty; both getters are expected to return non-null
		// strings.
		if(profileOptions.isImportProfilngData()) {
			// refresh cache on if the "Load random samples" option is enabled
			if(profileOptions.isSamplingEnabled() && profileOptions.isLoadRandomSamples()) {
				this.options.setCacheClearOn();
			}
			
			DBG_DEBUG.log("Detected profiling data mode. Resetting schemas and tables filters ...");
			String profiledSchemasFilter = profileOptions.getProfiledSchemasFilter();
			String profiledTablesFilter = profileOptions.getProfiledTablesFilter();
			if(! (profiledSchemasFilter.isEmpty() && profiledTablesFilter.isEmpty())) {
				createFilters(this.options, profiledSchemasFilter, profiledTablesFilter);
				DBG_DEBUG.log("Schemas filter was changed to [" + profiledSchemasFilter + "]");
				DBG_DEBUG.log("Tables filter was changed to [" + profiledTablesFilter + "]");
			}
		}
		
		// The SSL flag is derived from the connection string; the base getSSLOption always answers
		// false.
		boolean sslOption = getSSLOption(this.options.getConnectionString());
		this.options.setSSLInitializeRequired(sslOption);
		backupManager = getBackupManager(this.options);
	}

	// ------------------------------------------------------------------------	
	protected BackupManager getBackupManager(ImportOptions opt) {
		return new BackupManager(opt);
	}
	
	// ------------------------------------------------------------------------
	protected int getDirectoryProfileId() {
		return ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING; 
	}

	@Override
	public int getModelProfileId() {
		return ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE; 
	}
	
	// ------------------------------------------------------------------------
	private void saveBackupOptions(DatabaseImporter importer, byte systemCase, Set<String> names) throws MIRException {
		if(backupManager != null) {
			backupManager.saveBackupOptions(importer, importer.getDatatypeMappingCode(), importer.isInheritsLineageOptions(), systemCase, names);
		}
	}

	// ------------------------------------------------------------------------
	// Multi model logic
	
	private boolean isCatalogSupported = false;	
	/**
	 * Either "schema" or "catalog"; switched to "catalog" in runMultiModelImport and passed as the
	 * node type for every directory entry.
	 */
	private String dbEntityType = "schema";
	/**
	 * Catalog the next getDatabaseImporter call is made for; importCatalogs overwrites it per
	 * catalog, so after a multi-catalog import it holds the last one.
	 */
	private String currentCatalog = null;
	private ModelItemImporter mi = null;
	/**
	 * Names of the catalogs or schemas imported in this run, normalized by setLocalConnections;
	 * null until a multi-model import sets it.
	 */
	private Set<String> localConnections;	

	protected MIRMixManager manager = null;
	
	protected String getDbEntityType() {
		return dbEntityType;
	}

	protected ModelItemImporter getModelItemImporter() {
		return mi;
	}

	protected String getCurrentCatalog() {
		return currentCatalog;
	}

	// ------------------------------------------------------------------------
	protected MIRDirectoryStructureModel runMultiModelImport(BridgeOptions options, MIRMixManager manager) throws MIRException {	
		init(options);		
		this.manager = manager;
		
		currentCatalog = this.options.getCatalog();
		// Global cache switch: cached results are reused unless the options ask to clear the
		// cache.
		CacheManager.setUseCachedResults(! this.options.isCacheClear());		
		
		MIRDirectoryStructureModel model = null;
		
		DatabaseImporter databaseImporter = getDatabaseImporter(currentCatalog);

		if(databaseImporter.isCatalogSupported()) {
			isCatalogSupported = true;
			dbEntityType = "catalog";
		}

		mi = new ModelItemImporter(this, isCatalogSupported);
		
		MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setFormatVersion(databaseImporter.getStrVersion());
		origin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);
		MIRDate date = EMPTY_DATE;
		
		MIMBCache mimbCache = getMIMBCache(origin, this.options);
		
		try {
			model = new MIRDirectoryStructureModel();
			model.setType((byte) 4);
			setDirectoryName(model);
			model.addMetadataOrigin(origin);

			preProcessDirectory(model, databaseImporter);
			
			DBG_DEBUG.log("Importing database " + dbEntityType + "s ...");
			
			// Catalog mode yields one entry per catalog, otherwise one per validated schema; the
			// returned names are what the backup records.
			Set importedNames = (databaseImporter.isCatalogSupported()) 
					? importCatalogs(manager, mimbCache, model)
					: importSchemas(manager, mimbCache, model);
					
			saveBackupOptions(databaseImporter, model.getSystemCase(), importedNames);			

			model.setModificationTime(date);
			model.setImportDate(date);
			postProcessDirectory(model);

			// Connections are summarized only after every entry is created, and old cache files
			// are collected only when the whole import succeeded.
			mi.summarizeModelConnections(manager, model, model.getSystemCase());	
			mimbCache.garbageCollectOldFiles();
		}
		catch(Exception e) {
			e.printStackTrace();
			if(e instanceof MIRException) {
				throw (MIRException) e;
			}
			if(e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
		return model;
	}
	
	// ------------------------------------------------------------------------
	protected void setDirectoryName(MIRDirectoryStructureModel model) {
		model.setName(options.getHost());
	}
	
	protected void preProcessDirectory(MIRDirectoryStructureModel model, DatabaseImporter importer) {
	}
	
	protected void postProcessDirectory(MIRDirectoryStructureModel model) {
	}
	
	
	// ------------------------------------------------------------------------
	protected MIMBCache getMIMBCache(MIRMetadataOrigin origin, ImportOptions options) throws MIRException {
		// The cache id is the directory cache id plus the subclass flag, which is empty by
		// default; the bridge name drops everything from the first semicolon, so "Name;extra"
		// becomes "Name".
		String cacheId = DirectoryCacheManager.buildCacheId(options) + getAutoCacheClearFlag();
		DBG_DEBUG.log("cache:id [" + cacheId + "]");
		String bridgeName = origin.getBridgeName().replaceFirst(";.*", "");

		return new MIMBCache(bridgeName, cacheId, 1, 0);
	}
	
	protected String getAutoCacheClearFlag() {
		return "";
	}
	
	// ------------------------------------------------------------------------
	private Set<String> importCatalogs(MIRMixManager manager, MIMBCache cache, MIRDirectoryStructureModel model) throws MIRException {
		DBG_DEBUG.log("Building catalog based directory structure model");

		// Validated catalog names drive both the local connection set and the loop; a fresh
		// importer is requested for each catalog after currentCatalog is switched.
		Set<String> catalogNames = validateCatalogs(options);
		if(catalogNames == null) {
			throw new IllegalStateException();
		}
		
		setLocalConnections(model, catalogNames);
		
		for(String catalogName : catalogNames) {
			currentCatalog = catalogName;
			DBG_DEBUG.log("Processing " + dbEntityType + " " + catalogName);
			DatabaseImporter importer = getDatabaseImporter(currentCatalog);
			mi.createDirectoryStructureNode(manager, cache, model, currentCatalog, dbEntityType, importer);
		}
		return catalogNames;
	}
	
	protected void setLocalConnections(MIRDirectoryStructureModel model, Set<String> localConnections) {
		// Example: with a system case other than 1, {"sales", "Hr"} becomes {"SALES", "HR"} in the
		// same order, and names differing only in case collapse into one; with case 1 the given
		// set itself is kept.
		byte systemCase = model.getSystemCase();
		// system case 1 is case sensitive; otherwise names are kept upper case
		if(systemCase != 1) {
			this.localConnections = new LinkedHashSet<>();
			localConnections.forEach(t -> this.localConnections.add(t.toUpperCase()));
		}
		else {
			this.localConnections = localConnections;
		}
		
		DBG_DEBUG.log("Detected local connections " + this.localConnections);
	}
	
	// ------------------------------------------------------------------------
	protected Set<String> validateCatalogs(ImportOptions options) throws MIRException {
		// Server catalogs come from an importer created without a catalog.
		LinkedHashSet<String> catalogNames = getDatabaseImporter(null).
				getCatalogs().
				stream().
				map(e -> e.getName()).
				collect(Collectors.toCollection(LinkedHashSet::new));
		
		LinkedHashSet<String> catalogs = options.getCatalogs();
		
		LinkedHashSet<String> checkedCatalogs;			
		// Requested catalogs are kept in their own order but only when they exist on the server:
		// requested {A, B} with server {B, C} gives {B}; with nothing requested every server
		// catalog is taken.
		if(!catalogs.isEmpty()) {
			checkedCatalogs = catalogs.
				stream().
				filter(catalog -> catalogNames.contains(catalog)).
				collect(Collectors.toCollection(LinkedHashSet::new));

			DBG_DEBUG.log("The Database* options is validated.");
		}
		else {
			DBG_DEBUG.log("The Database* options is not provided. Loading all accessible databases from the server...");
			checkedCatalogs = catalogNames;
		}
		
		// An empty result leaves the options untouched, so the returned set is then whatever
		// catalogs were requested, e.g. requested {X} with no match returns {X}.
		if(checkedCatalogs != null && ! checkedCatalogs.isEmpty()) {
			DBG_DEBUG.log("Added to import " + checkedCatalogs);
			options.setCatalogs(checkedCatalogs);
		}
		return options.getCatalogs();
	}
	
	// ------------------------------------------------------------------------
	protected Set<String> importSchemas(MIRMixManager manager, MIMBCache cache, MIRDirectoryStructureModel model) throws MIRException {
		DBG_DEBUG.log("Building schema based directory structure model");
		
		// One importer without a catalog serves all schemas; its properties are loaded before the
		// schema case sensitivity is read.
		DatabaseImporter databaseImporter = getDatabaseImporter(null);
		Set<String> schemas = databaseImporter.validateSchemaOption(databaseImporter, true);
	
		setLocalConnections(model, schemas);		
		databaseImporter.loadProperties(databaseImporter.getDatabaseEnvironment().getDbConnection());

		// schema case sensitivity 2 means case insensitive
		boolean caseSensitive = databaseImporter.getSchemaCaseSensitive() != 2;
		
		// Options are rewritten per schema, so the schema option and schema filter hold only the
		// current schema while its node is built, and the last one afterwards.
		for(String schema : schemas) {
			options.setSchemas(schema);
			createSchemaFilters(options, schema, caseSensitive);
			DBG_DEBUG.log("Processing " + dbEntityType + " " + schema);
			
			mi.createDirectoryStructureNode(manager, cache, model, schema, dbEntityType, databaseImporter);
		}
		
		return schemas;
	}

	// ------------------------------------------------------------------------
	protected MIRStoreModel runSingleModelImport(BridgeOptions options) throws MIRException {
		// Single-model order: init, catalog validation, metadata load, model build, profiling,
		// then backup options.
		init(options);
		
		currentCatalog = this.options.getCatalog();
		validateIsDatabaseOptionEmpty(currentCatalog);		
		// Catalogs are validated only when the importer supports catalogs and this bridge is not a
		// RestoreManager.
		if(getDatabaseImporter(currentCatalog).isCatalogSupported() && ! (this instanceof RestoreManager)) {
			validateCatalogs(this.options);
		}			
		
		DatabaseImporter importer = loadMetadata();
		
		MIRStoreModel model = createModel(importer);
		importProfilingData(importer, model);
		
		Set<String> names = new HashSet<>();
		// The backup records the current catalog in catalog mode and the raw schemas option text
		// otherwise.
		if(importer.isCatalogSupported()) {	
			names.add(currentCatalog);
		}
		else {
			names.add(this.options.getSchemasText());
		}		

		saveBackupOptions(importer, model.getSystemCase(), names);
		
		DBG_DEBUG.log("Bridge is finished");
		return model;
	}
	
	// ------------------------------------------------------------------------
	protected void validateIsDatabaseOptionEmpty(String catalog) {		
	}
	
	// ------------------------------------------------------------------------
	protected DatabaseDataProfiler getDatabaseDataProfiler(DatabaseEnvironmentImporter importer, MIRStoreModel model, 
			int workerThreads, IQuerySyntaxAdapter adapter, DataQualityBridgeOptions options, boolean successOnNetworkErrors) {
		return new DatabaseDataProfiler(importer, model, workerThreads, adapter, options, successOnNetworkErrors);
	}
	
	// ------------------------------------------------------------------------
	@Override
	public void importProfilingData(IMultiModelDatabaseImporter importer, MIRStoreModel model) throws MIRException {		
		// Runs only when profiling is requested; the importer must be both a DatabaseImporter and
		// an IQuerySyntaxAdapter, since it is cast to each.
		if(options.isImportProfilingData()) {
			DBG_DEBUG.log("Profiling database tables ...");
			DatabaseEnvironmentImporter databaseEnvironment = ((DatabaseImporter) importer).getDatabaseEnvironment();
			IQuerySyntaxAdapter adapter = (IQuerySyntaxAdapter) importer;
			getDatabaseDataProfiler(databaseEnvironment, model, 
						MIRThreadPoolManager.computeWorkerThreadsCount("8", false),
						adapter, options.getProfileOptions(), options.isSuccessOnNetworkErrors()).
			setDataProfilingStatistic();
		}
	}
	
	// ------------------------------------------------------------------------
	@Override
	public DatabaseImporter loadMetadata() throws MIRException {
		DBG_DEBUG.log("Importing metadata via live database connection ...");
		// Uses currentCatalog, so a caller must set it first, as both import paths do.
		DatabaseImporter importer = getDatabaseImporter(currentCatalog);
		importer.loadProperties();
		importFromDatabase(importer);
		return importer;
	}
	
	// ------------------------------------------------------------------------
	protected ModelProcessor getMultiModelProcessor(ImportOptions options, boolean isCatalogSupported) {
		return isCatalogSupported ? new MultiModelCatalogProcessor(options) : new MultiModelSchemaProcessor(options);
	}
	
	// ------------------------------------------------------------------------
	@Override
	public MIRStoreModel createMultiModel(IMultiModelDatabaseImporter importer, MIRStoreContent content) throws MIRException {
		// The processor kind follows the catalog mode fixed by runMultiModelImport, and it
		// receives the local connections gathered there.
		ModelProcessor multiModelProcessor = getMultiModelProcessor(options, isCatalogSupported);
		((MultiModelCatalogProcessor)multiModelProcessor).setLocalConnections(localConnections);
		MIRStoreModel model = multiModelProcessor.importMetadata(this, (DatabaseImporter) importer);		
		model.getMetadataOrigin().setProfileId(getModelProfileId());
		return model;
	}
	
	// ------------------------------------------------------------------------
	protected MIRStoreModel createModel(DatabaseImporter importer) throws MIRException {
		ModelProcessor multiModelProcessor = getSingleModelProcessor(options);
		MIRStoreModel model = multiModelProcessor.importMetadata(this, importer);		
		// The profile id from getModelProfileId replaces whatever profile the processor set on the
		// origin.
		model.getMetadataOrigin().setProfileId(getModelProfileId());
		return model;
	}
	
	// ------------------------------------------------------------------------
	protected ModelProcessor getSingleModelProcessor(ImportOptions options) {
		return new ModelProcessor(options);
	}
	
	// ------------------------------------------------------------------------
	private void importFromDatabase(DatabaseImporter importer) throws MIRException {
		// Metadata is loaded for the schemas that validateSchemaOption accepts, then saved to the
		// backup under the current catalog.
		importer.loadMetadata(importer.validateSchemaOption(importer, true));
		if(backupManager != null) {
			backupManager.saveDatabaseMetadata(importer, currentCatalog);
		}
	}
	
	// ------------------------------------------------------------------------
	// Browse logic

	public static boolean IsBrowseMode = false;
	public MIRDirectoryStructureModel browse(String parameter, BridgeOptions options) throws MIRException {	
		// Static flag, so setting it is seen by every instance of the bridge.
		IsBrowseMode = true;
		
		init(options);
		DatabaseImporter databaseImporter = null;
		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		model.setImportDate(MIRDate.getCurrentDate());
		
		MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setProfileId(getDirectoryProfileId());
		model.addMetadataOrigin(origin);
		
		// Three browse modes: schemas of the configured catalog, procedures of that catalog, or
		// otherwise every catalog on the server.
		if(isSchemaParameter(parameter)) {
			databaseImporter = getDatabaseImporter(this.options.getCatalog());
			databaseImporter.loadProperties();
			// The name is "host\db" when a host name exists, e.g. host "srv" and database "sales"
			// give "srv\sales", else just the database name; an empty result falls back to
			// "Database".
			model.setName(((databaseImporter.getHostName().isEmpty()) ? "" : databaseImporter.getHostName() + "\\") +  databaseImporter.getDbName());
			if(model.getName().isEmpty()) {
				DBG_DEBUG.log("Can't load host name or database name. The model name is initialized by a default velue.");
				model.setName("Database");
			}
			// Clearing the schema filter lets the browse list every schema rather than only the
			// configured ones.
			this.options.setSchemasFilter(null);
			buildSchemaBrowse(options, databaseImporter, model);
		}
		else if(isProceduresParameter(parameter)) {
			databaseImporter = getDatabaseImporter(this.options.getCatalog());
			databaseImporter.loadProperties();
			List<Tuple> procedures = databaseImporter.getProcedureNames(false);
			if(procedures != null && !procedures.isEmpty()) {
				model.setName(((databaseImporter.getHostName().isEmpty()) ? "" : databaseImporter.getHostName() + "\\") +  databaseImporter.getDbName());
				for (Tuple tuple : procedures) {
					// Each tuple's first value is used as both name and native id, its second as
					// the native type.
					createContent((String) tuple.obj1, (String) tuple.obj1, (String) tuple.obj2, model);
				}
			} else {
				MBI_JDBC4.MSG_OPERATIONS_LIST_LOAD_FAILED.log();
			}
		}
		else {
			databaseImporter = getDatabaseImporter(null);
			databaseImporter.loadProperties();
			Set<String> catalogNames = databaseImporter.
					getCatalogs().
					stream().
					map(e -> e.getName()).
					collect(Collectors.toCollection(LinkedHashSet::new));

			if(catalogNames != null && !catalogNames.isEmpty()) {
				model.setName(databaseImporter.getHostName().isEmpty() ? "Database" : databaseImporter.getHostName());
				for(String catalogName : catalogNames) {
					createContent(catalogName, catalogName, "Database", model);
				}
			}
		}
		return model;
	}	
	
	// ------------------------------------------------------------------------
	protected void buildSchemaBrowse(BridgeOptions options, DatabaseImporter databaseImporter, MIRDirectoryStructureModel model) throws MIRException {
		Set<String> schemas = new HashSet<String>();
		// The full name set only gates whether anything is listed; the entries come from
		// getSchemas, with user schemas quoted and system schemas left raw.
		Set<String> allSchemas = databaseImporter.getAllSchemaNames(); 
		if(allSchemas != null && !allSchemas.isEmpty()) {
			for (Schema schema : databaseImporter.getSchemas()) {
				String schemaName = schema.getName();
				if(!schema.isSystem()) {
					createContent(quote(schemaName), quote(schemaName), SCHEMA, model);
				}
				else {
					createContent(schemaName, schemaName, SYSTEM_SCHEMA, model);
				}
			}
		}
		else {
			MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
		}
	}
	
	// ------------------------------------------------------------------------
	protected void createContent(String name, String nativeId, String nativeType, MIRDirectoryStructureModel model) {
		MIRStoreContent content = null;
		// Entries are keyed by name; the first one wins and later duplicates are only logged.
		if(model.getFolderContent(name) == null) {
			content = new MIRStoreContent();
			content.setName(name);
			content.setNativeId(nativeId);
			content.setNativeType(nativeType);
			model.addFolderContent(content);
		}
		else {
			DBG_DEBUG.log("The " + name + " (" + nativeId + ") is duplicated and can not be added to root directory");
		}
	}
	
	// ------------------------------------------------------------------------
	// Test logic
	
	public boolean test(BridgeOptions options) throws MIRException {
		MBI_JDBC4.MSG_TEST_EXECUTED.log();
		
		init(options);
		
		DatabaseImporter importer = getDatabaseImporter(this.options.getCatalog());
		
		// Succeeds only when the connection test passes and at least one schema validates in
		// non-strict mode.
		importer.loadProperties();
		if(importer.testConnection()) {
			return ! importer.validateSchemaOption(importer, false).isEmpty();
		}
		else {
			MBI_JDBC4.MSG_CONNECTION_TEST_FAILED.log();
			return false;
		}
	}

	// ------------------------------------------------------------------------
	// Some methods need to be overridden
	
	protected boolean isProceduresParameter(String parameter) {
		return false;
	}
	
	protected abstract ImportOptions createOptions(BridgeOptions options) throws MIRException;
	
	protected abstract boolean isSchemaParameter(String parameter);
	
	public abstract DatabaseImporter getDatabaseImporter(String catalog) throws MIRException;
	
	
	// ------------------------------------------------------------------------
	@Override
	public MixChecksum compute(MIRModel model) throws MIRException {
		// Directory models get a directory checksum, all other models a detailed checksum; the
		// structure is logged only when checksum debugging is on.
		if(model instanceof MIRDirectoryStructureModel) {
			MIRDirectoryStructureModel directoryStructureModel = (MIRDirectoryStructureModel) model;
			MixChecksum checksum = DirectoryChecksum.compute(directoryStructureModel);
			if (options.isChecksumDebugOn()) {
				DBG_DEBUG.log(String.format("Computed checksums for directory '%s'. Structure - [%s].", 
						directoryStructureModel.getName(), checksum.getStructure()));
			}
			return checksum;
		}

		DetailedChecksum checksum = new DetailedChecksum();
		checksum.compute(model);	
		if (options.isChecksumDebugOn()) {
			DBG_DEBUG.log(String.format("Computed checksums for model '%s'. Structure - [%s].", model.getName(), checksum.getStructure()));
		}
		return checksum;
	}

	// ------------------------------------------------------------------------
	// Help functions
	
	public void initCommonOptions(ImportOptions options, BridgeOptions bridgeOptions) throws MIRException {
		// Each option overrides the preset value only when present; the no-lineage variant is
		// applied last, so it wins when both exist, and key import is always on.
		if(bridgeOptions.hasOption(MBI_JDBC4.BP_IMPORT_INDEXES)) {
			options.setImportIndexes(bridgeOptions.getBooleanValue(MBI_JDBC4.BP_IMPORT_INDEXES));
		}

		if(bridgeOptions.hasOption(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS)) {
			options.setImportStoredProcedures(bridgeOptions.getValue(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS));
		}
		// The variant without lineage (DB2, Sybase) has its own parameter id and the same item ids.
		if(bridgeOptions.hasOption(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE)) {
			options.setImportStoredProcedures(bridgeOptions.getValue(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE));
		}
		options.setImportKeys(true);
	}

	/**
	 * Counts runs of characters in the range A to z or digits; quote uses the count, not a full
	 * match.
	 */
	static final Pattern validSymbolsPattern = Pattern.compile("[A-z0-9]+");

	public static String quote(String inString)
	{
		// Example: "sales-eu" has two runs, "sales" and "eu", so it becomes 'sales-eu' with inner
		// single quotes doubled; "SALES" has one run and an empty string has none, so both are
		// returned unchanged.
		Matcher matcher = validSymbolsPattern.matcher(inString);
		int partsCount = 0;
		while(matcher.find()) partsCount += 1;
		return (partsCount > 1)? String.format("'%s'", inString.replace("'", "''")): inString;
	}
	
	protected void printJdbcUrlConstructedLogMessage(String url) {
		DBG_DEBUG.log("Constructed URL: " + url);
	}

	protected String buildJdbcUrl(String jdbcUrlPart, String host, String portModifier, String port,
			String locationModifier, String location) {
		StringBuilder urlBuilder = new StringBuilder();
		String trimmedHost = host.trim();

		if(trimmedHost.startsWith(JDBC_URL_PREFIX)) {
			return trimmedHost;
		}
		urlBuilder.append(jdbcUrlPart);
		urlBuilder.append(trimmedHost);

		if(portModifier != null && port != null) {
			urlBuilder.append(portModifier);
			urlBuilder.append(port.trim());
		}
		if(locationModifier != null && location != null) {
			urlBuilder.append(locationModifier);
			urlBuilder.append(location.trim());
		}
		return urlBuilder.toString();
	}

	protected boolean getSSLOption(String url) {
		return false;
	}

	protected String buildJdbcUrl(String jdbcUrlPart, String host) {
		return buildJdbcUrl(jdbcUrlPart, host, null, null, null, null);
	}
	
	/**
	 * The schema filter is built with the default case handling; the table filter is replaced only
	 * when the text is non-empty.
	 */
	public void createFilters(ImportOptions options, String schemasFilter, String tablesFilter) {
		this.createSchemaFilters(options, schemasFilter, null);
		if(tablesFilter != null && !tablesFilter.isEmpty()) {
			options.setTableFilter(new SqlFilterPrinter(new SqlFilterParser(tablesFilter), TargetType.Table));
		}
	}
	
	/**
	 * A null or empty filter leaves the existing schema filter in place; a null caseSensitive
	 * selects the printer without an explicit case setting.
	 */
	public void createSchemaFilters(ImportOptions options, String schemasFilter, Boolean caseSensitive) {
		if(schemasFilter != null && !schemasFilter.isEmpty()) {
			if(caseSensitive == null)
				options.setSchemasFilter(new SqlFilterPrinter(new SqlFilterParser(schemasFilter), TargetType.Schema));
			else
				options.setSchemasFilter(new SqlFilterPrinter(new SqlFilterParser(schemasFilter), TargetType.Schema, caseSensitive));
		}
	}
	
	@Override
	public Set<String> getInternalConnections() {
		// Returns the set stored by setLocalConnections, or null when no multi-model import has
		// run.
		return localConnections;
	}
}
