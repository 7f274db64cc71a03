/*
 * Holds only compile-time constants and has no behaviour. The constants are grouped by prefix:
 * product version numbers, numeric view-type codes, display strings for view and data source
 * kinds, data source keywords, lowercase element types and subtypes, short codes, and datastore
 * adapter names. Each group is a set of distinct values of one type, either int, short or String,
 * so members of a group can be told apart by equality.
 */
package MITI.bridges.Denodo.Import;

public class DenodoConstants {
    
    /**
     * Major version numbers are kept as plain ints, so they can be compared with ordinary numeric
     * comparison.
     */
    public static final int VERSION_6 = 6;
    public static final int VERSION_7 = 7;

    public static final String NATIVE_TYPE_SCHEMA = "SCHEMA";
    
    /**
     * The four view-type codes run from 0 to 3 with no gaps, so they can serve directly as small
     * indexes or switch labels.
     */
    public static final int VIEW_TYPE_BASE_VIEW = 0;
    public static final int VIEW_TYPE_DERIVED_VIEW = 1;
    public static final int VIEW_TYPE_INTERFACE_VIEW = 2;
    public static final int VIEW_TYPE_MATERIALIZED_TABLE = 3;
    
    public static final String BASE_VIEW_TYPE = "Base View";
    
    /**
     * Join and set-operation kinds are human-readable phrases with spaces and mixed case, not
     * identifiers. Matching against them must use the exact spelling stored here.
     */
    public static final String DERIVED_VIEW_TYPE_FULL_OUTER_ANY_ANY_JOIN = "Full Outer Any Any Join";
    public static final String DERIVED_VIEW_TYPE_INNER_ANY_ANY_JOIN = "Inner Any Any Join";
    public static final String DERIVED_VIEW_TYPE_LEFT_OUTER_ANY_ANY_JOIN = "Left Outer Any Any Join";
    public static final String DERIVED_VIEW_TYPE_RIGHT_OUTER_ANY_ANY_JOIN = "RIGHT Outer Any Any Join";
    public static final String DERIVED_VIEW_TYPE_UNION = "Union";
    public static final String DERIVED_VIEW_TYPE_MINUS = "Minus";
    public static final String DERIVED_VIEW_TYPE_INTERSECT = "Intersect";
    public static final String DERIVED_VIEW_TYPE_FLATTEN = "Flatten";
    public static final String DERIVED_VIEW_TYPE_SELECT = "Select";
    public static final String DERIVED_VIEW_TYPE_INTERFACE = "Interface";
    
    /**
     * These data source kinds follow the same phrase style as the view kinds above.
     */
    public static final String DATA_SOURCE_TYPE_JDBC = "Jdbc Datasource";
    public static final String DATA_SOURCE_TYPE_DF = "Df Datasource";
    public static final String DATA_SOURCE_TYPE_WS = "Ws Datasource";
    
    public static final String DATA_SOURCE_TYPE_DF_ROUTE_TYPE_LOCAL = "ROUTE LOCAL";
    public static final String DATA_SOURCE_TYPE_DF_ROUTE_TYPE_HTTP = "ROUTE HTTP";
    public static final String DATA_SOURCE_TYPE_DF_ROUTE_TYPE_FTP = "ROUTE FTP";
    
    /**
     * The data source keywords are all uppercase tokens, one per kind of source, and are separate
     * from the phrase-style data source strings above.
     */
    public static final String DESC_VQL_DATA_SOURCE_TYPE_ARN = "ARN";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_CUSTOM = "CUSTOM";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_DF = "DF";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_ESSBASE = "ESSBASE";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_GS = "GS";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_JDBC = "JDBC";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_JSON = "JSON";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_LDAP = "LDAP";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_ODBC = "ODBC";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_OLAP = "OLAP";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_SALESFORCE = "SALESFORCE";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_SAPBWBAPI = "SAPBWBAPI";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_SAPERP = "SAPERP";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_WS = "WS";
    public static final String DESC_VQL_DATA_SOURCE_TYPE_XML = "XML";
    
    /**
     * Element types and subtypes are all lowercase, unlike the uppercase keyword groups.
     */
    public static final String ELEMENT_TYPE_DATA_SOURCE = "datasource";
    public static final String ELEMENT_TYPE_VIEW = "view";
    public static final String ELEMENT_SUBTYPES_JDBC = "jdbc";
    public static final String ELEMENT_SUBTYPES_DF = "df";
    public static final String ELEMENT_SUBTYPES_BASE = "base";
    public static final String ELEMENT_SUBTYPES_DERIVED = "derived";
    public static final String ELEMENT_SUBTYPES_MATERIALIZED = "materialized";

    /**
     * The short codes are distinct values from 0 to 6 in declaration order.
     */
    public static final short ELEMENT = 0;
    public static final short DOBJECT = 1;
    public static final short VIEW = 2;
    public static final short JDBC = 3;
    public static final short DELIMITED_FILE = 4;
    public static final short FEATURE = 5;
    public static final short DATABASE = 6;

    
    /**
     * The adapter values do not always repeat the constant's name. For example, the Denodo
     * constant holds "VDP" and the SAP HANA constant holds lowercase "hdb", so code must compare
     * against the stored value, not the name.
     */
    public static final String DATASTORE_ADAPTER_DB2 = "DB2";
    public static final String DATASTORE_ADAPTER_DENODO = "VDP";
    public static final String DATASTORE_ADAPTER_DERBY = "DERBY";
    public static final String DATASTORE_ADAPTER_ELASTIC_SEARCH = "ELASTICSEARCH";
    public static final String DATASTORE_ADAPTER_GENERIC = "GENERIC";
    public static final String DATASTORE_ADAPTER_GREENPLUM = "GREENPLUM";
    public static final String DATASTORE_ADAPTER_HIVE = "HIVE";
    public static final String DATASTORE_ADAPTER_IMPALA = "IMPALA";
    public static final String DATASTORE_ADAPTER_INFORMIX = "INFORMIX";
    public static final String DATASTORE_ADAPTER_MICROSOFT_SQL_AZURE = "AZURESQLDW";
    public static final String DATASTORE_ADAPTER_MICROSOFT_SQL_SERVER = "SQLSERVER";
    public static final String DATASTORE_ADAPTER_MYSQL = "MYSQL";
    public static final String DATASTORE_ADAPTER_NETEZZA = "NETEZZA";
    public static final String DATASTORE_ADAPTER_ORACLE = "ORACLE";
    public static final String DATASTORE_ADAPTER_ORACLE_E_BUSINESS = "ORACLEEBS";
    public static final String DATASTORE_ADAPTER_ORACLE_TIMES_TEN = "TIMESTEN";
    public static final String DATASTORE_ADAPTER_POSTGRESQL = "POSTGRESQL";
    public static final String DATASTORE_ADAPTER_PRESTO = "PRESTO";
    public static final String DATASTORE_ADAPTER_REDSHIFT = "REDSHIFT";
    public static final String DATASTORE_ADAPTER_SAP_HANA = "hdb";
    public static final String DATASTORE_ADAPTER_SNOWFLAKE = "SNOWFLAKE";
    public static final String DATASTORE_ADAPTER_SPARK_SQL = "SPARK";
    public static final String DATASTORE_ADAPTER_SYBASE = "SYBASE";
    public static final String DATASTORE_ADAPTER_TERADATA = "TERADATA";
    public static final String DATASTORE_ADAPTER_VERTICA = "VERTICA";
}
