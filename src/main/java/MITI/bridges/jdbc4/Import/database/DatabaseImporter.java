package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.Tuple;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Base of the JDBC metadata importers. A subclass reads one kind of server through its load*
 * hooks into the stores below; loadMetadata runs the hooks in order and the model processors (or
 * the backup) then take the objects from the stores' getters.
 */
public abstract class DatabaseImporter implements FilterValidator.ISchemaNamesProvider, IJDBCSessionClosable,
		IQuerySyntaxAdapter, IMultiModelDatabaseImporter {

	/**
	 * Kinds of objects that a subclass may load together with the classifiers (see
	 * loadClassifierTargets).
	 */
	public enum DatabaseObjectType {
		/**
		 * Values are bits tested with & against loadClassifierTargets; a new constant needs its
		 * own bit (2, 4, 8...).
		 */
		Procedure(1);

		private final int value;

		DatabaseObjectType(int value) {
			this.value = value;
		}

		public int getInt() {
			return value;
		}
	}

	/**
	 * The JDBC driver (name, lowest driver version, lowest JDBC version) an importer is written
	 * for.
	 */
	public static class JdbcDriverInfo {
		private final DatabaseImporter importer;
		private final String name;
		private final int driverMajorVersion;
		private final int driverMinorVersion;
		private final int jdbcMajorVersion;
		private final int jdbcMinorVersion;

		public JdbcDriverInfo(DatabaseImporter importer, String name, int driverMajorVersion, int driverMinorVersion,
				int jdbcMajorVersion, int jdbcMinorVersion) {
			this.importer = importer;
			this.name = name;
			this.driverMajorVersion = driverMajorVersion;
			this.driverMinorVersion = driverMinorVersion;
			this.jdbcMajorVersion = jdbcMajorVersion;
			this.jdbcMinorVersion = jdbcMinorVersion;
		}

		/**
		 * Logs the driver of the importer's connection and throws when it is older than required.
		 */
		public void validate() throws MIRException {
			Connection connection = importer.getDatabaseEnvironment().getDbConnection();
			// Without a connection, as in a restore, the driver is not checked.
			if (connection == null) {
				return;
			}
			try {
				DatabaseMetaData metaData = connection.getMetaData();
				MBI_JDBC4.MSG_DRIVER_INFO.log(metaData.getDriverName(), metaData.getDriverVersion(),
						metaData.getDriverMajorVersion(), metaData.getDriverMinorVersion(), name);
				// Each unmet requirement adds a line, so one exception reports both driver and
				// JDBC shortfalls.
				String missing = "";
				if (isLower(metaData.getDriverMajorVersion(), metaData.getDriverMinorVersion(), driverMajorVersion, driverMinorVersion)) {
					missing += "driver version " + driverMajorVersion + "." + driverMinorVersion + " or later\n";
				}
				if (isLower(metaData.getJDBCMajorVersion(), metaData.getJDBCMinorVersion(), jdbcMajorVersion, jdbcMinorVersion)) {
					missing += "JDBC version " + jdbcMajorVersion + "." + jdbcMinorVersion + " or later\n";
				}
				if (!missing.isEmpty()) {
					throw new MIRException(MBI_JDBC4.MSG_VALIDATE_DRIVER_FAILED.getMessage(metaData.getDriverName(), missing));
				}
			} catch (SQLException e) {
				// Goes through the importer so that a connection-class SQL state marks the
				// environment as failed.
				throw importer.prepareLoadDbObjectsException("DatabaseMetaData", e);
			}
		}

		/**
		 * Minor numbers compare as numbers: 4.2 is lower than a required 4.10, while 5.0 is not.
		 */
		private static boolean isLower(int major, int minor, int requiredMajor, int requiredMinor) {
			return major < requiredMajor || (major == requiredMajor && minor < requiredMinor);
		}
	}

	/**
	 * Static, so it applies to every importer in the JVM: a restore turns it off, and importers
	 * then get an environment that does not connect.
	 */
	public static boolean isRequireDatabaseConnection = true;

	protected ImportOptions options = null;
	protected DatabaseEnvironmentImporter dbEnv = null;
	/**
	 * Null means loadProperties skips the driver check.
	 */
	protected JdbcDriverInfo driverInfo = null;

	/**
	 * A subclass may set this to null; getHostName returns "" then.
	 */
	protected String hostName = "";
	protected String domainName = "";
	protected String vendorName = "";
	protected String dbDescription = "";
	protected String dbName = "";
	protected boolean isSchemalessSystem = false;
	protected boolean supportsOperationsOverloading = false;
	/**
	 * Bits of DatabaseObjectType for objects that loadClassifiers already loaded; their own loaders
	 * are then skipped.
	 */
	protected int loadClassifierTargets = 0;

	private String dbType = "";
	private String[] metadataTables = null;
	/**
	 * 0 until setCaseSensitive runs; addCatalog stamps each catalog with the mode current at that
	 * moment.
	 */
	private byte caseSensitiveMode = 0;

	/**
	 * The add methods are synchronized so loaders can fill the stores from several threads. The
	 * getters hand out these lists themselves, not copies, and do not synchronize.
	 */
	private final List<Catalog> catalogs = new ArrayList<>();
	private final List<Schema> schemas = new ArrayList<>();
	private final List<Classifier> classifiers = new ArrayList<>();
	private final List<Feature> features = new ArrayList<>();
	private final List<KeyColumn> candidateKeyColumns = new ArrayList<>();
	private final List<Association> foreignKeyColumns = new ArrayList<>();
	private final List<IndexMember> indexMembers = new ArrayList<>();
	private final List<Constraint> constraints = new ArrayList<>();
	private final List<Procedure> procedures = new ArrayList<>();
	private final List<Argument> arguments = new ArrayList<>();
	private final List<Trigger> triggers = new ArrayList<>();
	private final List<SqlText> sqlTexts = new ArrayList<>();
	private final List<Sequence> sequences = new ArrayList<>();
	private final List<Synonym> publicSynonyms = new ArrayList<>();
	private final List<Synonym> privateSynonyms = new ArrayList<>();

	/**
	 * Creates the importer and its database environment, which connects unless
	 * isRequireDatabaseConnection is off.
	 */
	protected DatabaseImporter(ImportOptions options) throws MIRException {
		// setMetadataTables runs in this constructor, before a subclass's field initializers, so
		// an override must not rely on subclass fields.
		this(options, null);
		// The environment is made only after options are set, because
		// getDatabaseEnvironmentImporterInstance may read them.
		init(options);
	}

	/**
	 * Creates the importer on an environment that is already open; with a null environment none is
	 * created here.
	 */
	protected DatabaseImporter(ImportOptions options, DatabaseEnvironmentImporter dbEnv) throws MIRException {
		this.options = options;
		this.dbEnv = dbEnv;
		setMetadataTables();
	}

	/**
	 * (Re)creates the database environment from the options, closing the previous connection.
	 */
	protected void init(ImportOptions options) throws MIRException {
		this.options = options;
		// The previous connection is closed before it is replaced, so re-initializing does not
		// leave it open.
		if (dbEnv != null) {
			dbEnv.closeConnection();
		}
		dbEnv = createDatabaseEnvironment();
	}

	protected DatabaseEnvironmentImporter createDatabaseEnvironment() throws MIRException {
		try {
			return getDatabaseEnvironmentImporterInstance();
		} catch (SQLException e) {
			throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), e.getMessage()), e);
		}
	}

	protected DatabaseEnvironmentImporter getDatabaseEnvironmentImporterInstance() throws MIRException, SQLException {
		// The static flag is read on each creation, so switching it affects only environments made
		// afterwards.
		return new DatabaseEnvironmentImporter(options, isRequireDatabaseConnection);
	}

	public DatabaseEnvironmentImporter getDatabaseEnvironment() {
		return dbEnv;
	}

	/**
	 * Sets the tables that PermissionValidator checks before the import; none by default.
	 */
	protected void setMetadataTables() {
	}

	protected void setMetadataTables(String[] tables) {
		metadataTables = tables;
	}

	// ------------------------------------------------------------------------
	// Loading

	protected abstract void loadProperties(Connection connection) throws MIRException;

	protected abstract void loadCatalogs(Connection connection) throws MIRException;

	protected abstract void loadSchemas(Connection connection) throws MIRException;

	protected abstract void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException;

	protected abstract void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException;

	protected abstract void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException;

	protected abstract void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException;

	protected abstract void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException;

	protected abstract void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException;

	protected abstract void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException;

	protected abstract void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException;

	protected abstract void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException;

	protected abstract void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException;

	protected void loadTriggers(Connection connection, Collection<Schema> schemas) throws MIRException {
	}

	protected void loadSequences(Connection connection, Collection<Schema> schemas) throws MIRException {
	}

	/**
	 * Reads the server's properties (names, description, case mode), checks the JDBC driver and
	 * tells whether the server has schemas.
	 */
	public void loadProperties() throws MIRException {
		MBI_JDBC4.MSG_START_LOADING_PROPERTIES.log();
		// May be null in a restore; loadProperties(Connection) must accept null.
		Connection connection = dbEnv.getDbConnection();
		loadProperties(connection);
		// The driver and schema checks need a live connection and are skipped without one.
		if (connection != null) {
			if (getJdbcDriverInfo() != null) {
				getJdbcDriverInfo().validate();
			}
			isSchemalessSystem = checkSchemaless(connection);
		}
	}

	protected boolean checkSchemaless(Connection connection) {
		return false;
	}

	/**
	 * Loads the metadata of the given schemas: keys and indexes, procedures, triggers and sequences
	 * as the options ask. The objects of a previous load are dropped first.
	 */
	public void loadMetadata(Set<String> schemaNames) throws MIRException {
		MBI_JDBC4.MSG_LOADING_METADATA_FROM_DBMS.log(getProductName());
		// Catalogs and schemas are kept here; only the loaded objects are dropped.
		clearObjects();
		// This narrows the schema store itself. Unrequested schemas stay out until
		// getAllSchemaNames reloads them, and an empty set drops every schema.
		schemas.removeIf(schema -> !schemaNames.contains(schema.getName()));
		Connection connection = dbEnv.getDbConnection();
		// Access is checked before any loader runs; a failure stops the import with nothing
		// loaded.
		if (!new PermissionValidator(connection, metadataTables, this).validate()) {
			throw new MIRException(MBI_JDBC4.ERR_METADATA_ISNT_ACCESSIBLE.getMessage());
		}
		loadTimeProperties(connection, schemas);

		MBI_JDBC4.MSG_START_LOADING_CLASSIFIERS.log();
		// Classifiers load before features, keys and the rest; waitForClassifiers returns at once
		// because of this order.
		loadClassifiers(connection, schemas);
		MBI_JDBC4.MSG_FINISHED_LOADING_CLASSIFIERS.log(classifiers.size());

		MBI_JDBC4.MSG_START_LOADING_FEATURES.log();
		loadFeatures(connection, schemas);
		MBI_JDBC4.MSG_FINISHED_LOADING_FEATURES.log(features.size());

		if (options.isImportKeys()) {
			MBI_JDBC4.MSG_START_LOADING_PK.log();
			loadCandidateKeyColumns(connection, schemas);
			MBI_JDBC4.MSG_FINISHED_LOADING_PK.log(candidateKeyColumns.size());

			MBI_JDBC4.MSG_START_LOADING_FK.log();
			loadForeignKeyColumns(connection, schemas);
			MBI_JDBC4.MSG_FINISHED_LOADING_FK.log(foreignKeyColumns.size());
		}
		if (options.isImportIndexes()) {
			MBI_JDBC4.MSG_START_LOADING_INDEXES.log();
			loadIndexMembers(connection, schemas);
			MBI_JDBC4.MSG_FINISHED_LOADING_INDEXES.log(indexMembers.size());
		}
		if (options.isImportStoredProcedures()) {
			// When this bit is set, loadClassifiers has already filled the procedures; arguments
			// are loaded either way.
			if ((loadClassifierTargets & DatabaseObjectType.Procedure.getInt()) == 0) {
				MBI_JDBC4.MSG_START_LOADING_PROCEDURES.log();
				loadProcedures(connection, schemas);
				MBI_JDBC4.MSG_FINISHED_LOADING_PROCEDURES.log(procedures.size());
			}
			MBI_JDBC4.MSG_START_LOADING_ARGUMENTS.log();
			loadArguments(connection, schemas);
			MBI_JDBC4.MSG_FINISHED_LOADING_ARGUMENTS.log(arguments.size());
		}

		// Synonyms and SQL texts load regardless of the options.
		MBI_JDBC4.MSG_START_LOADING_SYNONYMS.log();
		loadSynonyms(connection, schemas);
		MBI_JDBC4.MSG_FINISHED_LOADING_SYNONYMS.log(publicSynonyms.size() + privateSynonyms.size());

		MBI_JDBC4.MSG_START_LOADING_STATEMENT.log();
		loadSqlTexts(connection, schemas);
		MBI_JDBC4.MSG_FINISHED_LOADING_STATEMENT.log(sqlTexts.size());

		if (options.isLoadTriggers()) {
			MBI_JDBC4.MSG_START_LOADING_TRIGGERS.log();
			loadTriggers(connection, schemas);
			MBI_JDBC4.MSG_FINISHED_LOADING_TRIGGERS.log(triggers.size());
		}
		if (options.isLoadSequences()) {
			MBI_JDBC4.MSG_START_LOADING_SEQUENCES.log();
			loadSequences(connection, schemas);
			MBI_JDBC4.MSG_FINISHED_LOADING_SEQUENCES.log(sequences.size());
		}
		MBI_JDBC4.MSG_METADATA_LOADED.log();
	}

	/**
	 * Classifiers are loaded before any other object, so nothing is to wait for.
	 */
	protected void waitForClassifiers() {
	}

	// ------------------------------------------------------------------------
	// Schemas

	/**
	 * Loads the server's schemas again, replacing the schema list, and gives their names in server
	 * order.
	 */
	@Override
	public Set<String> getAllSchemaNames() throws MIRException {
		// Cleared before the connection check, so a failure leaves the schema list empty.
		schemas.clear();
		Connection connection = dbEnv.getDbConnection();
		if (connection == null) {
			throw new MIRException(MBI_JDBC4.MSG_CONNECTION_TEST_FAILED.getMessage());
		}
		MBI_JDBC4.MSG_LOADING_SCHEMAS.log();
		loadSchemas(connection);
		// LinkedHashSet keeps the order of loadSchemas and drops repeated names.
		return schemas.stream().map(Schema::getName).collect(Collectors.toCollection(LinkedHashSet::new));
	}

	/**
	 * Checks the Schema option against the server's schemas of the given importer and returns the
	 * names to import (see FilterValidator).
	 */
	public Set<String> validateSchemaOption(DatabaseImporter importer, boolean isException) throws MIRException {
		return new FilterValidator(options.getSchemasText()).validateSchema(importer, isException);
	}

	/**
	 * Names and kinds of the procedures of the server's schemas, the names qualified by their
	 * schema when asked.
	 */
	public List<Tuple> getProcedureNames(boolean isQualified) throws MIRException {
		// Reloads every schema of the server, undoing any narrowing by loadMetadata.
		getAllSchemaNames();
		// Only procedures are cleared; the other stores keep their contents.
		procedures.clear();
		loadProcedures(dbEnv.getDbConnection(), schemas);
		List<Tuple> names = new ArrayList<>();
		for (Procedure procedure : procedures) {
			// For example "SALES.GET_ORDERS" when qualified, "GET_ORDERS" otherwise.
			String name = isQualified ? procedure.getSchemaName() + "." + procedure.getName() : procedure.getName();
			names.add(new Tuple<>(name, procedure.getNativeType()));
		}
		return names;
	}

	/**
	 * Switches the connection to another catalog, dropping what was loaded from the previous one.
	 */
	public void setCatalog(String catalog, String optionName) throws MIRException {
		// The stores are cleared before the switch, so they are empty even when setCatalog fails.
		metadataStoresClear();
		try {
			dbEnv.getDbConnection().setCatalog(catalog);
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
		// setDate finds the current catalog by this name.
		setDbName(catalog);
	}

	// ------------------------------------------------------------------------
	// Stores

	/**
	 * Empties every store so the importer can load again (or be filled from a backup).
	 */
	public void metadataStoresClear() {
		catalogs.clear();
		schemas.clear();
		clearObjects();
	}

	private void clearObjects() {
		classifiers.clear();
		features.clear();
		candidateKeyColumns.clear();
		foreignKeyColumns.clear();
		indexMembers.clear();
		constraints.clear();
		procedures.clear();
		arguments.clear();
		triggers.clear();
		sqlTexts.clear();
		sequences.clear();
		publicSynonyms.clear();
		privateSynonyms.clear();
	}

	/**
	 * A catalog whose name is already held is not added again.
	 */
	protected final synchronized void addCatalog(Catalog catalog) {
		// getCatalog ignores case, so "Sales" and "SALES" are one catalog, and the first one added
		// is kept.
		if (catalog != null && getCatalog(catalog.getName()) == null) {
			catalog.setCaseSensitiveModel(caseSensitiveMode);
			catalogs.add(catalog);
		}
	}

	/**
	 * The catalogs of the server, loaded on the first call while none are held.
	 */
	public final List<Catalog> getCatalogs() throws MIRException {
		// Loaded only while the list is empty. If the loader adds nothing, the next call tries
		// again; without a connection the list holds only what was added otherwise.
		if (catalogs.isEmpty()) {
			Connection connection = dbEnv.getDbConnection();
			if (connection != null) {
				loadCatalogs(connection);
			}
		}
		return catalogs;
	}

	/**
	 * Returns the held catalog of this name (ignoring case), or null.
	 */
	public Catalog getCatalog(String name) {
		for (Catalog catalog : catalogs) {
			// A null argument never matches, because equalsIgnoreCase(null) is false.
			if (catalog.getName() != null && catalog.getName().equalsIgnoreCase(name)) {
				return catalog;
			}
		}
		return null;
	}

	protected final synchronized void addSchema(Schema schema) {
		if (schema != null) {
			schemas.add(schema);
		}
	}

	public final List<Schema> getSchemas() {
		return schemas;
	}

	protected final synchronized void addClassifier(Classifier classifier) {
		if (classifier != null) {
			classifiers.add(classifier);
		}
	}

	public final List<Classifier> getClassifiers() {
		return classifiers;
	}

	protected final synchronized void addFeature(Feature feature) {
		if (feature != null) {
			features.add(feature);
		}
	}

	public final List<Feature> getFeatures() {
		return features;
	}

	protected final synchronized void addCandidateKeyColumn(KeyColumn column) {
		if (column != null) {
			candidateKeyColumns.add(column);
		}
	}

	public final List<KeyColumn> getCandidateKeyColumns() {
		return candidateKeyColumns;
	}

	protected final synchronized void addForeignKeyColumn(Association association) {
		if (association != null) {
			foreignKeyColumns.add(association);
		}
	}

	public final List<Association> getForeignKeyColumns() {
		return foreignKeyColumns;
	}

	protected final synchronized void addIndexMember(IndexMember member) {
		if (member != null) {
			indexMembers.add(member);
		}
	}

	public final List<IndexMember> getIndexMembers() {
		return indexMembers;
	}

	protected final synchronized void addConstraint(Constraint constraint) {
		if (constraint != null) {
			constraints.add(constraint);
		}
	}

	public final List<Constraint> getConstraints() {
		return constraints;
	}

	protected final synchronized void addProcedure(Procedure procedure) {
		if (procedure != null) {
			procedures.add(procedure);
		}
	}

	public final List<Procedure> getProcedures() {
		return procedures;
	}

	protected final synchronized void addArgument(Argument argument) {
		if (argument != null) {
			arguments.add(argument);
		}
	}

	public final List<Argument> getArguments() {
		return arguments;
	}

	protected final synchronized void addTrigger(Trigger trigger) {
		if (trigger != null) {
			triggers.add(trigger);
		}
	}

	public final List<Trigger> getTriggers() {
		return triggers;
	}

	/**
	 * Adds the trigger for one event it fires on; its body is kept once, with the first event
	 * registered. Returns false when the trigger has no name.
	 */
	protected boolean registerTrigger(Trigger.TriggerOwnerType ownerType, String catalog, String name, String schema,
			String table, String comment, byte type, Trigger.TriggerEventType eventType, String body, boolean isDisabled) {
		// A nameless trigger is refused; the caller learns of it from the false result.
		if (name == null) {
			return false;
		}
		// Computed before this event's trigger is added, so only the first event of a name, schema
		// and table adds the body.
		boolean isKnown = triggers.stream().anyMatch(t -> name.equals(t.getName()) && equalNames(schema, t.getSchemaName())
				&& equalNames(table, t.getClassifierName()));
		// One Trigger object per event; a trigger firing on insert and update yields two.
		Trigger trigger = new Trigger(catalog, schema, name, ownerType, catalog, schema, table, type, eventType);
		trigger.setComment(comment);
		trigger.setDisabled(isDisabled);
		addTrigger(trigger);
		// If the first event came with a null body, later events don't add one either, since the
		// trigger is then known.
		if (!isKnown && body != null) {
			SqlText text = new SqlText(catalog, schema, name, schema, table);
			text.setObjectType(SqlText.ObjectType.TRIGGER);
			text.setSqlText(body);
			addSqlText(text);
		}
		return true;
	}

	private static boolean equalNames(String a, String b) {
		// Two nulls count as equal names.
		return a == null ? b == null : a.equals(b);
	}

	protected final synchronized void addSqlText(SqlText sqlText) {
		if (sqlText != null) {
			sqlTexts.add(sqlText);
		}
	}

	public final List<SqlText> getSqlTexts() {
		return sqlTexts;
	}

	protected final synchronized void addSequence(Sequence sequence) {
		if (sequence != null) {
			sequences.add(sequence);
		}
	}

	public final List<Sequence> getSequences() {
		return sequences;
	}

	/**
	 * Public synonyms are kept only when the options import them.
	 */
	protected final synchronized void addSynonym(Synonym synonym) {
		if (synonym == null) {
			return;
		}
		// Every type other than PUBLIC goes to the private list.
		if (synonym.getSynonymType() == Synonym.SynonymType.PUBLIC) {
			// Public synonyms are dropped without notice when the option is off.
			if (options.isImportPublicSynonyms()) {
				publicSynonyms.add(synonym);
			}
		} else {
			privateSynonyms.add(synonym);
		}
	}

	public final List<Synonym> getPublicSynonyms() {
		return publicSynonyms;
	}

	public final List<Synonym> getPrivateSynonyms() {
		return privateSynonyms;
	}

	/**
	 * Marks the column as an identity with its seed, increment and last (highest) value.
	 */
	protected void updateFeatureAsIdentity(Feature feature, String startValue, String increment, String maxValue) {
		feature.setIsIdentity(true);
		feature.setStartValue(startValue);
		feature.setIncrement(increment);
		feature.setMaxValue(maxValue);
	}

	/**
	 * Gives the creation and modification dates to the current catalog, whose models take them.
	 */
	protected void setDate(MIRDate creationDate, MIRDate modificationDate) {
		// Created under the current dbName when absent; the lookup ignores case.
		Catalog catalog = getCatalog(getDbName());
		if (catalog == null) {
			catalog = new Catalog(getDbName());
			addCatalog(catalog);
		}
		// A missing date is stored as "".
		catalog.setCreationDate(creationDate == null ? "" : creationDate.toString());
		catalog.setModificationDate(modificationDate == null ? "" : modificationDate.toString());
	}

	protected MIRDate getDefaultDate() {
		return MIRDate.NONE;
	}

	/**
	 * Takes the case mode of getCaseSensitive for the schemas and the catalogs' models.
	 */
	protected void setCaseSensitive() {
		// Narrowed to byte; getCaseSensitive returns 0 to 2.
		caseSensitiveMode = (byte) getCaseSensitive();
		// Catalogs already held get the new mode here; later ones get it in addCatalog.
		catalogs.forEach(catalog -> catalog.setCaseSensitiveModel(caseSensitiveMode));
	}

	/**
	 * 0 case sensitive when quoted, 1 case sensitive, 2 case insensitive.
	 */
	public int getSchemaCaseSensitive() {
		return caseSensitiveMode;
	}

	/**
	 * Without a way to read modification dates, the checksum is random and marked unsupported, so
	 * each import reads the item again.
	 */
	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		// Values run from 0 to Integer.MAX_VALUE - 1.
		return new SchemaChecksumData(getDefaultDate(), new Random().nextInt(Integer.MAX_VALUE), false);
	}

	/**
	 * Runs a query whose first row holds an object count and the latest modification time.
	 */
	protected SchemaChecksumData getChecksumData(String sql) throws MIRException {
		Statement statement = null;
		ResultSet rs = null;
		try {
			statement = createStatement(dbEnv.getDbConnection());
			rs = statement.executeQuery(sql);
			// Only the first row is read: column 1 is the count, column 2 the time.
			if (rs.next()) {
				Timestamp modificationDate = rs.getTimestamp(2);
				// A null time falls back to the default date.
				return new SchemaChecksumData(modificationDate == null ? getDefaultDate() : new MIRDate(modificationDate), rs.getLong(1));
			}
			// With no rows the checksum is the default date and a count of 0.
			return new SchemaChecksumData(getDefaultDate(), 0L);
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			// The result set is closed before its statement; close ignores nulls left by an early
			// failure.
			close(rs);
			close(statement);
		}
	}

	// ------------------------------------------------------------------------
	// SQL helpers

	protected Statement createStatement(Connection connection) throws SQLException {
		Statement statement = connection.createStatement();
		// The options' fetch size applies to every statement made through here.
		statement.setFetchSize(options.getFetchSize());
		return statement;
	}

	/**
	 * A failure to close is only logged.
	 */
	@Override
	public void close(ResultSet resultSet) {
		// The cast selects the private overload; without it this call would resolve to this method
		// and recurse.
		close((AutoCloseable) resultSet);
	}

	@Override
	public void close(Statement statement) {
		// The cast selects the private overload; without it this call would resolve to this method
		// and recurse.
		close((AutoCloseable) statement);
	}

	/**
	 * Catches Exception because AutoCloseable.close declares it; null is ignored.
	 */
	private void close(AutoCloseable object) {
		if (object != null) {
			try {
				object.close();
			} catch (Exception e) {
				BLIB.DBG_DEBUG.log(e.getMessage());
			}
		}
	}

	protected void closeConnection(Connection connection) {
		close((AutoCloseable) connection);
	}

	/**
	 * The error of a failed query. A connection error (SQL state class 08) also marks the
	 * environment as failed.
	 */
	protected MIRException prepareLoadDbObjectsException(String sql, SQLException e) {
		// SQL states of class 08 are connection errors. dbEnv may still be null when the
		// two-argument constructor was given none.
		if (e.getSQLState() != null && e.getSQLState().startsWith("08") && dbEnv != null) {
			dbEnv.setCriticalErrorOn();
		}
		MBI_JDBC4.SQL_EXCEPTION.log(e.getMessage());
		return new MIRException(MBI_JDBC4.ERR_SQL_QUERY_FAILED.getMessage(e.getMessage(), sql), e);
	}

	/**
	 * The schema filter of the options on the column, as " AND ..." (or "").
	 */
	protected String buildSchemaCondition(String column) {
		return options.getSchemasFilter(column);
	}

	/**
	 * The schema filter on the column; without one, the system schemas of the list (quoted names,
	 * comma separated) are left out.
	 */
	protected String buildSchemaCondition(String column, String systemSchemas) {
		String condition = buildSchemaCondition(column);
		if (condition.isEmpty()) {
			// Example: column "s.name" and list "'sys', 'dbo'" give " AND s.name NOT IN ('sys',
			// 'dbo')", or "" when system objects are imported.
			return buildSystemObjectsCondition(column, " NOT IN ", "(" + systemSchemas + ")");
		}
		return condition;
	}

	/**
	 * The table filter of the options on the column, as " AND ..." (or "").
	 */
	protected String buildTableCondition(String column) {
		return options.getTableFilter(column);
	}

	/**
	 * " AND column operator value", or "" when system objects are imported.
	 */
	protected String buildSystemObjectsCondition(String column, String operator, String value) {
		if (options.isSystemObjectsImport()) {
			return "";
		}
		// The operator is trimmed so that " NOT IN " does not double the spaces.
		return " AND " + column + " " + operator.trim() + " " + value;
	}

	/**
	 * The schema names as a list of SQL string literals.
	 */
	protected String getSchemaList(Collection<Schema> schemas) {
		return getCommaSeparatedList(schemas.stream().map(Schema::getName).collect(Collectors.toList()));
	}

	/**
	 * The values as a list of SQL string literals, such as 'a', 'b'.
	 */
	protected String getCommaSeparatedList(Collection<String> values) {
		// Quotes are doubled, so it's becomes 'it''s'; an empty collection gives "".
		return values.stream().map(value -> "'" + value.replace("'", "''") + "'").collect(Collectors.joining(", "));
	}

	/**
	 * The table filter when it can be applied to names in Java, else null.
	 */
	protected JdbcSqlFilterPrinter getTablesPrinter() {
		if (options.getTablesPrinter() instanceof JdbcSqlFilterPrinter) {
			return (JdbcSqlFilterPrinter) options.getTablesPrinter();
		}
		return null;
	}

	@Override
	public String buildQueryTableName(String schemaName, String tableName) {
		// Not quoted: schema SALES and table ORDERS give SALES.ORDERS.
		return schemaName + "." + tableName;
	}

	@Override
	public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
		return columnName;
	}

	// ------------------------------------------------------------------------
	// Properties

	protected abstract String getDatatypeMappingCode();

	/**
	 * 0 case sensitive when quoted, 1 case sensitive, 2 case insensitive.
	 */
	protected abstract int getCaseSensitive();

	protected String getNameCanonicalForm(String name) {
		return name;
	}

	protected JdbcDriverInfo getJdbcDriverInfo() {
		return driverInfo;
	}

	/**
	 * Whether classifiers and features keep the lineage options of their generalization rather
	 * than get their own.
	 */
	protected boolean isInheritsLineageOptions() {
		return false;
	}

	public boolean isCatalogSupported() {
		return false;
	}

	@Override
	public boolean isImportStoredProceduresLineage() {
		return options.isImportStoredProceduresLineage();
	}

	public boolean isParseSqlViews() {
		return true;
	}

	public boolean isSchemalessSystem() {
		return isSchemalessSystem;
	}

	public boolean testConnection() {
		return dbEnv.getDbConnection() != null;
	}

	/**
	 * The data type converter of the database type and version; null when it can't be built.
	 */
	public MIRDataTypeConverter getTypeConverter() {
		try {
			// Major and minor come from the environment, so they are 0 when the server was not
			// read and the backup set none.
			return new MIRDataTypeConverter(new MIRDataStoreVersion(getDatatypeMappingCode(), getMajorVersion(), getMinorVersion(), 0), "MIRGENERIC");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e.getMessage());
			return null;
		}
	}

	public String getDbType() {
		return dbType;
	}

	protected void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getSystemType() {
		return getDbType();
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getHostName() {
		return hostName == null ? "" : hostName;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getVendorName() {
		return vendorName;
	}

	public String getDescription() {
		return dbDescription;
	}

	/**
	 * Native type given to features whose type has none.
	 */
	public String getFeatureDefaultName() {
		return "";
	}

	public String getProductName() {
		return dbEnv.getProductName();
	}

	public String getStrVersion() {
		return dbEnv.getStrVersion();
	}

	public int getMajorVersion() {
		return dbEnv.getDatabaseMajorVersion();
	}

	public int getMinorVersion() {
		return dbEnv.getDatabaseMinorVersion();
	}

	/**
	 * The pattern is anchored at the start, and \D* skips leading non-digits. {1,9} keeps the
	 * number below Integer.MAX_VALUE (999,999,999 at most), so "1.2.1234567890" gives 123456789.
	 */
	private static final Pattern releasePattern = Pattern.compile("^\\D*\\d+\\.\\d+\\.(\\d{1,9})");

	/**
	 * The third number of the version text, such as 2000 in "15.0.2000"; 0 when there is none.
	 */
	public int getReleaseVersion() {
		// A null version text counts as "" and gives 0.
		Matcher matcher = releasePattern.matcher(getStrVersion() == null ? "" : getStrVersion());
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}
}
