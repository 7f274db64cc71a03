/*
 * Holds the user-visible text of the PostgreSQL JDBC import bridge: its long description, the
 * name, description and default of each connection parameter, one error message and one warning.
 * Each constant is a TextLiteral bound to the single COLLECTION instance and is created with a
 * lookup key and an English default text. Static fields initialize in source order, so COLLECTION
 * has to be assigned before any literal is built.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * JdbcPostgreSqlImport text literals.
 */
public class JdbcPostgreSqlImportLiterals
    extends TextLiteralCollection
{
    /**
     * Private, so COLLECTION holds the only instance; the name passed up, JdbcPostgreSqlImport,
     * has the same form as the BridgeLib and JdbcCommonImport prefixes that appear inside the
     * texts below.
     */
    private JdbcPostgreSqlImportLiterals() {
        super("JdbcPostgreSqlImport");
    }
    /**
     * This field must stay above every literal: COLLECTION.new creates an inner-class instance
     * tied to this collection, and on a still-null COLLECTION it would throw a
     * NullPointerException during class initialization.
     */
    private static TextLiteralCollection COLLECTION = new JdbcPostgreSqlImportLiterals();

    // JdbcPostgreSqlImport
    public static final TextLiteral BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT_DESCRIPTION =
        COLLECTION.new TextLiteral(
            "bridge_spec_jdbcpostgresql_import_description",
            "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a PostgreSQL database server server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nMinimal supported database version is 8.4.\n\nSee the driver Location parameter for any JDBC driver requirements.\nSee the User parameter for any user permission requirements.\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}"
            );

    /**
     * Parameter literals come in groups named BP_<PARAM>_NAME, _DESC and _DEFAULT, and each key is
     * the field name in lower case. For example, BP_DRIVER_LOCATION_NAME uses the key
     * bp_driver_location_name.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_NAME =
        COLLECTION.new TextLiteral(
            "bp_driver_location_name",
            "Driver location"
            );

    /**
     * In multi-line texts, lines are joined with \n and paragraphs are separated by \n\n; the
     * descriptions below follow the same layout.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC =
        COLLECTION.new TextLiteral(
            "bp_driver_location_desc",
            "The JDBC driver folder location where all found JAR files will be added to the CLASSPATH.\n"
            + "The PostgreSQL JDBC driver default location is: ${MODEL_BRIDGE_HOME}/java/Jdbc/postgresql\n\n"
            + "The 'org.postgresql.Driver' JDBC driver with the 'PostgreSQL Native Driver' name is required."
            );

    /**
     * Closes the driver location group; the folder the driver is expected in is named only in the
     * description above.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT =
        COLLECTION.new TextLiteral(
            "bp_driver_location_default",
            ""
            );

    /**
     * Host group; the deeper indentation from here through BP_DATABASE_DEFAULT is layout only, and
     * these are still static fields of this class.
     */
    public static final TextLiteral BP_HOST_NAME =
            COLLECTION.new TextLiteral(
                "bp_host_name",
                "Host"
                );

        /**
         * Three accepted forms are described: a host name, an IP address, or a full
         * jdbc:postgresql URL. In the URL case, the Port and User texts below say their own values
         * are ignored when the URL already holds them.
         */
        public static final TextLiteral BP_HOST_DESC =
            COLLECTION.new TextLiteral(
                "bp_host_desc",
                "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n"
                + "MyDatabaseServer.com\n\n"
                + "or its IP address, e.g.\n"
                + "203.0.113.2\n\n"
                + "or its fully qualified JDBC connection string, e.g.\n"
                + "jdbc:postgresql://COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME"
                );

        /**
         * Keep in step with the "localhost by default" wording in BP_HOST_DESC; changing only one
         * makes the help text disagree.
         */
        public static final TextLiteral BP_HOST_DEFAULT =
            COLLECTION.new TextLiteral(
                "bp_host_default",
                "localhost"
                );

        public static final TextLiteral BP_PORT_NAME =
            COLLECTION.new TextLiteral(
                "bp_port_name",
                "Port"
                );

        /**
         * Refers back to the Host parameter: a full JDBC string that includes a port is described
         * as overriding this value.
         */
        public static final TextLiteral BP_PORT_DESC =
            COLLECTION.new TextLiteral(
                "bp_port_desc",
                "The port used by JDBC to connect to the database server (5432 by default for PostgreSQL).\n"
                + "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port."
                );

        /**
         * Stored as the string "5432", the same port BP_PORT_DESC gives as the PostgreSQL default.
         */
        public static final TextLiteral BP_PORT_DEFAULT =
            COLLECTION.new TextLiteral(
                "bp_port_default",
                "5432"
                );

        /**
         * Database group; its description is a single line naming the database instance to import.
         */
        public static final TextLiteral BP_DATABASE_NAME =
                COLLECTION.new TextLiteral(
                    "bp_database_name",
                    "Database"
                    );

            public static final TextLiteral BP_DATABASE_DESC =
                COLLECTION.new TextLiteral(
                    "bp_database_desc",
                    "The name of the database instance to import."
                    );

            public static final TextLiteral BP_DATABASE_DEFAULT =
                COLLECTION.new TextLiteral(
                    "bp_database_default",
                    ""
                    );

    /**
     * User group; the name literal is followed by the longest parameter description in this
     * collection.
     */
    public static final TextLiteral BP_USER_NAME =
        COLLECTION.new TextLiteral(
            "bp_user_name",
            "User"
            );

    /**
     * Besides connection use, the text has a USER PERMISSIONS section. It says read access to
     * system tables is needed for view and stored-procedure SQL, and advises testing first with a
     * full administrator account before narrowing privileges.
     */
    public static final TextLiteral BP_USER_DESC =
        COLLECTION.new TextLiteral(
            "bp_user_desc",
            "The user name used by JDBC to connect to the database server.\n"
            + "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\n"
            + "USER PERMISSIONS\n"
            + "As with any other bridges, this ${BridgeLib.import_bridge_name} is warranted to be read only and only extracts metadata. Therefore the user of this ${BridgeLib.import_bridge_name} requires much less permissions than classic users needing to read/write data.\n\n"
            + "However, this ${BridgeLib.import_bridge_name} needs a user with (read only) access to system tables in order to access advanced metadata such as the SQL of views or stored procedures which are not implemented in the metadata portion of the JDBC driver, therefore the Database Administrator (DBA) needs to be involved in order get the proper user with enough permissions.\n\n"
            + "Note that there are no specific instructions as to what are the minimal set of permissions required as it varies from different database types and versions.  In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first import using this ${BridgeLib.import_bridge_name} with a FULL Sys Admin type username (all permissions), i.e., the same type of username that is used to create and maintain the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given DB, then the DBA may create a user with lesser privileges that still produce a successful result."
            );

    public static final TextLiteral BP_USER_DEFAULT =
        COLLECTION.new TextLiteral(
            "bp_user_default",
            ""
            );

    /**
     * Schema group; unlike the other parameter groups, it has NAME and DESC literals but no
     * DEFAULT literal.
     */
    public static final TextLiteral BP_SCHEMA_NAME =
        COLLECTION.new TextLiteral(
            "bp_schema_name",
            "Schema"
            );

    /**
     * Describes the filter grammar: items separated by semicolons, % for starts-with, ends-with or
     * contains, NOT for exclusions combined with AND, and single quotes for names with spaces. For
     * example, A%; NOT %SYS keeps names starting with A unless they end with SYS.
     */
    public static final TextLiteral BP_SCHEMA_DESC =
        COLLECTION.new TextLiteral(
            "bp_schema_desc",
            "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n"
            + "schema1; schema2\n\n"
            + "All user schemas are imported if that list is empty.\n\n"
            + "All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n\n"
            + "Schema name patterns using a SQL like expression syntax:\n\n"
            + "- Inclusion syntax:\n"
            + "using '%, e.g.\n"
            + "A%; %B; %C%; D\n"
            + "- start with A or\n"
            + "- end with B or\n"
            + "- contain C or\n"
            + "- equal D\n\n"
            + "- Exclusion syntax:\n"
            + "using 'NOT\", e.g.\n"
            + "A%; %B; NOT %SYS; NOT 'SYS%'\n"
            + "- where (name like A% or name like %B)\n"
            + "- and (name NOT like %SYS)\n"
            + "- and (name NOT like 'SYS%')\n\n"
            + "- Special characters:\n"
            + "using single quote, e.g.\n"
            + "OneWord%; 'Two Words%'"
            );

    /**
     * Miscellaneous group; BP_SCHEMA_DESC points readers here for the -s option that includes
     * system schemas.
     */
    public static final TextLiteral BP_MISCELLANEOUS_NAME =
        COLLECTION.new TextLiteral(
            "bp_miscellaneous_name",
            "Miscellaneous"
            );

    /**
     * Has no text of its own beyond a leading line break and a reference to the JdbcCommonImport
     * miscellaneous description.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC =
        COLLECTION.new TextLiteral(
            "bp_miscellaneous_desc",
            "\n${JdbcCommonImport.bp_miscellaneous_desc}"
                );

    /**
     * Last parameter literal; after it come the track_commit_timestamp error and the
     * WRN_WILL_SCHEMA_LOADING_AGAIN warning, whose {0} slot holds the schema name.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT =
        COLLECTION.new TextLiteral(
            "bp_miscellaneous_default",
            ""
                );
    
    //Errors
    public static final TextLiteral PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET =
            COLLECTION.new TextLiteral(
                "parameter_track_commit_timestamp_is_not_set",
                "Could not get commit timestamp data. "
                + "So a model can not be loaded from cache. "
                + "Make sure the configuration parameter 'track_commit_timestamp' is set."
                    );
    
    //Warnings

    public static final TextLiteral WRN_WILL_SCHEMA_LOADING_AGAIN =
            COLLECTION.new TextLiteral(
                "wrn_will_schema_loading_again",
                "Will loading schema '{0}' metadata again."
                );
    
}
