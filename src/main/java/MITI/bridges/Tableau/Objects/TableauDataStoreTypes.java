/*
 * Lookup table tying each Tableau connection class to a MIR data store id, a data store version,
 * an optional parser language id and a default port. The constants are fixed at class load. A
 * static block then indexes them two ways, by Tableau id and by the version's data store type. The
 * static getters resolve strings through those indexes and fall back to UNKNOWN rather than
 * returning null.
 */
package MITI.bridges.Tableau.Objects;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

import java.util.HashMap;
import java.util.Map;

public enum TableauDataStoreTypes {
    /**
     * UNKNOWN has a null Tableau id, so isSupportedTableauId never answers true for it; the lookup
     * methods return it as their fallback.
     */
    UNKNOWN(null, "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),
    /**
     * Five-argument form: here the parser language id is "SqlServer", and -1 means no default
     * port.
     */
    AzureSQLDataWarehouse("azure_sql_dw", "MIRGENERIC", new TableauDataStoreVersion("MICROSOFT SQL AZURE", 1, 0, 0), "SqlServer", -1),
    TableauDataExtract("dataengine", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0, "TDE")),
    /**
     * Entries with a null Tableau id and a null version enter neither index and exist only as
     * names.
     */
    TableauWorkbook(null, null, null),
    TableauServer("sqlproxy", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
    MicrosoftAccess("msaccess", "MIRGENERIC", new TableauDataStoreVersion("ACCESS", 14, 0, 0)),
    MicrosoftExcel("excel", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
    MicrosoftExcelDirect("excel-direct", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
    OneDrivetExcelDirect("cloudfile:onedrive-excel-direct", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
    TextFile("textscan", "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),
    OneDriveTextFile("cloudfile:onedrive-textscan", "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),
    JSONFile("semistructpassivestore-direct", "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),
    CsvFile("csv", "MIRGENERIC", new TableauDataStoreVersion("CSV", 1, 0, 0)),
    ActianVectorwise(null, null, null),
    AsterDataNCluster(null, null, null),
    ClauderaHadoop(null, null, null),
    DataStaxEnterprise(null, null, null),
    /**
     * Same port 5432 as PostgreSql, but no parser id, so getParserLangId falls back to the
     * version's data store type.
     */
    EMCGreenplum("greenplum", "MIRGENERIC", new TableauDataStoreVersion("POSTGRESQL", 9, 2, 0), null, 5432),
    Firebird(null, null, null),
    GoogleAanalytics(null, null, null),
    GoogleBigQuery("bigquery", "MIRGENERIC", new TableauDataStoreVersion("GOOGLE BIGQUERY", 1, 0, 0)),
    HortonworksHadoopHive("hortonworkshadoophive", "MIRGENERIC", new TableauDataStoreVersion("HIVE", 1, 0, 0)),
    HadoopHive("hadoophive", "MIRGENERIC", new TableauDataStoreVersion("HIVE", 1, 0, 0)),
    HPVertica("vertica", "MIRGENERIC", new TableauDataStoreVersion("HP VERTICA", 1, 0, 0)),
    IbmDb2("db2", "MIRGENERIC", new TableauDataStoreVersion("DB2/390", 10, 0, 0)),
    IbmNetezza("netezza", "MIRGENERIC", new TableauDataStoreVersion("NETEZZA", 6, 0, 0)),
    MapRHadoopHive("maprhadoophive", "MIRGENERIC", new TableauDataStoreVersion("HIVE", 1, 0, 0)),
    MicrosoftAnalysisServices(null, null, null),
    MicrosoftPowerPivot(null, null, null),
    MicrosoftSqlServer("sqlserver", "MIRGENERIC", new TableauDataStoreVersion("MICROSOFT SQL SERVER", 10, 0, 0), null, 1433),
    MySql("mysql", "MIRGENERIC", new TableauDataStoreVersion("MYSQL", 5, 0, 0), null, 3306),
    OData(null, null, null),
    Oracle("oracle", "MIRGENERIC", new TableauDataStoreVersion("ORACLE", 10, 0, 0), null, 1521),
    OracleEssbase(null, null, null),
    ParAccel(null, null, null),
    PostgreSql("postgres", "MIRGENERIC", new TableauDataStoreVersion("POSTGRESQL", 9, 2, 0), null, 5432),
    ProgressOpenEdge(null, null, null),
    Salesforce(null, null, null),
    SapBw("sapbw", "SAP_BW", new TableauDataStoreVersion("SAP_BW", 1, 0, 0)),
    SapHana("saphana", "MIRGENERIC", new TableauDataStoreVersion("SAP HANA", 1, 0, 0)),
    SapNetWeaverBW(null, "SAP_BW", new TableauDataStoreVersion("SAP_BW", 1, 0, 0)),
    SapSybaseIq(null, null, null),
    Teradata("teradata", "MIRGENERIC", new TableauDataStoreVersion("TERADATA", 1, 0, 0), null, 1025),
    WindowsAzureMarketplaceDataMarket(null, null, null),
    Odbc("genericodbc", "MIRGENERIC", new TableauDataStoreVersion("ODBC", 2, 0, 0)),
    Jdbc("genericjdbc", "MIRGENERIC", new TableauDataStoreVersion("JDBC", 1, 0, 0)),
    Vectorwise("vectorwise", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0), "vectorwise", -1),
    Essbase("essbase", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
    /**
     * Tableau ids are matched exactly and case-sensitively by the HashMap, so "datastax" would not
     * find this entry.
     */
    DataStax("DataStax", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
    Tableau("tableau", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
    Federated("federated", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
    Redshift("redshift", "MIRGENERIC", new TableauDataStoreVersion("POSTGRESQL", 1, 0, 0)),
    Presto("presto", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0), "presto", -1),
    Snowflake("snowflake", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0), "snowflake", -1),
    Hyper("hyper","TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0), "hyper", -1),
    Exasol("exasolution","MIRGENERIC", new TableauDataStoreVersion("ODBC", 1, 0, 0), "exasol", -1),
    Denodo("denodo","MIRGENERIC", new TableauDataStoreVersion("DENODO", 1, 0, 0)),
    AmazonAurora("aurora","MIRGENERIC", new TableauDataStoreVersion("AMAZONAURORA", 1, 0, 0)),
    Databricks("databricks", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0));


    private final String _tableauId;
    private final String _mirDataStoreId;
    private final String _parserLangId;
    private final MIRDataStoreVersion _dataStoreVersion;
    /**
     * -1 when no port was given, which is the case for every three-argument constant.
     */
    private final int _defaultPort;

    /**
     * Both maps are declared before the static block, so they already exist when it runs. Enum
     * constants are built before any static field, which is why the constructor cannot fill them.
     */
    private static Map<String, TableauDataStoreTypes> _tableauIdToValue = new HashMap<>();
    private static Map<String, TableauDataStoreTypes> _mirIdToValue = new HashMap<>();
    static {
        // Walks the constants in declaration order. When two constants share a key, put keeps the
        // later one, so a shared data store type resolves to the last constant that declares it.
        for (TableauDataStoreTypes connectionClass : TableauDataStoreTypes.class.getEnumConstants()) {
            MIRDataStoreVersion version = connectionClass.getMirDataStoreVersion();
            if (version != null) {
                _mirIdToValue.put(version.getDataStoreType(), connectionClass);
            }

            String tableauId = connectionClass.getTableauId();
            if (tableauId != null) {
                _tableauIdToValue.put(tableauId, connectionClass);
            }
        }
    }

    /**
     * Three-argument form: no parser language id and a default port of -1.
     */
    TableauDataStoreTypes(String tableauId, String mirDataStoreId, TableauDataStoreVersion version) {
        this(tableauId, mirDataStoreId, version, null, -1);
    }

    TableauDataStoreTypes(String tableauId, String mirDataStoreId, TableauDataStoreVersion version, String parserLangId, int defaultPort) {
        _tableauId = tableauId;
        _mirDataStoreId = mirDataStoreId;
        _dataStoreVersion = version;
        _parserLangId = parserLangId;
        _defaultPort = defaultPort;
    }

    public String getTableauId() {
        return (this._tableauId);
    }

    public String getMirDataStoreId() {
        return  (this._mirDataStoreId);
    }

    public String getParserLangId() {
        // Falls back to the version's data store type when no parser id was given. For a constant
        // with both a null version and a null parser id, such as TableauWorkbook, this throws
        // NullPointerException.
        return  (this._parserLangId == null) ? _dataStoreVersion.getDataStoreType() : this._parserLangId;
    }

    public MIRDataStoreVersion getMirDataStoreVersion() {
        return (this._dataStoreVersion);
    }

    public int getDefaultPort() {
        return _defaultPort;
    }

    /**
     * True only for ids in the index; null, unknown or differently cased ids give false.
     */
    public static boolean isSupportedTableauId(String tableauConnectionId) {
        TableauDataStoreTypes tableauDataStoreType = _tableauIdToValue.get(tableauConnectionId);
        if (tableauDataStoreType != null) {
            return (true);
        }

        return (false);
    }

    /**
     * Never returns null: any id not in the index, including null, maps to UNKNOWN. Callers
     * therefore cannot tell an unknown id from UNKNOWN itself without isSupportedTableauId.
     */
    public static TableauDataStoreTypes getValueFromTableauId(String tableauId) {
        TableauDataStoreTypes value = _tableauIdToValue.get(tableauId);
        if (value == null) {
            value = UNKNOWN;
        }

        return (value);
    }

    /**
     * Resolves by the version's data store type, with the same UNKNOWN fallback. A type shared by
     * several constants yields only the last one declared.
     */
    public static TableauDataStoreTypes getValueFromMirId(String mirId) {
        TableauDataStoreTypes value = _mirIdToValue.get(mirId);
        if (value == null) {
            value = UNKNOWN;
        }

        return (value);
    }

}
