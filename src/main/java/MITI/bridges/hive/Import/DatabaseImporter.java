/*
 * Base importer for Hive metadata: the constructor loads the JDBC driver once and builds a
 * HiveEnvironmentImporter that owns the connection. Subclasses then fill the in-memory stores
 * through the protected add methods while loading. The usual order is getAllSchemaNames or
 * setValidatedSchema to fill schemas, optionally clearFilteredSchemes, then loadMetadata, which
 * reads time properties and classifiers and closes the connection. Callers read results through
 * getters that return the live collections, and metadataStoresClear empties every store for reuse.
 * SQL failures pass through processCriticalException, where connection-class SQL states abort the
 * import and other SQL states are only logged.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.FilterValidator;
import MITI.bridges.jdbc4.Import.database.IJDBCSessionClosable;
import MITI.bridges.jdbc4.Import.database.IMultiModelDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.options.IJDBConnectionOptions;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class DatabaseImporter implements FilterValidator.ISchemaNamesProvider, IJDBCSessionClosable, IQuerySyntaxAdapter, IMultiModelDatabaseImporter {
    protected static final String TABLE_OWNER_PROPERTY = "Owner";
    protected static final String TABLE_CREATE_TIME_PROPERTY = "CreateTime";
    protected static final String TABLE_LAST_MODIFIED_TIME_PROPERTY = "last_modified_time";
    protected static final String TABLE_TRANSIENT_LASTDDLTIME = "transient_lastDdlTime";
    protected static final String TABLE_LOCATION_PROPERTY = "Location";
    protected static final String TABLE_SERDELIB_PROPERTY = "SerDe Library";
    protected static final String TABLE_INPUTFORMAT_PROPERTY = "InputFormat";
    protected static final String TABLE_OUTPUTFORMAT_PROPERTY = "OutputFormat";
    protected static final String TBLPROPERTIES_UDP = "TBLPROPERTIES";
    public static final String DEAFULT_MODEL_NAME = "Hive Metastore";
    public static final String PROCEDURE = "PROCEDURE";
    public static final String FUNCTION = "FUNCTION";

    /**
     * Static, so it affects every importer built afterwards. When false, the constructor creates
     * no environment and dbEnv stays null. The same value is passed to each new
     * HiveEnvironmentImporter as its canCreateConnection flag.
     */
    public static boolean isRequireDatabaseConnection = true;

    protected HiveImportOptions options = null;
    private StringWriter driverLog = null;
    protected MIRDataTypeConverter typeConverter = null;


    protected MIRDate creationDate = null;
    protected MIRDate modificationDate = null;

    protected HashSet<String> catalogs = new HashSet<String>();
    protected ArrayList<Schema> schemas = new ArrayList<Schema>();

    /**
     * Keys come from buildTableHash of schema and table name, so adding a classifier with the same
     * schema and name replaces the earlier entry instead of adding a second one.
     */
    protected Hashtable<Integer, Classifier> classifiers = new Hashtable<>();
    protected ArrayList<Feature> features = new ArrayList<>();

    protected ArrayList<KeyColumn> ckColumns = new ArrayList<>();
    protected ArrayList<Association> fkColumns = new ArrayList<Association>();
    protected ArrayList<IndexMember> idxMembers = new ArrayList<IndexMember>();
    protected ArrayList<SqlText> sqlTexts = new ArrayList<>();
    /**
     * Set only when a SQL state in class 08 reaches processCriticalException, and never reset by
     * this class.
     */
    protected boolean isCriticalExceptionOccurred = false;

    /**
     * When the options ask to succeed on network errors, every exception is logged and the method
     * returns normally. Otherwise a SQLException with state such as 08S01 marks the import
     * critical, tells the environment, runs the subclass hook and throws. A SQLException with any
     * other state, or no state, is only logged, so the caller carries on. Any non-SQL exception is
     * always rethrown as a MIRException.
     */
    protected synchronized void processCriticalException(Exception e) throws MIRException {
        if (options.isSuccessOnNetworkErrors()) {
            BLIB.DBG_DEBUG.log("Exception [" + e.getMessage() +  "] was ignored by user request");
        } else if (e instanceof SQLException) {
            SQLException sqle = (SQLException)e;
            String msgState = sqle.getSQLState();
            // SQL state class "08" denotes a connection exception
            if (msgState != null && msgState.startsWith("08")) {
                isCriticalExceptionOccurred = true;
                dbEnv.setCriticalErrorOn();
                // The hook runs after the flag and the environment are updated but before the
                // throw, so an override already sees the failed state.
                postProcessCriticalException();
                throw new MIRException(e.getMessage());
            } else {
                BLIB.DBG_DEBUG.log("SQLException state:" + msgState);
            }
        } else {
            throw new MIRException(e.getMessage());
        }
    }

    public boolean isCriticalExceptionOccurred() {
        return isCriticalExceptionOccurred;
    }

    /**
     * Empty by default; it runs under the same lock as processCriticalException, so an override
     * must not wait on another thread that needs that lock.
     */
    protected synchronized void postProcessCriticalException() {
    }


    /**
     * The fetch size, forward direction and query timeout come from the options. A driver that
     * rejects any of these setters turns the static flag off, so later statements from every
     * importer skip the tuning. Setters that succeeded before the failing one stay applied to this
     * statement.
     */
    protected Statement createStatement(final Connection dbConn) throws SQLException {
        Statement statement = dbConn.createStatement();

        if (isDriverSupport) {
            try {
                statement.setFetchSize(options.getFetchSize());
                statement.setFetchDirection(ResultSet.FETCH_FORWARD);
                statement.setQueryTimeout(options.getQueryTimeout());
                // Zero means no limit on column value size under JDBC.
                statement.setMaxFieldSize(0);

            } catch (Exception e) {
                isDriverSupport = false;
                BLIB.DBG_DEBUG.log("The Statement setQueryTimeout method is not supported by driver");
            }

        }
        return statement;
    }

    /**
     * Called once per schema by initSchemes; the default does nothing.
     */
    protected void initSchema(Connection dbConn, Schema schema) throws MIRException {
    }

    /**
     * Empties every store, but leaves the dates, the converter and the critical flag as they are.
     */
    public void metadataStoresClear() {
        catalogs.clear();
        schemas.clear();
        classifiers.clear();
        features.clear();

        ckColumns.clear();
        fkColumns.clear();

        idxMembers.clear();
        sqlTexts.clear();
    }

    protected HiveEnvironmentImporter dbEnv = null;

    /**
     * The environment is built through createDatabaseEnvironment, so the driver load and
     * connection failures surface here as MIRException.
     */
    public DatabaseImporter(HiveImportOptions options) throws MIRException {
        this.options = options;

        if(isRequireDatabaseConnection) {
            if (dbEnv == null) {
                dbEnv = createDatabaseEnvironment(options);
            } else {
                BLIB.DBG_DEBUG.log(String.format("Reused database environment for %s %s",dbEnv.getProductName(),dbEnv.getStrVersion()));
            }
            setLogWriter();
        }
    }

    private void setLogWriter() {
      // Passing null turns off DriverManager logging for the whole JVM, not only for this
      // importer.
      DriverManager.setLogWriter(null);
    }

    protected final void addCatalog(String catalogName) {
        if (catalogName != null) {
            catalogs.add(catalogName);
        }
    }


    protected final void addSchema(Schema schema) {
        if (schema != null) {
            schemas.add(schema);
        }
    }

    public final List<Schema> getSchemas() {
        return schemas;
    }

    /**
     * The key is the String hash of schema and table joined by a dot. For example, schema sales
     * and table orders hash the text sales.orders.
     */
    public static Integer buildTableHash(String schemaName, String fullTablename) {
        return new String(schemaName + "." + fullTablename).hashCode();
    }

    /**
     * The add methods are synchronized so loaders may call them from several threads. The getters
     * are not synchronized and return the live collections.
     */
    protected final synchronized void addClassifier(Classifier classifier) {
        if (classifier != null) {
            classifiers.put(buildTableHash(classifier.getSchemaName(), classifier.getName()), classifier);
        }
    }

    public final Hashtable<Integer, Classifier> getClassifiers(){
        return classifiers;
    }

    /**
     * Returns null when no classifier was stored under that key.
     */
    public final Classifier searchClassifier(Integer classifierID
    ) {
            return classifiers.get(classifierID);
    }

    protected final synchronized void addFeature(final Feature feature) {
        if (feature != null) {
            features.add(feature);
        }
    }

    public final List<Feature> getFeatures() {
        return features;
    }

    protected final synchronized void addIndexMember(final IndexMember indexMember) {
        if (indexMember != null) {
            idxMembers.add(indexMember);
        }
    }

    public final List<IndexMember> getIndexMembers() {
        return idxMembers;
    }


    protected final synchronized void addSqlText(final SqlText sqlText) {
        if (sqlText != null) {
            sqlTexts.add(sqlText);
        }
    }

    public final List<SqlText> getSqlTexts() {
        return sqlTexts;
    }

    /**
     * Reads the time properties before the classifiers, both on the environment's connection, and
     * then closes that connection. The schemas list must already be filled, because
     * loadClassifiers gets it as its filter. Features and indexes are not loaded here.
     */
    public void loadMetadata() throws MIRException {


        MBI_APCHHIVE.MSG_LOADING_METADATA_FROM_DBMS.log(getProductName());
        loadTimeProperties(dbEnv.getDbConnection());
        MBI_APCHHIVE.MSG_LOADING_CLASSIFIERS.log();
        loadClassifiers(dbEnv.getDbConnection(), schemas);

        dbEnv.closeConnection();
    }

    protected abstract boolean isCaseSensitive();

    protected abstract void loadSchemas(final Connection dbConn) throws MIRException;

    protected abstract void loadClassifiers(final Connection dbConn, Collection<Schema> schemaNames) throws MIRException;

    protected abstract void loadTimeProperties(Connection dbConn) throws MIRException;

    protected abstract void loadFeatures(final Connection dbConn) throws MIRException;

    protected abstract void loadIndexes(final Connection dbConn) throws MIRException;


    /**
     * Built lazily from the Hive type and version and cached. If the constructor throws, the field
     * stays null, null is returned, and the next call tries again.
     */
    public MIRDataTypeConverter getTypeConverter() {
        if (typeConverter != null) {
            return typeConverter;
        }

        try {
            typeConverter = new MIRDataTypeConverter(new MIRDataStoreVersion(
                    getDbType(),
                    getMajorVersion(),
                    getMinorVersion(),
                    0),
                    "MIRGENERIC"
            );
        } catch (MIRException e) {
        }
        return typeConverter;
    }


    public String getHostName() {
        String hostName = "";
        int hostPos = -1;

        String cs = options.getConnectionString();
        int i = cs.indexOf("://");

        if (i != -1) {
            hostPos = i + 3;
            int j = cs.indexOf(':', i + 3);

            if (j == -1) {
                j = cs.length();
            }

            i = j;
            j = cs.indexOf('/', hostPos);

            if (j == -1) {
                j = cs.length();
            }

            // Keeps the smaller end position, so whichever delimiter comes first bounds the host.
            if (i > j) {
                i = j;
            }

            j = cs.indexOf('?', hostPos);

            if (j == -1) {
                j = cs.length();
            }

            if (i > j) {
                i = j;
            }

            hostName = cs.substring(hostPos, i);
        }

        return hostName;
    }

    public String getDomainName() {
        return options.getConnectionString();
    }

    public String getDbName() {
        return DEAFULT_MODEL_NAME;
    }

    public String getDescription() {
        return "";
    }
    public String getVendorName() {
        return "Apache";
    }
    public String getProductName() {
        return dbEnv.getProductName();
    }
    public int getMajorVersion() {
        return dbEnv.getDatabaseMajorVersion();
    }
    public int getMinorVersion() {
        return dbEnv.getDatabaseMinorVersion();
    }
    public int getSystemReleaseVersion() {
        return getMajorVersion();
    }
    public boolean getStoresLowerCase() {
        return dbEnv.getStoresLowerCase();
    }
    public boolean getStoresLowerCaseQuoted() {
        return dbEnv.getStoresLowerCaseQuoted();
    }
    public boolean getStoresMixedCase() {
        return dbEnv.getStoresMixedCase();
    }
    public boolean getStoresMixedCaseQuoted() {
        return dbEnv.getStoresMixedCaseQuoted();
    }
    public boolean getStoresUpperCase() {
        return dbEnv.getStoresUpperCase();
    }
    public boolean getStoresUpperCaseQuoted() {
        return dbEnv.getStoresMixedCaseQuoted();
    }
    public String getStrVersion() {
        return dbEnv.getStrVersion();
    }



    /**
     * Checks only that the environment holds a non-null connection; no query is sent to the
     * server.
     */
    public final boolean testConnection() {
        return testConnection(dbEnv.getDbConnection());
    }

    protected boolean testConnection(Connection conn) {
        return conn != null;
    }

    /**
     * A failed close goes through processCriticalException, so a connection-class state throws and
     * any other SQL error is only logged.
     */
    public void close(ResultSet object) throws MIRException {
        if (object != null) {
            try {
                object.close();
            } catch (SQLException e) {
                processCriticalException(e);
            }
        }
    }

    public void close(Statement object) throws MIRException {
        if (object != null) {
            try {
                object.close();
            } catch (SQLException e) {
                processCriticalException(e);
            }
        }
    }

    /**
     * Always throws. Before that it logs any buffered driver output and empties the buffer so the
     * same text is not logged twice.
     */
    protected void handleLoadingDbObjectException(Exception e, String msg
    ) throws MIRException {

        if (driverLog != null) {
            StringBuffer sb = driverLog.getBuffer();
            if (sb.length() > 0) {
                BLIB.DBG_DEBUG.log(driverLog.getBuffer().toString());
            }
            sb.delete(0, sb.length());
        }

        MBI_APCHHIVE.SQL_EXCEPTION.log(e, e.getMessage());
        throw new MIRException(msg, e);
    }

    public String getDbType() {
        return "HIVE";
    }

    /**
     * Falls back to MIRDate.NONE until loadTimeProperties has set the field.
     */
    public MIRDate getModificationDate() {
        return modificationDate != null ? modificationDate : getDefaultDate();
    }

    public MIRDate getCreationDate() {
        return creationDate != null ? creationDate : getDefaultDate();
    }

    protected MIRDate getDefaultDate() {
        return MIRDate.NONE;
    }

    protected MIRException prepareLoadDbObjectsException(String msg, SQLException e) {
        return new MIRException(msg, e);
    }

    /**
     * Maps JDBC column metadata onto a Feature; the type name goes to the type and the type
     * display name to the display field.
     */
    protected Feature createFeature(String databaseName,
                                    String schemaName,
                                    String tableName,
                                    String columnName,
                                    String columnComment,
                                    String columnType,
                                    String columnTypeName,
                                    int columnSize,
                                    int decimalDigits,
                                    int nullable,
                                    int ordinalPosition,
                                    String defaultValue) {


        Feature feature = new Feature(schemaName, tableName, columnName);
        feature.setComment(columnComment);
        feature.setTypeName(columnType);
        feature.setTypeDisplayName(columnTypeName);
        feature.setSize(columnSize);
        feature.setScale(decimalDigits);

        // Only columnNoNulls makes the feature non-nullable, so an unknown nullability is treated
        // as nullable.
        if (nullable == DatabaseMetaData.columnNoNulls) {
            feature.setNullable(false);
        } else { // NULLABLE or columnNullableUnknown
            feature.setNullable(true);
        }

        feature.setPosition(ordinalPosition);

        feature.setDefaultValue(defaultValue);

        return feature;
    }


    /**
     * Passes this importer as the schema-name provider, so the check can ask it for the schema
     * names found on the server.
     */
    public Set<String> validateSchemaOption() throws MIRException {
        return new FilterValidator(options.getSchemasText()).validateSchema(this, true);
    }

    public void initSchemes() throws MIRException {
        for (Schema schema : schemas) {
            initSchema(dbEnv.getDbConnection(), schema);
        }
    }

    /**
     * Replaces the schemas list with what loadSchemas finds. A closed connection or a load failure
     * goes through handleLoadingDbObjectException and is rethrown. Names are collected into a set,
     * so duplicate names appear once.
     */
    public Set<String>  getAllSchemaNames() throws MIRException {

        schemas.clear();

        try {

            final Connection dbConn = dbEnv.getDbConnection();

            if (dbConn == null) {
                throw new MIRException("The connection was closed.");
            }
            loadSchemas(dbConn);

        } catch (MIRException e) {
            handleLoadingDbObjectException(e , e.getMessage());
        }


        Set <String> schemaNames = new HashSet<>();
        for (Iterator<Schema> i = schemas.iterator(); i.hasNext(); ) {
            Schema schema = i.next();
            schemaNames.add(schema.getName());
        }

        return schemaNames;
    }


    /**
     * Removes every schema whose name is in the given set. Matches are gathered first and removed
     * afterwards, so the list is not changed while it is being iterated.
     */
    public void clearFilteredSchemes (final Set<String> schemes) {
        MBI_APCHHIVE.MSG_LOADING_SCHEMAS.log();
        HashSet<Schema> toRemove = new HashSet<Schema>();
        for (Iterator<Schema> i = schemas.iterator(); i.hasNext(); ) {
            Schema schema = i.next();
            if (schemes.contains(schema.getName())) {
                toRemove.add(schema);
            }
        }

        for (Iterator<Schema> iter = toRemove.iterator(); iter.hasNext(); ) {
            schemas.remove(iter.next());
        }
    }


    /**
     * Removes and returns whichever entry the Hashtable enumerates first, so the order is not
     * defined. On an empty table nextElement throws NoSuchElementException.
     */
    public Classifier unloadClassifier() {
        Integer classifierID = classifiers.keys().nextElement();
        return classifiers.remove(classifierID);
    }


    /**
     * Joins the names without quoting; for example, sales and orders give sales.orders.
     */
    public String buildQueryTableName(String schemaName, String fullTableName) {
        return String.format("%s.%s", schemaName, fullTableName);
    }

    /**
     * Ignores schema and table and returns the bare column name.
     */
    public String buildQueryColumnName(String schemaName, String fullTableName, String columnName) {
        return String.format("%s", columnName);
    }

    /**
     * Shared by all importers; createStatement clears it the first time a driver rejects a setter.
     */
    static boolean isDriverSupport = true;

    private static boolean isDriverLoaded = false;

    /**
     * The driver class is loaded at most once per JVM, tracked by a static flag. A missing driver
     * raises either ClassNotFoundException or NoClassDefFoundError, and both become the same
     * load-failed message. Any MIRException or SQLException is then rethrown through
     * handleLoadingDbObjectException with a message that includes the connection string.
     */
    public HiveEnvironmentImporter createDatabaseEnvironment(IJDBConnectionOptions opt)
            throws MIRException {

        HiveEnvironmentImporter DbEnviroment = null;

        try {
            if (!isDriverLoaded) {
                try {
                    Class.forName(opt.getDriverClassName());
                } catch (ClassNotFoundException e) {
                    throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(opt.getDriverClassName()));
                } catch(NoClassDefFoundError e) {
                    throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(opt.getDriverClassName()));
                }
                BLIB.DBG_DEBUG.log("Loaded JDBC driver (" + opt.getDriverClassName() + ")");
                isDriverLoaded = true;
            }

            DbEnviroment = getDatabaseEnvironmentImporterInstance(opt);

        } catch (SQLException | MIRException e) {
            handleLoadingDbObjectException(e, MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(
                                opt.getConnectionString(), e.getMessage())
                    );
        }

        return DbEnviroment;
    }


    /**
     * Factory hook so a subclass can supply its own environment type; it passes the static
     * connection flag through.
     */
    protected HiveEnvironmentImporter getDatabaseEnvironmentImporterInstance(IJDBConnectionOptions opt) throws MIRException, SQLException {
        return new HiveEnvironmentImporter(opt, isRequireDatabaseConnection);
    }

    protected final synchronized void addCandidateKeyColumn(KeyColumn col) {
        if (col != null) {
            ckColumns.add(col);
        }
    }

    public final List<KeyColumn> getCandidateKeyColumns() {
        return ckColumns;
    }

    protected final synchronized void addForeignKeyColumn(Association info) {
        if (info != null) {
            fkColumns.add(info);
        }
    }

    public final List<Association> getForeignKeyColumns() {
        return fkColumns;
    }

    public abstract SchemaChecksumData loadChecksumData() throws MIRException;

    public boolean isImportStoredProceduresLineage() {
        return false;
    }

    public Connection getHiveConnection() {
        return dbEnv.getDbConnection();
    }

    /**
     * Replaces the whole list with one schema of that name, skipping the server lookup in
     * getAllSchemaNames.
     */
    public void setValidatedSchema(String validatedSchema) {
        schemas.clear();
        addSchema(new Schema(validatedSchema));
    }
}
