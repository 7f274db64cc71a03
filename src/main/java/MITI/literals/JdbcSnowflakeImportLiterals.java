/*
 * Holds the user-facing texts of the Snowflake import bridge: the bridge description and, for each
 * parameter, its display name, description and, for most of them, a default value. All constants
 * belong to one TextLiteralCollection named "JdbcSnowflakeImport". Each constant pairs a lowercase
 * key with English text. ${...} markers in the text point at literals of other collections, such
 * as BridgeLib and JdbcCommonImport, or at variables such as MODEL_BRIDGE_HOME.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JdbcSnowflakeImportLiterals extends TextLiteralCollection {

    /**
     * Private so that COLLECTION is the only instance; the name given to super is the prefix that
     * other texts would use in the same form as ${JdbcCommonImport.bp_miscellaneous_desc} below.
     */
    private JdbcSnowflakeImportLiterals() {

        super("JdbcSnowflakeImport");
    }

    /**
     * Must stay above the constants, because static initializers run in textual order and
     * COLLECTION.new TextLiteral throws a NullPointerException if the outer instance is still
     * null.
     */
    private static TextLiteralCollection COLLECTION = new JdbcSnowflakeImportLiterals();

    // @formatter:off

    public static final TextLiteral BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcsnowflake_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a SNOWFLAKE database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)" +
            "to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "Minimal supported database version is 8.4.\n\nSee the Driver Location parameter for any JDBC driver requirements.\nSee the User parameter for any user permission requirements.\n " +
            "\n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Parameters follow a NAME, DESC, DEFAULT naming pattern, and the keys are the lowercase
     * constant names.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
    /**
     * The ${MODEL_BRIDGE_HOME} marker stays inside the text, so the path shown depends on how that
     * variable is substituted.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", "The JDBC driver folder location where all found JAR files will be added to the CLASSPATH.\nThe Snowflake JDBC driver default location is: ${MODEL_BRIDGE_HOME}/java/Jdbc/postgresql\n\nThe \'org.postgresql.Driver\' JDBC driver with the \'Snowflake Native Driver\' name is required.");
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");

    public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");
    public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc", "The host name used by JDBC to connect to the database server (localhost by default) e.g.\nMyDatabaseServer.example\n\nor its IP address, e.g.\n203.0.113.2\n\nor its fully qualified JDBC connection string.");
    /**
     * This default matches the "localhost by default" wording in BP_HOST_DESC; createOptions reads
     * the host with the required flag set.
     */
    public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");

    /**
     * Warehouse has a name and a description but no DEFAULT constant, unlike most parameters;
     * Schema below has none either.
     */
    public static final TextLiteral BP_WAREHOUSE_NAME = COLLECTION.new TextLiteral("bp_warehouse_name", "Warehouse");
    public static final TextLiteral BP_WAREHOUSE_DESC = COLLECTION.new TextLiteral("bp_warehouse_desc", "The name of the warehouse instance to import.");

    /**
     * The database value is used twice by the bridge, once after "?db=" in the JDBC URL and once
     * as the catalog list of the options.
     */
    public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Database");
    public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc", "The name of the database instance to import.");
    public static final TextLiteral BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_database_default", "");

    public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
    /**
     * Long texts are joined with +, which adds no separator, so every break between pieces needs
     * its own \n or space inside the strings.
     */
    public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "The user name used by JDBC to connect to the database server.\n" +
            "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\n" +
            "USER PERMISSIONS\nAs with any other bridges, this ${BridgeLib.import_bridge_name} is warranted to be read only and only extracts metadata. Therefore the user of this ${BridgeLib.import_bridge_name} requires much less permissions than classic users needing to read/write data.\n\n" +
            "However, this ${BridgeLib.import_bridge_name} needs a user with (read only) access to system tables in order to access advanced metadata such as the SQL of views or stored procedures which are not implemented in the metadata portion of the JDBC driver, therefore the Database Administrator (DBA) needs to be involved in order get the proper user with enough permissions.\n\n" +
            "Note that there are no specific instructions as to what are the minimal set of permissions required as it varies from different database types and versions.  In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first import using this ${BridgeLib.import_bridge_name} with a FULL Sys Admin type username (all permissions), i.e., the same type of username that is used to create and maintain the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given DB, then the DBA may create a user with lesser privileges that still produce a successful result.");
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");

    public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name", "Schema");
    /**
     * Documents the syntax of the schema value that createOptions passes to setSchemas and
     * createFilters. Names are separated by semicolons, % acts as a wildcard, NOT excludes a
     * pattern, and single quotes wrap names with special characters. For example, "A%; NOT %SYS"
     * keeps names that start with A, except those that end with SYS.
     */
    public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc", "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\nschema1; schema2\n\nAll user schemas are imported if that list is empty.\n\nAll system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n" +
            "\nSchema name patterns using a SQL like expression syntax:\n\n" +
            "- Inclusion syntax:\nusing '%, e.g.\nA%; %B; %C%; D\n" +
            "- start with A or\n- end with B or\n- contain C or\n- equal D\n\n" +
            "- Exclusion syntax:\nusing 'NOT\", e.g.\nA%; %B; NOT %SYS; NOT 'SYS%'\n" +
            "- where (name like A% or name like %B)\n" +
            "- and (name NOT like %SYS)\n" +
            "- and (name NOT like 'SYS%')\n\n" +
            "- Special characters:\nusing single quote, e.g.\nOneWord%; 'Two Words%'");

    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * Holds only a leading newline and a reference to the common JDBC text, so the actual option
     * list is kept in the JdbcCommonImport collection.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "\n${JdbcCommonImport.bp_miscellaneous_desc}");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    // @formatter:on
}
