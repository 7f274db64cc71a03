/*
 * Holds the localizable texts of the SQL Server JDBC import bridge; each constant pairs a lookup
 * key with its default English text and belongs to one shared collection. The constants fall into
 * three groups. First come long bridge descriptions for the server, cloud database and data
 * warehouse variants. Next, each bridge parameter gets a name and a description, most with a
 * default as well. Last come runtime messages. Texts embed ${Collection.key} placeholders that
 * point at literals in other collections, and the message text carries the numbered argument slots
 * {0} and {1}.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Localization file used by the JdbcSqlServerImport bridge.
 */
public class JdbcSqlServerImportLiterals extends TextLiteralCollection
{
    // ------------------------------------------------------------------------
    // contructors
    // ------------------------------------------------------------------------

    private JdbcSqlServerImportLiterals() { super("JdbcSqlServerImport"); }
    /**
     * This single shared collection is built through the private constructor, so no other instance
     * of this class can be made. It must stay above every literal. Static fields initialize in
     * textual order, and each COLLECTION.new TextLiteral binds the inner literal to this instance.
     * Moved lower, it would still be null when the literals are built.
     */
    private static TextLiteralCollection COLLECTION = new JdbcSqlServerImportLiterals();

    // ------------------------------------------------------------------------
    // specification
    // ------------------------------------------------------------------------

    public static final TextLiteral BRIDGE_SPEC_JDBCMICROSOFTSQLSERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
        "bridge_spec_jdbcmicrosoftsqlserver_import_description",
        "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Microsoft SQL Server database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n" +
        "\n" +
        "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_requirements_header}\n" +
        "See the driver Location parameter for any JDBC driver requirements.\n" +
        "See the User parameter for any user permission requirements.\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_faq_header}\n" +
        "Q: How to connect with Integrated Authentication On Windows?\n" +
        "A: The JDBC URL specified in the Host parameter must include 'integratedSecurity=true' or other settings required by your configuration\n" +
        "In addition, copy the x64 version of mssql-jdbc_auth-<version>-<arch>.dll into the directory where the JDBC driver is installed that should match either the value of the 'driver location' parameter or the driver default folder '\\java\\Jdbc\\mssql'.\n" +
        "Please check the official Microsoft documentation for details:\n" +
        "https://docs.microsoft.com/en-us/sql/connect/jdbc/building-the-connection-url?view=sql-server-2017#Connectingintegrated  \n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_limitations_header}\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_support_header}"
    );

    /**
     * Description for the cloud SQL database variant. It keeps the server description's structure
     * but changes the product wording and the FAQ answer. That answer directs users to pass the
     * native authentication library path through the Miscellaneous parameter as a JVM option,
     * instead of copying the library next to the driver.
     */
    public static final TextLiteral BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATABASE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
        "bridge_spec_jdbcmicrosoftazuresqldatabase_import_description",
        "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Microsoft Azure SQL database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n" +
        "\n" +
        "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_requirements_header}\n" +
        "See the driver Location parameter for any JDBC driver requirements\n" +
        "See the User parameter for any user permission requirements.\n" +
        " \n" + 
        "${BridgeLib.bridge_spec_common_faq_header}\n" +
        "Q: How to connect with Integrated Authentication On Windows?\n" +
        "A: The JDBC URL specified in the Host parameter must include 'integratedSecurity=true' or other settings required by your configuration\n" +
        "In addition, use 'Miscellaneous' option to specify path for required files as described on docs.microsoft.com.\n" +
        "-Djava.library.path=C:\\Microsoft JDBC driver 6.4 for SQL Server\\sqljdbc_<version>\\enu\\auth\\x86\n" +
        "https://docs.microsoft.com/en-us/sql/connect/jdbc/building-the-connection-url?view=sql-server-2017#Connectingintegrated\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_limitations_header}\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_support_header}"
    );

    /**
     * Data warehouse variant; its text matches the cloud database description except for the
     * product wording in the first sentence.
     */
    public static final TextLiteral BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATAWAREHOUSE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
        "bridge_spec_jdbcmicrosoftazuresqldatawarehouse_import_description",
        "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Microsoft Asure SQL Data Warehouse database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n" +
        "\n" +
        "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_requirements_header}\n" +
        "See the driver Location parameter for any JDBC driver requirements\n" +
        "See the User parameter for any user permission requirements.\n" +
        " \n" + 
        "${BridgeLib.bridge_spec_common_faq_header}\n" +
        "Q: How to connect with Integrated Authentication On Windows?\n" +
        "A: The JDBC URL specified in the Host parameter must include 'integratedSecurity=true' or other settings required by your configuration\n" +
        "In addition, use 'Miscellaneous' option to specify path for required files as described on docs.microsoft.com.\n" +
        "-Djava.library.path=C:\\Microsoft JDBC driver 6.4 for SQL Server\\sqljdbc_<version>\\enu\\auth\\x86\n" +
        "https://docs.microsoft.com/en-us/sql/connect/jdbc/building-the-connection-url?view=sql-server-2017#Connectingintegrated\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_limitations_header}\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_support_header}"
    );

    // ------------------------------------------------------------------------
    // microsoft sql server bridge parameters
    // ------------------------------------------------------------------------
    
    public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral(
        "bp_driver_location_name",
        "Driver location");

    /**
     * Tells users that every JAR in the chosen folder is added to the class path, and names the
     * SQL Server driver class that must be found there. ${MODEL_BRIDGE_HOME} stays in the text as
     * a placeholder rather than a fixed path.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral(
        "bp_driver_location_desc",
        "The JDBC driver folder location where all found JAR files will be added to the CLASSPATH.\n" +
        "The Microsoft SQL Server JDBC driver default location is: ${MODEL_BRIDGE_HOME}/java/Jdbc/mssql\n" +
        "\n" +
        "The 'com.microsoft.sqlserver.jdbc.SQLServerDriver' JDBC driver with the 'Microsoft JDBC driver 7.4 for SQL Server' name is required.\n" +
        "\n" +
        "JDBC DRIVER DETAILS\n" +
        "- driver name: Microsoft JDBC driver 7.4 for SQL Server for JVM 64-bits (com.microsoft.sqlserver.jdbc.SQLServerDriver)\n" +
        "- driver version: 4.5\n" +
        "- file: mssql-jdbc-7.4.1.jre11.jar (1,219,373 bytes)\n" +
        "- file location: ${MODEL_BRIDGE_HOME}/java/Jdbc/mssql");

    /**
     * The default text is empty; the description, not this value, names the usual driver folder.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral(
        "bp_driver_location_default",
        "");

    /**
     * Display name of the Host parameter. The parameters from here on come as name and description
     * pairs, most with a default literal too.
     */
    public static final TextLiteral BP_MSSQL_HOST_NAME = COLLECTION.new TextLiteral(
        "bp_mssql_host_name",
        "Host");

    /**
     * Host accepts three forms: a host name, an IP address or a full JDBC connection string. The
     * Port and User descriptions say those parameters are ignored when the connection string
     * already carries them.
     */
    public static final TextLiteral BP_MSSQL_HOST_DESC = COLLECTION.new TextLiteral(
        "bp_mssql_host_desc",
        "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n" +
        "MyDatabaseServer.com\n" +
        "\n" +
        "or its IP address, e.g.\n" +
        "203.0.113.2\n" +
        "\n" +
        "or its fully qualified JDBC connection string, e.g.\n" +
        "jdbc:sqlserver://192.168.56.61:1433;databaseName=AdventureWorksDW;integratedSecurity=false;\n" + 
        "\n" +
        "Azure SQL database requires a hostNameInCertificate when specified encrypt=true \n" +
        "jdbc:sqlserver://abc.database.windows.net:1433;encrypt=true;trustServerCertificate=false;hostNameInCertificate=*.database.windows.net;loginTimeout=30;  ");

    /**
     * Matches the host that the description gives as the default.
     */
    public static final TextLiteral BP_MSSQL_HOST_DEFAULT = COLLECTION.new TextLiteral(
        "bp_mssql_host_default",
        "localhost");

    /**
     * Display name of the Port parameter.
     */
    public static final TextLiteral BP_MSSQL_PORT_NAME = COLLECTION.new TextLiteral(
        "bp_mssql_port_name",
        "Port");

    /**
     * Documents the precedence rule between connection options. When both Port and Instance are
     * set, Port wins and Instance is ignored, which also avoids the server round trip needed to
     * look up a named instance's port.
     */
    public static final TextLiteral BP_MSSQL_PORT_DESC = COLLECTION.new TextLiteral(
        "bp_mssql_port_desc",
        "The port used by JDBC to connect to the database server (1433 by default for Microsoft SQL Server).\n" +
        "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.\n" +
        "\n" +
        "In case of the Microsoft SQL Server database:\n" +
        "For optimal connection performance, you should set the 'Port' option when you connect to a named instance.\n" +
        "This will avoid a round trip to the server to determine the port number.\n" +
        "If both a 'Port' option and 'Instance' option are used, the 'Port' option will take precedence and the 'Instance' option will be ignored.");

    /**
     * The default is empty; the description, not this value, states the usual SQL Server port.
     */
    public static final TextLiteral BP_MSSQL_PORT_DEFAULT = COLLECTION.new TextLiteral(
        "bp_mssql_port_default",
        "");

    /**
     * The key says service, but the text shown to users is Instance, meaning the named SQL Server
     * instance.
     */
    public static final TextLiteral BP_MSSQL_SERVICE_NAME = COLLECTION.new TextLiteral(
        "bp_mssql_service_name",
        "Instance");

    /**
     * Explains that a named instance can be reached either by its port or by its name, with the
     * port preferred, in line with the precedence rule in the Port description.
     */
    public static final TextLiteral BP_MSSQL_SERVICE_DESC = COLLECTION.new TextLiteral(
        "bp_mssql_service_desc",
        "The SQL Server instance name.\n" +
        "\n" +
        "SQL Server allow for the installation of multiple database instances per server.\n" +
        "Each instance is identified by a specific name.\n" +
        "To connect to a named instance of SQL Server, you can either specify the port number of the named instance (preferred),\n" +
        "or you can specify the instance name.");

    /**
     * The default instance name is empty.
     */
    public static final TextLiteral BP_MSSQL_SERVICE_DEFAULT = COLLECTION.new TextLiteral(
        "bp_mssql_service_default",
        "");

    /**
     * Display name of the User parameter.
     */
    public static final TextLiteral BP_MSSQL_USER_NAME = COLLECTION.new TextLiteral(
        "bp_mssql_user_name",
        "User");

    /**
     * Besides guidance on permissions, this states the rule that an empty user means integrated
     * security is used. It contrasts the integratedSecurity=true connection form with the user and
     * password form, and notes that the native authentication library must be on the PATH.
     */
    public static final TextLiteral BP_MSSQL_USER_DESC = COLLECTION.new TextLiteral(
        "bp_mssql_user_desc",
        "The user name used by JDBC to connect to the database server.\n" +
        "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n" +
        "\n" +
        "USER PERMISSIONS\n" +
        "As with any other bridges, this ${BridgeLib.import_bridge_name} is warranted to be read only and only extracts metadata. Therefore the user of this ${BridgeLib.import_bridge_name} requires much less permissions than classic users needing to read/write data.\n" +
        "\n" +
        "However, this ${BridgeLib.import_bridge_name} needs a user with (read only) access to system tables in order to access advanced metadata such as the SQL of views or stored procedures which are not implemented in the metadata portion of the JDBC driver, therefore the Database Administrator (DBA) needs to be involved in order get the proper user with enough permissions.\n" +
        "\n" +
        "Note that there are no specific instructions as to what are the minimal set of permissions required as it varies from different database types and versions.  In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first import using this ${BridgeLib.import_bridge_name} with a FULL Sys Admin type username (all permissions), i.e., the same type of username that is used to create and maintain the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given DB, then the DBA may create a user with lesser privileges that still produce a successful result.\n" +
        "\n" +
        "In case of the Microsoft SQL Server database:\n" +
        "The user should have at least the VIEW DEFINITION permission and a permission to CONNECT to the database.\n" +
        "Also, for the Microsoft SQL Server specific bridge, if this parameter is empty, then it is assumed that integrated security is being used (see http://msdn.microsoft.com/en-us/library/ms378428.aspx#Connectingintegrated). In this case, this ${BridgeLib.import_bridge_name} will attempt to connect with this type of signature:\n" +
        "\n" +
        "jdbc:sqlserver://; integratedSecurity=true\n" +
        "instead of\n" +
        "\n" +
        "jdbc:sqlserver://; user=userid;password=userpassword\n" +
        "\n" +
        "However, in order for this to work, the user must have the sqljdbc_auth.dll available on the PATH environment variable.  Also the version of the library must match the version of the sqljdbc4.jar that they are using.");

    /**
     * Default for the User parameter. Its key lacks the mssql part used by the other user keys, so
     * lookups must use bp_user_default exactly as written.
     */
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral(
        "bp_user_default",
        "");

    /**
     * Display name of the Database filter parameter, which is defined with a name and a
     * description only.
     */
    public static final TextLiteral BP_MSSQL_DATABASE_NAME = COLLECTION.new TextLiteral(
        "bp_mssql_database_name",
        "Database");

    /**
     * The Database filter is a semicolon separated list, and an empty list means every database
     * instance is imported. The message literal at the end reports the case where several
     * databases are given but only one is imported.
     */
    public static final TextLiteral BP_MSSQL_DATABASE_DESC = COLLECTION.new TextLiteral(
        "bp_mssql_database_desc",
        "The subset of database instances to import expressed as a semicolon separated list of databases, e.g.\n" +
        "database1; database2\n" +
        "\n" +
        "All database instances are imported if that list is empty.");

    /**
     * Display name of the Schema filter parameter.
     */
    public static final TextLiteral BP_MSSQL_SCHEMA_NAME = COLLECTION.new TextLiteral(
        "bp_mssql_schema_name",
        "Schema");

    /**
     * The Schema filter mixes inclusion and exclusion patterns: inclusion terms are ORed, and each
     * NOT term is ANDed onto them. For example, A%; NOT %SYS keeps ABC. It drops ASYS because that
     * name ends with SYS, and drops XYZ because no inclusion term matches. System schemas stay out
     * unless the Miscellaneous option -s is given.
     */
    public static final TextLiteral BP_MSSQL_SCHEMA_DESC = COLLECTION.new TextLiteral(
        "bp_mssql_schema_desc",
        "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n" +
        "schema1; schema2\n" +
        "\n" +
        "All user schemas are imported if that list is empty.\n" +
        "\n" +
        "All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n" +
        "\n" +
        "Schema name patterns using a SQL like expression syntax:\n" +
        "\n" +
        "- Inclusion syntax:\n" +
        "using '%, e.g.\n" +
        "A%; %B; %C%; D\n" +
        "- start with A or\n" +
        "- end with B or\n" +
        "- contain C or\n" +
        "- equal D\n" +
        "\n" +
        "- Exclusion syntax:\n" +
        "using 'NOT\", e.g.\n" +
        "A%; %B; NOT %SYS; NOT 'SYS%'\n" +
        "- where (name like A% or name like %B)\n" +
        "- and (name NOT like %SYS)\n" +
        "- and (name NOT like 'SYS%')\n" +
        "\n" +
        "- Special characters:\n" +
        "using single quote, e.g.\n" +
        "OneWord%; 'Two Words%'");

    /**
     * Display name of the operations filter, which covers both stored procedures and functions.
     */
    public static final TextLiteral BP_MSSQL_PROCEDURES_NAME = COLLECTION.new TextLiteral(
        "bp_mssql_procedures_name",
        "Stored Procedures, Functions");

    /**
     * Uses the same pattern grammar as the Schema filter, applied to operation names. For example,
     * 'Two Words%' needs the single quotes because the name holds a space.
     */
    public static final TextLiteral BP_MSSQL_PROCEDURES_DESC = COLLECTION.new TextLiteral(
        "bp_mssql_procedures_desc",
        "The subset of operations (stored procedures and functions) to import expressed as a semicolon separated list of operations, e.g.\n" +
        "operation1; operation2\n" +
        "\n" +
        "All user operations are imported if that list is empty.\n" +
        "\n" +
        "Operation name patterns using a SQL like expression syntax:\n" +
        "\n" +
        "- Inclusion syntax:\n" +
        "using '%, e.g.\n" +
        "A%; %B; %C%; D\n" +
        "- start with A or\n" +
        "- end with B or\n" +
        "- contain C or\n" +
        "- equal D\n" +
        "\n" +
        "- Exclusion syntax:\n" +
        "using 'NOT\", e.g.\n" +
        "A%; %B; NOT %SYS; NOT 'SYS%'\n" +
        "- where (name like A% or name like %B)\n" +
        "- and (name NOT like %SYS)\n" +
        "- and (name NOT like 'SYS%')\n" +
        "\n" +
        "- Special characters:\n" +
        "using single quote, e.g.\n" +
        "OneWord%; 'Two Words%'");

    /**
     * Display name of the free-form Miscellaneous parameter, which the Schema description relies
     * on for its -s option.
     */
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
        "bp_miscellaneous_name",
        "Miscellaneous");

    /**
     * The description is a leading newline followed by a placeholder for the shared JDBC
     * miscellaneous description, so the list of options is kept in that common collection rather
     * than here.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
        "bp_miscellaneous_desc",
        "\n" +
        "${JdbcCommonImport.bp_miscellaneous_desc}");

    /**
     * Default literal for the Miscellaneous parameter, which closes the parameter group before the
     * runtime messages.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
        "bp_miscellaneous_default",
        "");

    // ------------------------------------------------------------------------
    // messages
    // ------------------------------------------------------------------------

    public static final TextLiteral MSG_SEVERAL_DB_SPECIFIED = COLLECTION.new TextLiteral(
        "msg_several_db_specified",
        "Several databases were specified: {0}. The database {1} will be imported.");
}
