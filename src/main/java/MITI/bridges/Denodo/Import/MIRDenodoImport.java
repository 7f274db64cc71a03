/*
 * Imports Denodo metadata, read live over JDBC or restored from a backup folder, into store
 * models. open reads the options and returns the database names to import. Then, for each name,
 * load refills the shared database, views and dependencies fields, and build turns them into a
 * schema and view entities while queueing each field dependency in pending. link then resolves the
 * queued dependencies into feature maps, and close always runs in a finally block. createModel
 * must precede build, because it sets the type converter and clears the classifier index that
 * build fills and link reads.
 */
package MITI.bridges.Denodo.Import;

import MITI.MIRException;
import MITI.bridges.Denodo.Import.Objects.DataSourceDelimitedFile;
import MITI.bridges.Denodo.Import.Objects.DataSourceJdbc;
import MITI.bridges.Denodo.Import.Objects.Database;
import MITI.bridges.Denodo.Import.Objects.Dependency;
import MITI.bridges.Denodo.Import.Objects.Element;
import MITI.bridges.Denodo.Import.Objects.Feature;
import MITI.bridges.Denodo.Import.Objects.View;
import MITI.bridges.Denodo.Import.backup.BackupDenodoOptions;
import MITI.bridges.Denodo.Import.backup.DenodoMetadataProxy;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRDenodo.MBI_DENODO;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;

/**
 * Imports the databases of a Denodo server: read over JDBC with VQL (or restored from a backup
 * folder), one database at a time, into the views, data sources and dependencies that the backup
 * keeps; then the model: a schema per database with its views and their fields, the lineage of
 * each field from the fields it depends on, the JDBC tables and delimited files below the base
 * views as store connections.
 */
public class MIRDenodoImport extends JavaBridge {
	/**
	 * Loaded by name in connect; if the class cannot be found, the import fails with
	 * MSG_LOAD_DRIVER_FAILED.
	 */
	static final String DRIVER = "com.denodo.vdp.jdbc.Driver";

	protected ImportOptions options;
	protected String serverName;
	private Connection connection;
	/**
	 * Set by open: for reading when -restore is given, for writing when -backup is given, and left
	 * null otherwise, so load saves nothing.
	 */
	private DenodoMetadataProxy proxy;
	/**
	 * Registered on the Log4j root logger by connect and removed by close.
	 */
	private Log4jAppender appender;
	/**
	 * Taken from the server metadata or from the backup; connect rejects versions below 6, DESC
	 * VQL VIEW runs only from version 7, and createModel copies it into the model and the
	 * converter.
	 */
	private int majorVersion;
	private int minorVersion;
	/**
	 * Holds only the database loaded last; each load replaces it and clears views and
	 * dependencies.
	 */
	private Database database;
	private final ArrayList<View> views = new ArrayList<>();
	private final ArrayList<Dependency> dependencies = new ArrayList<>();
	/**
	 * Filled by build with each dependency and the classifier of its target view, then consumed
	 * and cleared by link; the linked map keeps the load order.
	 */
	private final Map<Dependency, MIRClassifier> pending = new LinkedHashMap<>();
	/**
	 * Index keyed by "database.view" from build; createModel clears it, so a single model can
	 * resolve views across all databases, while each model of the multi-model import sees only its
	 * own.
	 */
	private final Map<String, MIRClassifier> classifiers = new HashMap<>();
	private MIRDataTypeConverter converter;

	/**
	 * These getters return the live lists rather than copies, so the proxy's load and save, which
	 * receive this importer, work on the current state.
	 */
	public List<View> getViews() {
		return views;
	}

	public List<Dependency> getDependencies() {
		return dependencies;
	}

	public Database getDatabase() {
		return database;
	}

	/** Imports every database into one model. */
	public static class DenodoImportSingleModel extends MIRDenodoImport implements ModelImport {
		@Override
		public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException {
			try {
				// The views of every listed database land in the one model, and the classifier
				// index spans all of them.
				Set<String> names = open(bridgeOptions);
				MIRStoreModel model = createModel(serverName);
				for (String name : names) {
					load(name);
					build(model);
				}
				// Linking once, after every build, lets a dependency on a view of any imported
				// database find its classifier.
				link(model);
				return model;
			} finally {
				// Closing in finally releases the connection and the log appender even when a step
				// throws.
				close();
			}
		}
	}

	/** Imports each database into a model of its own; also tests the connection and lists the databases. */
	public static class DenodoImportMultiModel extends MIRDenodoImport implements MultiModelImport, ModelTest, Browse {
		@Override
		public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager mixManager) throws MIRException {
			try {
				Set<String> names = open(bridgeOptions);
				// The directory is named after serverName, which open sets to the URL, either live
				// or from the backup.
				MIRDirectoryStructureModel directory = createDirectory(ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);
				for (String name : names) {
					load(name);
					MIRStoreModel model = createModel(name);
					build(model);
					// Each model is linked on its own, right after its build, because createModel
					// cleared the index that the next database will use.
					link(model);
					createContent(directory, name).addModel(model);
				}
				return directory;
			} finally {
				close();
			}
		}

		@Override
		public boolean test(BridgeOptions bridgeOptions) throws MIRException {
			// Success means only that connect did not throw; a failure surfaces as an
			// MIRException, so true is the only value ever returned.
			MBI_DENODO.MSG_TEST_EXECUTED.log();
			options = new ImportOptions(bridgeOptions);
			try {
				connect();
			} finally {
				close();
			}
			return true;
		}

		@Override
		public MIRDirectoryStructureModel browse(String identifier, BridgeOptions bridgeOptions) throws MIRException {
			options = new ImportOptions(bridgeOptions);
			try {
				connect();
				MIRDirectoryStructureModel directory = createDirectory(ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING);
				// Browsing only lists the catalogs as contents; no database is loaded.
				for (String name : databaseNames()) {
					createContent(directory, name);
				}
				return directory;
			} finally {
				close();
			}
		}
	}

	/**
	 * Reads the options, then opens the backup that -restore names or connects to the server (and
	 * starts the backup that -backup names). Returns the names of the databases to import: those of
	 * the backup, or those given (else the database of the URL), each of which must exist.
	 */
	protected Set<String> open(BridgeOptions bridgeOptions) throws MIRException {
		options = new ImportOptions(bridgeOptions);
		// A restore path takes precedence, and no connection is opened, so the names and the
		// versions all come from the backup options.
		if (options.getRestorePath() != null) {
			proxy = new DenodoMetadataProxy(options.getRestorePath());
			BackupDenodoOptions backup;
			try {
				backup = proxy.loadBackupDenodoOptions();
			} catch (IOException e) {
				throw new MIRException(e);
			}
			if (backup == null) {
				// A restore folder without its options file is reported with the path of the
				// BackupDenodoOptions.mdt that was expected.
				throw new MIRException(BLIB.ERR_MISSING_REQUIRED_FILE.getMessage(new File(options.getRestorePath(), "BackupDenodoOptions.mdt")));
			}
			majorVersion = backup.getDatabaseMajorVersion();
			minorVersion = backup.getDatabaseMinorVersion();
			serverName = backup.getImportOptions().getUrl();
			return backup.getDatabasesNames();
		}
		connect();
		// The linked set drops duplicate names but keeps the order in which they were given.
		LinkedHashSet<String> names = new LinkedHashSet<>(options.getDatabasesNames());
		try {
			if (names.isEmpty()) {
				// With no names given, the connection's catalog is used, which is the database of
				// the URL.
				names.add(connection.getCatalog());
			}
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
		Set<String> existing = databaseNames();
		for (String name : names) {
			// Each name is checked against the server's catalogs, and the first unknown name ends
			// the import.
			if (!existing.contains(name)) {
				throw new MIRException(MBI_DENODO.MSG_DATABASE_DOESNT_EXIST.getMessage(name));
			}
		}
		if (options.getBackupPath() != null) {
			proxy = new DenodoMetadataProxy(options.getBackupPath());
			// The backup options are written only after the names are checked, and they record the
			// final list and the server version, so a restore can replay the same import.
			proxy.saveBackupDenodoOptions(new BackupDenodoOptions(options, names, majorVersion, minorVersion));
		}
		return names;
	}

	protected void connect() throws MIRException {
		try {
			Class.forName(DRIVER);
		} catch (ClassNotFoundException e) {
			throw new MIRException(MBI_DENODO.MSG_LOAD_DRIVER_FAILED.getMessage(DRIVER));
		}
		// The driver logs through Log4j: its messages go to the bridge's log.
		appender = new Log4jAppender(log);
		// The appender is started before it is attached to the root logger; close detaches it and
		// then stops it.
		appender.start();
		((org.apache.logging.log4j.core.Logger) LogManager.getRootLogger()).addAppender(appender);
		try {
			connection = DriverManager.getConnection(options.getUrl(), options.getUser(), options.getPassword());
			MBI_DENODO.DBG_CONNECTED.log();
			java.sql.DatabaseMetaData metaData = connection.getMetaData();
			MBI_DENODO.MSG_DRIVER_INFO.log(metaData.getDriverName(), metaData.getDriverVersion(), metaData.getDriverMajorVersion(), metaData.getDriverMinorVersion());
			// The server version is stored for the version check below and for createModel.
			majorVersion = metaData.getDatabaseMajorVersion();
			minorVersion = metaData.getDatabaseMinorVersion();
			MBI_DENODO.MSG_DENODO_INFO.log(metaData.getDatabaseProductName(), metaData.getDatabaseProductVersion(), majorVersion, minorVersion);
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
		if (majorVersion < DenodoConstants.VERSION_6) {
			// This check comes after the connection is open; the callers' finally blocks close it.
			throw new MIRException(MBI_DENODO.ERR_UNSUPPORTED_VERSION.getMessage());
		}
		serverName = options.getUrl();
	}

	protected void close() {
		try {
			// Both fields are checked for null, so close also works after a connect that failed
			// partway or never ran.
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			// A failure while closing is only logged at debug level and never thrown.
			BLIB.DBG_DEBUG.log(e, "Closing the connection");
		}
		// Resetting the field makes a second call to close do nothing.
		connection = null;
		if (appender != null) {
			((org.apache.logging.log4j.core.Logger) LogManager.getRootLogger()).removeAppender(appender);
			appender.stop();
			appender = null;
		}
	}

	/** The databases of the server (its JDBC catalogs). */
	protected Set<String> databaseNames() throws MIRException {
		Set<String> names = new LinkedHashSet<>();
		try (ResultSet rs = connection.getMetaData().getCatalogs()) {
			while (rs.next()) {
				names.add(rs.getString(1));
			}
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
		return names;
	}

	/** Loads one database into the database, views and dependencies, from the backup or the server (then backs them up). */
	protected void load(String name) throws MIRException {
		MBI_DENODO.MSG_LOADING_METADATA_FROM_DENODO.log(name);
		views.clear();
		dependencies.clear();
		if (options.getRestorePath() != null) {
			// A database that is not in the backup fails the same way as a database that is
			// missing on the server.
			database = proxy.loadDatabase(name);
			if (database == null) {
				throw new MIRException(MBI_DENODO.MSG_DATABASE_DOESNT_EXIST.getMessage(name));
			}
			proxy.load(this, name);
		} else {
			loadFromServer(name);
			// The proxy exists here only when -backup was given, and each database is saved right
			// after it is loaded.
			if (proxy != null) {
				proxy.save(this, name);
			}
		}
	}

	private void loadFromServer(String name) throws MIRException {
		database = new Database(name, "");
		// Maps each data source name to its element; it holds only JDBC sources and delimited-file
		// sources with a local route.
		Map<String, Element> sources = new HashMap<>();
		for (String[] row : query("SELECT name, subtype FROM GET_ELEMENTS() WHERE input_database_name = ? AND input_type = ?", name, DenodoConstants.ELEMENT_TYPE_DATA_SOURCE)) {
			if (DenodoConstants.ELEMENT_SUBTYPES_JDBC.equals(row[1])) {
				String vql = describe("DATASOURCE " + DenodoConstants.DESC_VQL_DATA_SOURCE_TYPE_JDBC, row[0]);
				DataSourceJdbc dataSource = new DataSourceJdbc("", "", row[0], "");
				dataSource.setDatabaseAdapter(property(vql, "DATABASENAME"));
				dataSource.setDatabaseVersion(property(vql, "DATABASEVERSION"));
				dataSource.setDatabaseURI(property(vql, "DATABASEURI"));
				sources.put(row[0], dataSource);
			} else if (DenodoConstants.ELEMENT_SUBTYPES_DF.equals(row[1])) {
				String vql = describe("DATASOURCE " + DenodoConstants.DESC_VQL_DATA_SOURCE_TYPE_DF, row[0]);
				Matcher route = Pattern.compile(DenodoConstants.DATA_SOURCE_TYPE_DF_ROUTE_TYPE_LOCAL + "\\s+'[^']*'\\s+'([^']*)'").matcher(vql);
				if (route.find()) {
					DataSourceDelimitedFile dataSource = new DataSourceDelimitedFile();
					dataSource.setDataSourceName(row[0]);
					dataSource.setFilePath(new File(route.group(1)));
					dataSource.setColumnDelimiter(property(vql, "COLUMNDELIMITER"));
					// A header is assumed unless HEADER is FALSE, in any case, so a missing
					// property counts as a header.
					dataSource.setHeader(!"FALSE".equalsIgnoreCase(property(vql, "HEADER")));
					sources.put(row[0], dataSource);
				}
			}
		}
		Map<String, View> byName = new HashMap<>();
		// The view filter from the options is appended to the WHERE clause, so filtered-out views
		// are never loaded and dependencies on them find no source.
		for (String[] row : query("SELECT name, view_type, description, folder FROM GET_VIEWS() WHERE input_database_name = ?" + options.getViewFilter("name"), name)) {
			int type = Integer.parseInt(row[1]);
			// Only the direct dependencies of the view are read (depth 1); the view_type of the
			// first row names the kind of a derived view.
			List<String[]> uses = query("SELECT view_type, dependency_name, dependency_type FROM VIEW_DEPENDENCIES() WHERE input_view_database_name = ? AND input_view_name = ? AND depth = 1", name, row[0]);
			// A base view gets BASE_VIEW_TYPE, a derived view with no dependencies gets
			// DERIVED_VIEW_TYPE_SELECT, and any other view takes the view_type of its first
			// dependency row.
			View view = new View(row[0], row[2], row[3], type, type == DenodoConstants.VIEW_TYPE_BASE_VIEW ? DenodoConstants.BASE_VIEW_TYPE
					: uses.isEmpty() ? DenodoConstants.DERIVED_VIEW_TYPE_SELECT : uses.get(0)[0], name);
			// DESC VQL VIEW needs version 7.
			if (majorVersion >= DenodoConstants.VERSION_7) {
				view.setSqlText(describe("VIEW", row[0]));
			}
			for (String[] use : uses) {
				// Each JDBC dependency on a loaded JDBC source yields a table; when there are
				// several, the last one is the one kept.
				if (DenodoConstants.DATA_SOURCE_TYPE_JDBC.equals(use[2]) && sources.get(use[1]) instanceof DataSourceJdbc) {
					DataSourceJdbc dataSource = (DataSourceJdbc) sources.get(use[1]);
					String relation = property(view.getSqlText(), "RELATIONNAME");
					// The table name comes from RELATIONNAME in the view's VQL, so RELATIONNAME =
					// 'orders' gives orders, and the view's own name is used when that property is
					// empty; the schema comes from SCHEMANAME.
					DataSourceJdbc table = new DataSourceJdbc(relation.isEmpty() ? view.getName() : relation, "", dataSource.getDataSourceName(), property(view.getSqlText(), "SCHEMANAME"));
					table.setDatabaseAdapter(dataSource.getDatabaseAdapter());
					table.setDatabaseVersion(dataSource.getDatabaseVersion());
					table.setDatabaseURI(dataSource.getDatabaseURI());
					// A view counts as created from a query when its VQL has a non-empty
					// SQLSENTENCE.
					view.setCreateFromQuery(!property(view.getSqlText(), "SQLSENTENCE").isEmpty());
					view.setDataSourceJdbc(table);
				}
			}
			for (String[] column : query("SELECT column_name, column_description, column_type_name, column_type_length, column_type_decimals, column_is_nullable FROM GET_VIEW_COLUMNS() WHERE input_database_name = ? AND input_view_name = ?", name, row[0])) {
				// A length or decimals value that is empty or not a number becomes 0; a column is
				// nullable unless column_is_nullable is false.
				view.addFeature(new Feature(column[0], column[1], column[2], toInt(column[3]), toInt(column[4]), !"false".equalsIgnoreCase(column[5])));
			}
			views.add(view);
			byName.put(view.getName(), view);
		}
		// Column dependencies are read in a second pass, after every view has been loaded, so
		// byName can resolve a dependency on a view that comes later.
		for (View view : views) {
			for (String[] row : query("SELECT column_name, dependency_name, dependency_column_name, dependency_type FROM COLUMN_DEPENDENCIES() WHERE input_view_database_name = ? AND input_view_name = ? AND depth = 1", name, view.getName())) {
				// The source is chosen by type: JDBC maps to the view's own table, a delimited
				// file to the data source of that name, and anything else to a view of this
				// database; a null source drops the dependency.
				Element source = DenodoConstants.DATA_SOURCE_TYPE_JDBC.equals(row[3]) ? view.getDataSourceJdbc()
						: DenodoConstants.DATA_SOURCE_TYPE_DF.equals(row[3]) ? sources.get(row[1]) : byName.get(row[1]);
				if (source != null) {
					dependencies.add(new Dependency(row[2], source, row[0], view.getName(), row[3]));
				}
			}
		}
	}

	/**
	 * Binds the values as strings to parameters 1, 2 and so on, and returns every row in memory,
	 * with a null cell turned into "" so callers can compare cells without null checks.
	 */
	private List<String[]> query(String sql, String... values) throws MIRException {
		List<String[]> rows = new ArrayList<>();
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setString(i + 1, values[i]);
			}
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					String[] row = new String[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
					}
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			// The error message carries the SQL text together with the driver's message.
			throw new MIRException(MBI_DENODO.ERR_SQL_QUERY_FAILED.getMessage(e.getMessage(), sql), e);
		}
		return rows;
	}

	/** The VQL that creates an element (DESC VQL VIEW name, DESC VQL DATASOURCE JDBC name, ...). */
	private String describe(String kind, String name) throws MIRException {
		List<String> vql = new ArrayList<>();
		// The name is double-quoted with any inner quotes doubled, so a"b becomes "a""b"; only the
		// first column of each row is kept, and the rows are joined with newlines.
		for (String[] row : query("DESC VQL " + kind + " \"" + name.replace("\"", "\"\"") + "\"")) {
			vql.add(row[0]);
		}
		return String.join("\n", vql);
	}

	/** The value of a KEY = 'value' (or KEY = WORD) property in VQL; "" when it has none. */
	static String property(String vql, String key) {
		// The key must start at a word boundary and be followed by "=" and then either a quoted
		// value with '' escapes or a bare word; only the first match counts, so DESCRIPTION =
		// 'it''s' gives it's, and HEADER = false gives false.
		Matcher m = Pattern.compile("\\b" + key + "\\s*=\\s*(?:'((?:[^']|'')*)'|(\\w+))").matcher(vql);
		return !m.find() ? "" : m.group(1) != null ? m.group(1).replace("''", "'") : m.group(2);
	}

	/**
	 * Trims the value before parsing, so " 12 " gives 12, while an empty value or any other
	 * non-number gives 0.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	protected MIRDirectoryStructureModel createDirectory(int profileId) {
		MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
		directory.setName(serverName);
		directory.setImportDate(MIRDate.getCurrentDate());
		MIRMetadataOrigin origin = generateMetadataOrigin();
		// The caller picks the profile: SERVER for an import and BROWSING for browse.
		origin.setProfileId(profileId);
		directory.addMetadataOrigin(origin);
		return directory;
	}

	protected static MIRStoreContent createContent(MIRDirectoryStructureModel directory, String name) {
		MIRStoreContent content = new MIRStoreContent();
		content.setName(name);
		// The database name serves as both the name and the native id of the content, which is
		// added to the directory here.
		content.setNativeId(name);
		content.setNativeType("Database");
		directory.addFolderContent(content);
		return content;
	}

	protected MIRStoreModel createModel(String name) throws MIRException {
		MBI_DENODO.MSG_SET_MODELPROP.log();
		MIRStoreModel model = new MIRStoreModel();
		model.setName(name);
		model.setSystemType("DENODO");
		model.setSystemMajorVersion(majorVersion);
		model.setSystemMinorVersion(minorVersion);
		MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE);
		model.addMetadataOrigin(origin);
		// The converter depends on the version of the current server, and build uses it for every
		// field type.
		converter = new MIRDataTypeConverter(new MIRDataStoreVersion("DENODO", majorVersion, minorVersion, 0), "DENODO");
		// Clearing the index here means classifiers live only as long as the model that
		// createModel returns.
		classifiers.clear();
		return model;
	}

	/** Adds the loaded database to the model: a schema, the folders of its views, the views and their fields. */
	protected void build(MIRStoreModel model) {
		MIRDatabaseSchema schema = new MIRDatabaseSchema();
		schema.setName(database.getName());
		schema.setDescription(database.getDescription());
		model.addDataPackage(schema);
		for (View view : views) {
			MIRPackage parent = schema;
			// Each non-empty folder name goes one level deeper, and an existing design package
			// with that name is reused, so the folders "", "sales" and "eu" give schema/sales/eu.
			for (String folder : view.getFolders()) {
				if (!folder.isEmpty()) {
					MIRNamespaceElement child = parent.getNamespaceElement(folder);
					if (!(child instanceof MIRDesignPackage)) {
						child = new MIRDesignPackage();
						child.setName(folder);
						parent.addNamespaceElement(child);
					}
					parent = (MIRPackage) child;
				}
			}
			MIRSQLViewEntity entity = new MIRSQLViewEntity();
			entity.setName(view.getName());
			entity.setDescription(view.getDescription());
			entity.setNativeType(view.getViewTypeName());
			entity.setViewStatement(view.getSqlText());
			parent.addNamespaceElement(entity);
			classifiers.put(view.getDatabaseName() + "." + view.getName(), entity);
			// Positions start at 1, because position is incremented before it is set.
			short position = 0;
			for (Feature feature : view.getFeatures()) {
				MIRSQLViewAttribute attribute = new MIRSQLViewAttribute();
				attribute.setName(feature.getName());
				attribute.setDescription(feature.getDescription());
				attribute.setOptional(feature.isNullable());
				attribute.setPosition(++position);
				MIRDerivedType type = converter.getImportType(feature.getTypeName(), feature.getLength(), feature.getScale(), feature.getTypeName());
				// Each converted type derives from the model's base type for its logical data type
				// and is added to the model.
				type.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(type.getDataType())));
				model.addType(type);
				attribute.addType(type);
				entity.addFeature(attribute);
			}
		}
		for (Dependency dependency : dependencies) {
			// The target is looked up among the views of the current database; a null target makes
			// link skip the dependency.
			pending.put(dependency, classifiers.get(database.getName() + "." + dependency.getDstViewName()));
		}
	}

	/** The lineage of the built views: each field from the fields of the views, tables and files it depends on. */
	protected void link(MIRStoreModel model) {
		for (Map.Entry<Dependency, MIRClassifier> entry : pending.entrySet()) {
			Dependency dependency = entry.getKey();
			MIRClassifier target = entry.getValue();
			// Sources are resolved only now, so in a single model the views built for later
			// databases can be found.
			MIRClassifier source = getSource(model, dependency.getSrcElement());
			MIRFeature feature = target == null ? null : target.getFeature(dependency.getDstColumnName());
			if (feature != null && source != null) {
				MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
				for (String column : dependency.getSrcColumnNames()) {
					MIRFeature sourceFeature = source.getFeature(column.trim());
					// A source column that is missing on a table or file is created at the next
					// position, so a table with two columns gets the new one at position 3; a
					// column missing on a view is skipped.
					if (sourceFeature == null && !(source instanceof MIRSQLViewEntity)) {
						sourceFeature = new MIRAttribute();
						sourceFeature.setName(column.trim());
						sourceFeature.setPosition((short) (source.getFeatureCount() + 1));
						source.addFeature(sourceFeature);
					}
					if (sourceFeature != null) {
						MIRBridgeLib.addSourceFeature(map, sourceFeature);
					}
				}
			}
		}
		// Clearing pending makes the next link, in the multi-model import, start from the next
		// database's dependencies only.
		pending.clear();
		// Type factorization runs once, after all the lineage has been added.
		MIRTypeLib.factorizeTypes(model);
	}

	/** The classifier of the element a view depends on: a view, a table of a JDBC data source's connection, or a file. */
	private MIRClassifier getSource(MIRStoreModel model, Element element) {
		switch (element.getElementType()) {
		case DenodoConstants.VIEW:
			View view = (View) element;
			return classifiers.get(view.getDatabaseName() + "." + view.getName());
		case DenodoConstants.JDBC:
			DataSourceJdbc table = (DataSourceJdbc) element;
			// There is one store connection per data source name, created on first use with the
			// adapter as its system type and the URI as its connection.
			MIRStoreConnection connection = model.getStoreConnection(table.getDataSourceName());
			if (connection == null) {
				connection = new MIRStoreConnection();
				connection.setName(table.getDataSourceName());
				connection.setNativeType(DenodoConstants.DATA_SOURCE_TYPE_JDBC);
				connection.setSystemType(table.getDatabaseAdapter());
				connection.setConnection(table.getDatabaseURI());
				model.addStoreConnection(connection);
			}
			// The schema package and the table class are reused by name, so repeated dependencies
			// on the same table share one classifier.
			MIRConnectionPackage schema = connection.getConnectionPackage(table.getSchemaName());
			if (schema == null) {
				schema = new MIRConnectionPackage();
				schema.setName(table.getSchemaName());
				schema.setNativeType(DenodoConstants.NATIVE_TYPE_SCHEMA);
				connection.addConnectionPackage(schema);
			}
			MIRClassifier classifier = schema.getClassifier(table.getName());
			if (classifier == null) {
				classifier = new MIRClass();
				classifier.setName(table.getName());
				schema.addClassifier(classifier);
			}
			return classifier;
		case DenodoConstants.DELIMITED_FILE:
			DataSourceDelimitedFile dataSource = (DataSourceDelimitedFile) element;
			StringBuilder name = new StringBuilder();
			// The file path is split into a connection namespace for its folders, and name
			// receives the file name that is used below.
			MIRConnectionNamespace folder = MIRBridgeLib.getConnectionNamespace(model, dataSource.getFilePath().getPath(), name);
			MIRClassifier file = (MIRClassifier) folder.getNamespaceElement(name.toString());
			if (file == null) {
				file = new MIRFlatTextFile();
				file.setName(name.toString());
				file.setNativeType(DenodoConstants.DATA_SOURCE_TYPE_DF);
				MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
				descriptor.setDelimiter(dataSource.getColumnDelimiter());
				// A file with a header skips its first row.
				descriptor.setFirstRowsToSkip(dataSource.isHeader() ? 1 : 0);
				((MIRFlatTextFile) file).addFlatFileDescriptor(descriptor);
				folder.addNamespaceElement(file);
			}
			return file;
		default:
			// Any other element type gives null, and link then skips the dependency.
			return null;
		}
	}
}
