/*
 * Holds the settings for one JDBC metadata import: driver class, connection URL, credentials,
 * catalog and schema selections, SQL filter printers, and a BigInteger bit set of optional object
 * kinds. The constructor trims the driver class and URL, then derives host and port from the URL.
 * setMiscellaneous parses a free-form option string into MiscParams. From it, it recomputes fetch
 * size, several bits of the bit set, backup and restore folders, profiling options, a packages
 * filter and several flags. getOptionsHash gathers the connection, user, filters and flags into
 * one String.format call. The password, filter printers, profiling options and parsed params are
 * transient and are not serialized.
 */
package MITI.bridges.jdbc4.Import.options;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.io.File;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImportOptions
        implements Serializable, IJDBConnectionOptions, IOptionsHash {

    private static final long serialVersionUID = -4315796127947183442L;

    private String className = null;
    protected String connectString = ""; // jdbc:mysql://localhost:3306/sakila
    /**
     * Keeps the last non-blank text given to setSchemas; getSchemasText returns it and
     * getOptionsHash includes it.
     */
    private String schemaFilterText = ""; // raw text from GUI input box
    /**
     * Insertion-ordered so that getCatalog can return the first catalog that was added.
     */
    private LinkedHashSet<String> m_catalogs = new LinkedHashSet<String>();
    private Set<String> m_schemas = new HashSet<String>();
    private static final String DELIMITERS = ";,";
    private String backupPath = null;
    private String restorePath = null;
    /**
     * Each OptionalObjectTypes constant owns the bit at its ordinal, and zero means every optional
     * kind is off. BigInteger is immutable, so every setBit or clearBit result must be assigned
     * back to this field.
     */
    BigInteger importModeOptional = BigInteger.valueOf(0);

    /**
     * The ordinals are bit positions in importModeOptional. setImportStoredProcedures clears
     * StoredProcedureStartIndex and the next two bits, so the three STORED_PROCEDURES constants
     * must stay adjacent and in this order.
     */
    public enum OptionalObjectTypes {
        KEY,
        INDEX,
        SYSOBJ,
        TYPE,
        STORED_PROCEDURES_SIGNATURE,
        STORED_PROCEDURES_CODE,
        STORED_PROCEDURES_LINEAGE,
        PUBLIC_SYNONYM
    }

    /**
     * SIGNATURE has ordinal 4, so bits 4, 5 and 6 are the signature, code and lineage bits. KEY is
     * 0, INDEX 1, SYSOBJ 2, TYPE 3 and PUBLIC_SYNONYM 7.
     */
    public static final int StoredProcedureStartIndex = OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal();

    private boolean isTriggerSupported = true;
    private boolean isSequencesSupported = true;

    /**
     * These printers stay null until a setter supplies one; until then the matching get...Filter
     * methods return an empty string.
     */
    private transient SqlFilterPrinter schemaPrn = null;
    private transient SqlFilterPrinter tablesPrn = null;
    private transient SqlFilterPrinter proceduresPrn = null;
    private transient JdbcSqlFilterPrinter packagesPrn = null;
    /**
     * Deserialization does not run initializers of transient fields, so after a round trip this is
     * null until dataQualityInit recreates it.
     */
    private transient DataQualityBridgeOptions profileOptions = new DataQualityBridgeOptions();
    private transient String password;
    private String user;
    protected String hostName = "";
    protected String port = "";

    /**
     * A null driver class or URL is kept as null, and other values are trimmed. Host and port are
     * parsed right away from the trimmed URL.
     */
    public ImportOptions(String driverClassName, String connectString) {
        this.className = driverClassName == null ? null : driverClassName.trim();
        this.connectString = connectString == null ? null : connectString.trim();
        parseConnectionString();
    }

    public void dataQualityInit() {
        profileOptions = new DataQualityBridgeOptions();
    }

    @Override
    public String getDriverClassName() {
        return className;
    }

    public void setDriverClassName(String dbms) {
        this.className = dbms;
    }

    @Override
    public String getConnectionString() {
        return connectString;
    }


    public boolean isImportStoredProcedures() {
        return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
    }

    public boolean isImportStoredProceduresCode() {
        return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
    }

    public boolean isImportStoredProceduresLineage() {
        return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_LINEAGE.ordinal());
    }

    /**
     * The setting must not be null, since isEmpty is called on it. All three stored-procedure bits
     * are cleared first, so a lower level never keeps bits from an earlier richer one. The levels
     * are cumulative: for example, the signature-and-code id sets bits 4 and 5 and leaves bit 6
     * clear. A non-empty id that matches no branch leaves all three bits clear.
     */
    public void setImportStoredProcedures(String setting) {
        importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex);
        importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex+1);
        importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex+2);
        if (setting.isEmpty() || setting.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_NONE.getId())) {
            return; // remains inactive
        }
        if (setting.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE.getId())) {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
        }
        else if (setting.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE.getId())) {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
        }
        else if (setting.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE.getId())) {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_LINEAGE.ordinal());
        }
    }

    public void setImportIndexes(boolean isImport) {
        if (isImport) {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.INDEX.ordinal());
        } else {
            importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.INDEX.ordinal());
        }
    }

    public void setImportPublicSynonyms(boolean isImport) {
        if (isImport) {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
        } else {
            importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
        }
    }

    public void setImportKeys(boolean isImport) {
        if (isImport) {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.KEY.ordinal());
        } else {
            importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.KEY.ordinal());
        }
    }

    public boolean isImportIndexes() {
        return importModeOptional.testBit(OptionalObjectTypes.INDEX.ordinal());
    }

    public boolean isImportKeys() {
        return importModeOptional.testBit(OptionalObjectTypes.KEY.ordinal());
    }

    /**
     * The TYPE bit has no public setter here; only setMiscellaneous sets or clears it.
     */
    public boolean isImportTypes() {
        return importModeOptional.testBit(OptionalObjectTypes.TYPE.ordinal());
    }

    public boolean isImportPublicSynonyms() {
        return importModeOptional.testBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
    }

    /**
     * The SYSOBJ bit is likewise driven only by setMiscellaneous.
     */
    public boolean isSystemObjectsImport() {
        return importModeOptional.testBit(OptionalObjectTypes.SYSOBJ.ordinal());
    }

    @Override
    public void setUser(String u) {
        this.user = u;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public void setPassword(String passw) {
        password = passw;
    }

    @Override
    public String getPassword() {
        return password;
    }

    /**
     * Adds each trimmed, non-empty piece to the existing catalogs without clearing them, so
     * repeated calls accumulate. The set drops duplicates.
     */
    public void setCatalogs(String str) {
        String[] arrSchemaNames = str.split("");
        for (String schemaName : arrSchemaNames) {
            schemaName = schemaName.trim();
            if (!schemaName.isEmpty()) {
                m_catalogs.add(schemaName);
            }
        }
    }
    /**
     * An equal set returns early with nothing changed. Otherwise the old set is emptied before the
     * reference is replaced, so anyone still holding the set returned earlier by getCatalogs sees
     * it empty. This instance then shares the caller's set.
     */
    public void setCatalogs(LinkedHashSet<String> catalogs) {
        if (catalogs.equals(m_catalogs)) {
            return;
        }
        m_catalogs.clear();
        m_catalogs = catalogs;
    }

    /**
     * Returns the first catalog in insertion order, or null when none was added.
     */
    public String getCatalog() {
        if (m_catalogs.isEmpty()) {
            return null;
        }
        return  m_catalogs.stream().findFirst().get();
    }

    public LinkedHashSet<String> getCatalogs() {
        return  m_catalogs;
    }

    /**
     * Null or blank input keeps both the previous schema set and the previous schema text.
     * Otherwise both are replaced. A lone % gives an empty schema set.
     */
    public void setSchemas(String str) {
        if (str == null || str.trim().isEmpty()) {
            return;
        }
        schemaFilterText = str;
        m_schemas.clear();
        m_schemas.addAll(processSubsetExpression(str));
    }

    // get schemas names as entered in UI
    @Override
    public Set<String> getSchemas() {
        return m_schemas;
    }

    // set system wide schemas filter
    public void setSchemasFilter(SqlFilterPrinter prn) {
        schemaPrn = prn;
    }

    /**
     * Passes the object kind to the schema printer; with no printer it returns an empty string.
     */
    public String getSchemasFilter(String obj) {
        if (schemaPrn == null) {
            return "";
        }
        return schemaPrn.getSQLFilter(obj);
    }

    // set tables filter
    public void setTableFilter(SqlFilterPrinter prn) {
        tablesPrn = prn;
    }

    // get tables filter
    public String getTableFilter(String obj) {
        if (tablesPrn == null) {
            return "";
        }
        return tablesPrn.getSQLFilter(obj);
    }

  // get tables filter
    public String getSchemaFilter(String obj) {
        if (tablesPrn == null) {
            return "";
        }
        return tablesPrn.getSQLFilter(obj);
    }
    // set procedures filter
    public void setProceduresFilter(SqlFilterPrinter prn) {
        proceduresPrn = prn;
    }

     public String getProceduresFilter(String obj) {
        if (proceduresPrn == null) {
            return "";
        }
        return proceduresPrn.getSQLFilter(obj);
    }

    /*
     * Get/set tables names filter list, that is processed through regexp like searches.
     * This parameter is providing filtered (loaded) tables only.
     */
    private static List<String> regexpTablesFilters = new ArrayList<String>();

    /**
     * The list is static, so every ImportOptions instance in the JVM shares it. This class only
     * ever adds to it.
     */
    public static void addTableFilter(String filter) {
        regexpTablesFilters.add(filter);
    }

    public static List<String> getTableFilters() {
        return regexpTablesFilters;
    }

    /**
     * Ten rows, used at construction and whenever setMiscellaneous finds no valid fetch size
     * option.
     */
    private static final int fetchSizeDefault = 10;

    public void setIsLoadTriggers(boolean isLoad) {
        isTriggerSupported = isLoad;
    }

    public boolean isLoadTriggers() {
        return isTriggerSupported;
    }

    public void setIsLoadSequences(boolean isLoad) {
        isSequencesSupported = isLoad;
    }

    public boolean isLoadSequences() {
        return isSequencesSupported;
    }

    /**
     * A lone % (surrounding spaces allowed, case ignored) returns an empty set at once. Otherwise
     * the trimmed, non-empty pieces go into a HashSet, so their order is lost and duplicates
     * collapse.
     */
    protected Set<String> processSubsetExpression(String expression) {
        Set<String> subset = new HashSet<String>();
        if (expression.trim().equalsIgnoreCase("%")) {
            return subset;
        }

        String[] arrNames = expression.split("");
        for (String tb : arrNames) {
            tb = tb.trim();
            if (tb.isEmpty() || tb.matches("")) {
                continue;
            }
            subset.add(tb);
        }
        return subset;
    }

    public int getFetchSize() {
        return fetchSize;
    }

    private int fetchSize = fetchSizeDefault;

    public void setFetchSize(int size) {
        fetchSize = size;
    }

    protected transient MiscParams params = null;
    private boolean isCacheClear = false;
    private boolean isSuccessOnNetworkErrors = false;

    /*
     * Set custom miscellaneous options.
     */
    private int dataVolume = 0;

    /**
     * Every call recomputes each option it handles, so a flag omitted from a later call turns that
     * setting off again. The exceptions are the packages filter and the driver class, which change
     * only when their options are present.
     */
    public void setMiscellaneous(String str) throws MIRException {
        // Parsing happens before anything is assigned, so a MIRException from the parser leaves
        // all previous settings untouched.
        MiscParams _params = MiscParams.parse(str);
        params = _params;

        // A missing value, or one that is not an integer (which is logged), resets the fetch size
        // to the default of 10 rather than keeping an earlier size.
        Integer intValue = getIntegerValue(params, "", "-driver.fetch.size");
        if (intValue != null) {
            setFetchSize(intValue);
        } else {
            setFetchSize(fetchSizeDefault);
        }

        if (isContainFlag(params, "", "-system.objects.import")) {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.SYSOBJ.ordinal());
        } else {
            importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.SYSOBJ.ordinal());
        }

        if (params.contains("")) {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.TYPE.ordinal());
        } else {
            importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.TYPE.ordinal());
        }

        // validateBackupDirectory can throw IllegalArgumentException, which is unchecked and
        // leaves this method. By then the fetch size and the SYSOBJ and TYPE bits have already
        // been updated.
        backupPath = validateBackupDirectory(params.getValue("-backup"));

        // Quotes are removed from the restore path. An existing directory with no files makes the
        // path null, so the restore option is ignored.
        restorePath = MIRBridgeLib.removeQuotes(params.getValue("-restore"));
        if (restorePath != null) {
            File restoreDirectory = new File(restorePath);
            if (restoreDirectory.isDirectory()) {
                if (restoreDirectory.listFiles().length == 0) {
                    BLIB.DBG_DEBUG.log("Specified empty folder to restore metadata files. " +
                            "The 'restore' flag is ignored.");
                    restorePath = null;
                }
            } else {
                BLIB.DBG_DEBUG.log("Specified file instead folder to restore metadata files. " +
                        "The 'restore' flag is ignored.");
            }
        }

        // The profiling options parse the same raw string for their own settings.
        profileOptions.setMiscellaneous(str);
        
        // Public synonyms are imported by default; either of the two option names turns them off.
        if (isContainFlag(params, "-synonyms", "-synonyms.ignore") ) {
        	setImportPublicSynonyms(false);
        } else {
        	setImportPublicSynonyms(true);
        }
        // The packages printer is replaced only when the option is present, so an earlier filter
        // survives calls that omit it.
        String packageFilter = params.getValue("-package.filter");
        if ( packageFilter != null) {
            BLIB.DBG_DEBUG.log(String.format("Detected packages filter [%s]", packageFilter));
            setPackageFilter(new JdbcSqlFilterPrinter(new SqlFilterParser(packageFilter), SqlFilterPrinter.TargetType.Table)) ;
        }

        // A non-empty backup path forces a cache clear even when the cache option is absent.
        isCacheClear = params.contains("-cache.clear");
        if (!isCacheClear && backupPath != null && !backupPath.isEmpty()) {
            isCacheClear = true;
        }

        isSuccessOnNetworkErrors = params.contains("-success_on_network_errors");

        isPackagesCleanup = params.contains("-package.cleanup");

        isChecksumDebugOn = params.contains("-checksum.debug");

        // Either the current option name or the older one enables splitting into multiple models.
        isMultiModel = isContainFlag(params,"-multiModel","-model.split");

        // This local variable shadows the field, which is why the assignment uses this. The option
        // overrides the driver class given to the constructor.
        String className = params.getValue("-driver.className");
        if (className != null) {
            this.className = className;
        }
    }

    /**
     * Checks the current option name first and falls back to the deprecated name only when the
     * first is absent.
     */
    public static boolean isContainFlag(MiscParams params, String option, String deprecatedOption) {
        boolean isEnabled = false;
        isEnabled = params.contains(option);
        if (!isEnabled) {
            isEnabled = params.contains(deprecatedOption);
        }
        return isEnabled;
    }
    /**
     * Returns the first option's value, else the deprecated option's value, else null. The initial
     * empty string is always overwritten.
     */
    public static String getStringValue(MiscParams params, String option, String deprecatedOption) {
        String value = "";
        value = params.getValue(option);
        if (value == null) {
            value = params.getValue(deprecatedOption);
        }
        return value;
    }

    public static Integer getIntegerValue(MiscParams params, String option, String deprecatedOption) {
        Integer intValue = getIntegerOptionValue(params, option);
        if (intValue == null) {
            intValue = getIntegerOptionValue(params, deprecatedOption);
        }
        return intValue;
    }

    /**
     * A value that cannot be parsed is logged and gives null, so getIntegerValue then tries the
     * deprecated name.
     */
    public static Integer getIntegerOptionValue(MiscParams params, String option) {
        Integer intValue = null;
        String value = params.getValue(option);
        if (value != null) {
            try {
                intValue = Integer.valueOf(value);
            } catch (NumberFormatException  exc) {
                BLIB.DBG_DEBUG.log("Wrong '" + option + "' value " + value);
            }
        }
        return intValue;
    }

    /**
     * After quotes are removed, a null path returns null. An existing non-empty directory, or an
     * existing plain file, throws IllegalArgumentException. A missing path is created with mkdir,
     * which makes only the last segment, so its parent must already exist; if creation fails the
     * result is null. On success the absolute path is returned.
     */
    public static String validateBackupDirectory(final String directory) {

        String backupPathNew = MIRBridgeLib.removeQuotes(directory);
        if (backupPathNew == null) {
            return null;
        }
        BLIB.DBG_DEBUG.log("Validating the backup directory [" + backupPathNew + "] ...");

        File backupDirectory = new File(backupPathNew);
        if (backupDirectory.exists()) {
            if (backupDirectory.isDirectory()) {
                File[] arrFiles = backupDirectory.listFiles();
                // listFiles returns null on an I/O error, and that case is treated the same as an
                // empty directory.
                if (arrFiles != null && arrFiles.length > 0) {
                    throw new IllegalArgumentException("The backup directory should be empty! " +
                            "Please fix the path and try again.");
                }
                return backupDirectory.getAbsolutePath();
            } else {
                throw new IllegalArgumentException("The '-backup' option should point to a directory, but not a file! " +
                        "Please select an empty folder to backup and try again.");
            }
        } else {
            if (backupDirectory.mkdir()) {
                BLIB.DBG_DEBUG.log("Created the backup directory [" + backupPathNew + "].");
                return backupDirectory.getAbsolutePath();
            } else {
                return null;
            }
        }
    }

    public boolean isCacheClear() {
        return isCacheClear;
    }

    public boolean setCacheClearOn() {
        return isCacheClear;
    }

    private void setPackageFilter(JdbcSqlFilterPrinter packageFilter) {
        this.packagesPrn = packageFilter;
    }

    public JdbcSqlFilterPrinter getPackagesPrinter() {
        return this.packagesPrn;
    }

    public SqlFilterPrinter getSchemaPrinter() {
        return schemaPrn;
    }

    public SqlFilterPrinter getTablesPrinter() {
        return tablesPrn;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setRestorePath(String path) {
        restorePath = path;
    }

    public String getRestorePath() {
        return restorePath;
    }

    public String getSchemasText() {
        return schemaFilterText;
    }

    public boolean isImportProfilingData() {
        return profileOptions.isImportProfilngData();
    }

    public int getProfilingDataVolume() {
        return dataVolume;
    }

    public DataQualityBridgeOptions getProfileOptions() {
        return profileOptions;
    }

    private Properties driverOptions = null;

    /**
     * The Properties object is created on the first call even when the value is null. Null values
     * are skipped because Properties, being a Hashtable, rejects them. getDriverProperties returns
     * null until this method has been called once.
     */
    public void addDriverOption(String key, String value) {
        if (driverOptions == null) {
            driverOptions = new Properties();
        }
        if (value != null) {
            driverOptions.put(key, value);
        }
    }

    @Override
    public Properties getDriverProperties() {
        return driverOptions;
    }

    /**
     * Recomputes every option-driven field from an empty option string. Any MIRException is
     * dropped, but unchecked exceptions still propagate.
     */
    public void clearMiscellaneous() {
        params = null;
        try {
            setMiscellaneous("");
        } catch (MIRException ignore) {
            // ignore exception
        }
    }

    private boolean isSSLInitRequired = false;

    public void setSSLInitializeRequired(boolean isRequired) {
        isSSLInitRequired = isRequired;
    }

    public boolean isSSLInitializeRequired() {
        return isSSLInitRequired;
    }

    private static final Pattern hostPortPattern = Pattern.compile("");

    /**
     * The match must have more than three groups. Group 2 becomes the host. Group 4 becomes the
     * port only when there are exactly four groups and that group matched. Otherwise the whole
     * connection string is used as the host, and the port keeps its previous value.
     */
    protected void parseConnectionString() {
        Matcher m = hostPortPattern.matcher(connectString);
        if (m.find() && m.groupCount() > 3) {
            hostName = m.group(2);
            if (m.groupCount() == 4 && m.group(4) != null) {
                port = m.group(4);
            }
        } else {
            BLIB.DBG_DEBUG.log("Can't extract host name from URL '" + connectString + "'");
            hostName = connectString;
        }
        if (!hostName.isEmpty()) {
            BLIB.DBG_DEBUG.log("Resolved hostName '" + hostName + "'");
        }
        if (!port.isEmpty()) {
            BLIB.DBG_DEBUG.log("Resolved port '" + port + "'");
        }
    }

    @Override
    public String getHost() {
        return hostName;
    }

    @Override
    public String getPort() {
        return port;
    }

    /**
     * Turns null into an empty string so getOptionsHash can call hashCode on it.
     */
    String getOptionOrDefault(String opt) {
        if (opt == null) {
            return "";
        }
        return opt;
    }

    /**
     * The profiling hash is included only when profiling import is enabled; otherwise it is an
     * empty string. Nullable strings go through getOptionOrDefault before hashCode is called.
     * Flags contribute fixed markers instead of hash codes.
     */
    @Override
    public String getOptionsHash() {
        DataQualityBridgeOptions pOptions = getProfileOptions();
        String dqOptionsHash = "";
        if (profileOptions.isImportProfilngData()) {
            dqOptionsHash = pOptions.getProfileOptionsHash();
        }
        return String.format("" 
                , getConnectionString().hashCode()
                , getOptionOrDefault(getUser()).hashCode()
                , getSchemasFilter("schema").hashCode()
                , getTableFilter("table").hashCode()
                , getProceduresFilter("procedure").hashCode()
                , getOptionOrDefault(getCatalog()).hashCode()
                , getOptionOrDefault(getSchemasText()).hashCode()
                , isLoadTriggers()?"":""
                , isLoadSequences()?"":""
                , isImportIndexes()?"IDX":""
                , isImportKeys()?"KEY":""
                , isImportPublicSynonyms()?"":""
                , isImportTypes()?"":""
                , isSystemObjectsImport()?"":""
                , isImportStoredProcedures()?"":""
                , isSSLInitializeRequired()?"SSL":""
                , dqOptionsHash
                );
    }

    public boolean isSuccessOnNetworkErrors() {
        return isSuccessOnNetworkErrors;
    }
    private boolean isPackagesCleanup = false;

    public boolean isPackagesCleanup() {
        return isPackagesCleanup;
    }

    private boolean isChecksumDebugOn = false;

    public boolean isChecksumDebugOn() {
        return isChecksumDebugOn;
    }
    private boolean isMultiModel = false;

    public boolean isMultiModel() {
        return isMultiModel;
    }

}
