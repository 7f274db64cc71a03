/*
 * Holds the user-facing text for a Qlik Sense import: a long description of the import, a name,
 * description and default for most connection parameters, and the progress and error messages
 * shown while importing. One private instance, created with the collection name "QlikSenseImport",
 * owns every literal. Each public constant is built through that instance as an inner TextLiteral
 * that pairs a lookup key with its default text. All of this happens during static initialization,
 * so the instance must be assigned before any literal is built. Message texts carry numbered
 * placeholders such as {0} and {1}, which callers must supply in that order.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Each literal below is created against this collection. In every literal here the key is the
 * field name in lower case, for example BP_USER_NAME uses the key bp_user_name. New entries should
 * follow the same scheme so that a constant and its key stay easy to match.
 */
public class QlikSenseImportLiterals extends TextLiteralCollection {
    /**
     * Private, so only code in this class can create an instance, and the single instance is made
     * in COLLECTION. It passes the fixed name "QlikSenseImport" to the parent constructor.
     */
    private QlikSenseImportLiterals() {
        super("QlikSenseImport");
    }

    /**
     * Must stay above every literal. Static fields initialize in textual order, and each
     * COLLECTION.new TextLiteral(...) needs a non-null enclosing instance. If this line were moved
     * below the literals, class initialization would fail with a NullPointerException. The literal
     * initializers in this class are the only code that reads it.
     */
    private static TextLiteralCollection COLLECTION = new QlikSenseImportLiterals();

    /**
     * The text is assembled by concatenation, and the ${BridgeLib...} references are stored in it
     * verbatim because nothing in this class expands them. The "\n\n" pairs put each reference on
     * its own line, separated from the neighbouring paragraphs.
     */
    public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_QLIKSENSE_IMPORT_DESCRIPTION =
            COLLECTION.new TextLiteral("bridge_spec_qliksense_import_description",
                    "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from a single QlikSense application (QVF app) in a Qlik Sense server.\n\n" +
                            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
                            "This ${BridgeLib.import_bridge_name} requires access the Qlik Engine API (JSON over WebSocket).\n \n" +
                            "${BridgeLib.bridge_spec_common_faq_header}\n" +
                            "Q: When do I need to generate execution log files?\n" +
                            "A: Reports use data load scripts. The execution log files contain information that help the" +
                            "${BridgeLib.import_bridge_name}" +
                            "understand the scripts' expressions. Whenever the script contains variables, loops, or dynamic script statements, execution log files may be useful.\n\n" +
                            "Q: How do I provide information to help the support team reproduce an issue?\n" +
                            "A: Provide an archive of the files involved (QVF, QVD, execution logs, external scripts).\n\n" +
                            "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
                            "${BridgeLib.bridge_spec_common_support_header}"
            );

    //import bridge connection parameters
    public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_ENGINE_API_URL_NAME =
            COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_name", "Server URL");

    /**
     * Each URI is prefixed with "\n" instead of ending with one. That puts every URI on its own
     * line and leaves the text with no trailing newline. The two wss forms differ only in whether
     * a port or a virtual proxy path comes before /app/.
     */
    public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DESC =
            COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_desc", "The Qlik Sense URL server URL required for the connection to the Qlik Sense Engine API.\n \n" +
                    "In order to use the Qlik Engine API, you need to open a WebSocket to the engine using one of the following URIs:" +
                    "\nwss://server.domain.com:4747/app/" +
                    "\nor wss://server.domain.com[/virtual proxy]/app/"
            );


    /**
     * From here on, most parameters come as a triple of NAME, DESC and DEFAULT literals whose keys
     * share one prefix, here bp_qliksense_engine_api_url_. Adding a parameter means adding all
     * three with matching key prefixes.
     */
    public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DEFAULT =
            COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_default", "ws://localhost:4848/app/");

    /**
     * Starts the user-directory triple. Its description points the user to the Users page of the
     * management console, and its default follows two fields below.
     */
    public static final TextLiteralCollection.TextLiteral BP_USER_DIRECTORY_NAME =
            COLLECTION.new TextLiteral("bp_user_directory_name", "Server user directory");

    public static final TextLiteralCollection.TextLiteral BP_USER_DIRECTORY_DESC =
            COLLECTION.new TextLiteral("bp_user_directory_desc", "The Qlik Sense user directory required for connection to the Qlik Sense server.\n\n" +
                    "See the \"Users\" page of the Qlik Management Console, e.g.\n" +
                    "htttps://server.domain.com/qmc");

    /**
     * "Internal" is the only non-empty default among the parameters after the server URL. The
     * user, certificate, password, application name, ID, modified date, log folder and
     * customization defaults are all empty strings.
     */
    public static final TextLiteralCollection.TextLiteral BP_USER_DIRECTORY_DEFAULT =
            COLLECTION.new TextLiteral("bp_user_directory_default", "Internal");

    public static final TextLiteralCollection.TextLiteral BP_USER_NAME =
            COLLECTION.new TextLiteral("bp_user_name", "User name");

    /**
     * The description ends with the console URL on its own line, after "e.g.\n". That URL starts
     * with a leading space because the last fragment begins with one.
     */
    public static final TextLiteralCollection.TextLiteral BP_USER_DESC =
            COLLECTION.new TextLiteral("bp_user_desc", "The Qlik Sense user required for authentication to the Qlik Sense server\n\n" +
                    "See the \"Users\" page of the Qlik Management Console, e.g.\n" +
                    " https://server.domain.com/qmc");


    public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT =
            COLLECTION.new TextLiteral("bp_user_default", "");

    /**
     * Starts the certificate triple. The description at the next field names client.pfx as the
     * expected file, and the password triple that follows belongs to the same certificate.
     */
    public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME =
            COLLECTION.new TextLiteral("bp_qliksense_certificate_location_name", "User certificate");

    /**
     * The numbered export steps and the list of generated files are ordinary characters inside one
     * string. Editing them means editing this concatenation. Each fragment must keep its explicit
     * "\n", or it runs into the next line of the shown help.
     */
    public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC =
            COLLECTION.new TextLiteral("bp_qliksense_certificate_location_desc", "The client certificate required for authentication to the Qlik Sense server, e.g.\n" +
                    "client.pfx\n\n" +
                    "The client certificate can be exported from the Qlik Management Console \n" +
                    "https://server.domain.com/qmc\n" +
                    "using the following steps:\n" +
                    "1. Select Certificates on the QMC start page or from the menu. The Export page for Certificates is displayed.\n" +
                    "2. In the Machine name box, type the full computer name of the computer that you are creating the certificates for. E.g. MYMACHINE.mydomain.com or the IP address.\n" +
                    "3. Using a password is optional.\n" +
                    "4. Export file format for certificates has to be 'Windows format'.\n" +
                    "5. Click Export certificates in the action bar.\n" +
                    "6. When the export is finished, the dialog \"Certificates Exported\" is displayed.\n\n" +
                    "\"Certificates will be exported to this disk location\" displays the target directory where one folder for each computer is added. Under every folder the following certificates are created:\n" +
                    "- client.pfx\n" +
                    "- root.cer\n" +
                    "- server.pfx\n\n" +
                    "If the export fails, the dialog displays Certificates export could not complete.");

    public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT =
            COLLECTION.new TextLiteral("bp_qliksense_certificate_location_default", "");

    /**
     * The certificate-password triple. Its description is one sentence, and its default text is
     * empty like the certificate location default.
     */
    public static final TextLiteralCollection.TextLiteral BP_CERTIFICATE_PASSWORD_NAME =
            COLLECTION.new TextLiteral("bp_certificate_password_name", "User certificate Password");

    public static final TextLiteralCollection.TextLiteral BP_CERTIFICATE_PASSWORD_DESC =
            COLLECTION.new TextLiteral("bp_certificate_password_desc", "The password for client certificate.");

    public static final TextLiteralCollection.TextLiteral BP_CERTIFICATE_PASSWORD_DEFAULT =
            COLLECTION.new TextLiteral("bp_certificate_password_default", "");

    /**
     * The application name and application ID are separate triples. Each has its own key prefix
     * and an empty default, and both descriptions refer to the QVF app.
     */
    public static final TextLiteralCollection.TextLiteral BP_APP_NAME_NAME =
            COLLECTION.new TextLiteral("bp_app_name_name", "Application Name");

    public static final TextLiteralCollection.TextLiteral BP_APP_NAME_DESC =
            COLLECTION.new TextLiteral("bp_app_name_desc", "The Qlik Sense Application (QVF app) name.");

    public static final TextLiteralCollection.TextLiteral BP_APP_NAME_DEFAULT =
            COLLECTION.new TextLiteral("bp_app_name_default", "");

    public static final TextLiteralCollection.TextLiteral BP_APP_ID_NAME =
            COLLECTION.new TextLiteral("bp_app_id_name", "Application ID");

    public static final TextLiteralCollection.TextLiteral BP_APP_ID_DESC =
            COLLECTION.new TextLiteral("bp_app_id_desc", "The Qlik Sense Application (QVF app) ID.");

    public static final TextLiteralCollection.TextLiteral BP_APP_ID_DEFAULT =
            COLLECTION.new TextLiteral("bp_app_id_default", "");

    /**
     * The modified-date triple follows the same pattern. Its keys all share the bp_modofied_date_
     * prefix exactly as written, and the constants use the same spelling.
     */
    public static final TextLiteralCollection.TextLiteral BP_MODOFIED_DATE_NAME =
            COLLECTION.new TextLiteral("bp_modofied_date_name", "Application Modified Date");

    public static final TextLiteralCollection.TextLiteral BP_MODOFIED_DATE_DESC =
            COLLECTION.new TextLiteral("bp_modofied_date_desc", "The Qlik Sense Application (QVF app) modified date.");

    public static final TextLiteralCollection.TextLiteral BP_MODOFIED_DATE_DEFAULT =
            COLLECTION.new TextLiteral("bp_modofied_date_default", "");

    /**
     * The log folder triple. The messages LOG_FILE_IS_UNAVAILABLE_* and
     * LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES below also speak of a log folder and of the
     * -log.notavailable option.
     */
    public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_LOG_LOCATION_NAME =
            COLLECTION.new TextLiteral("bp_qliksense_log_location_name", "Log Folder");

    public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_LOG_LOCATION_DESC =
            COLLECTION.new TextLiteral("bp_qliksense_log_location_desc", "The Qlik server log folder.");

    public static final TextLiteralCollection.TextLiteral BP_QLIKSENSE_LOG_LOCATION_DEFAULT =
            COLLECTION.new TextLiteral("bp_qliksense_log_location_default", "");

    /**
     * The displayed name is "Miscellaneous" while the key prefix is bp_customization_. The
     * execution messages below refer to this parameter by its displayed name, Miscellaneous.
     */
    public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_NAME =
            COLLECTION.new TextLiteral("bp_customization_name", "Miscellaneous");

    /**
     * The help text for dash-prefixed options: -database.type, -directory, -file.path,
     * -log.notavailable and -hostname.whitelist. Java escaping doubles every backslash, so
     * "\\\\inaccessible" in source reads \\inaccessible in the text, and "[c:\\folder1]" reads
     * [c:\folder1]. Each database type ends with "\n ", so the next one starts with one space. The
     * last ends with "\n\n" to close the list. Two messages, UNABLE_TO_OPEN_INCLUDE_FILE and
     * MODEL_SOURCE_NOT_READABLE, are quoted here as sample errors, so rewording them leaves this
     * text out of step.
     */
    public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_DESC =
            COLLECTION.new TextLiteral("bp_customization_desc",
                    "${BridgeLib.bp_misc_common_import_options}\n\n" +
                            "QLIK OPTIONS\n" +
                            "-database.type <list of connection database types>\n" +
                            "If databases are accessed via generic ODBC connections, then it is critical to know the exact database type in order to properly parse that database specific SQL syntax for lineage.\n" +
                            "The list of connection database types must be specified as a comma separated value pairs: <Connection name>=<Database type>\n" +
                            "The supported database types for SQL parsing is:\n " +
                            "ACCESS\n " +
                            "CASSANDRA\n " +
                            "DB2\n " +
                            "DENODO\n " +
                            "HIVE\n " +
                            "MYSQL\n " +
                            "NETEZZA\n " +
                            "ORACLE\n " +
                            "POSTGRESQL\n " +
                            "PRESTO\n " +
                            "REDSHIFT\n " +
                            "SALESFORCE\n " +
                            "SAP HANA\n " +
                            "SNOWFLAKE\n " +
                            "SQL SERVER\n " +
                            "SYBASE\n " +
                            "TERADATA\n " +
                            "VECTORWISE\n " +
                            "VERTICA\n\n" +
                            "Specify the default database connection without any connection name, e.g. \n" +
                            "-database.type ORACLE\n\n" +
                            "If multiple database connections are used, then specify each database type using the associated connection name, e.g.\n" +
                            "-database.type MyConnectionName=ORACLE\n\n" +
                            "It is possible to mix the default database type with multiple connection database types, e.g. \n" +
                            "-database.type ORACLE , MyConnectionName1=TERADATA , MyConnectionName1=DB2\n\n" +
                            "-directory <statement>\n" +
                            "A Qlik document DIRECTORY statement is used to set the directory path for subsequent LOAD statements.\n\n" +
                            "If this directory is inaccessible, then use a DIRECTORY statement to redirect it to another directory. " +
                            "To do so, copy the DIRECTORY statement from a Qlik document execution log, add '=' and specify the path " +
                            "to another directory. In the following case, folder 'c:\\folder' is redirected to 'd:\\folder2' folder., e.g.\n" +
                            "-directory [c:\\folder1]=[d:\\folder2]\n\n" +
                            "When the path after the DIRECTORY statement is empty, all DIRECTORY statements are redirected to the specified directory, e.g.\n" +
                            "-directory []=[d:\\folder2]\n\n" +
                            "-file.path < file directory>\n" +
                            "A Qlik document may have statements such as Include, Store, Load statements which operate with file path. " +
                            "If the original file path is not accessible by this ${BridgeLib.import_bridge_name}, then it logs the following " +
                            "errors:\n" +
                            "- \"Unable to open Include file: '\\\\inaccessible\\scripts\\include.txt\"\n" +
                            "- \"Could not process the dependency because the source document '\\\\inaccessible\\QVDs\\file.qvd' is not accessible\"\n" +
                            "You can resolve the errors by copying inaccessible files to accessible paths.\n\n"+
                            "If the necessary files are located in \"\\\\inaccessible\\folder\", then copy them to C:\\accessible\\folder and instruct the ${BridgeLib.import_bridge_name} to read them from the new location, e.g.\n" +
                            "-file.path [\\\\inaccessible]=[c:\\accessible]\n\n" +
                            "The file.path option allows you to replace a portion of the original file path with a new one by specifying multiple file.path options, e.g.\n" +
                            "-file.path [\\\\inaccessible]=[c:\\accessible], [\\\\inaccessible2]=[c:\\accessible2]\n\n" +
                            "The ${BridgeLib.import_bridge_name} applies multiple -file.path options in order provided.\n" +
                            "-file.path [\\\\a]=[c:\\a], [\\\\aa]=[c:\\aa] - The wrong way\n" +
                            "-file.path [\\\\aa]=[c:\\aa], [\\\\a]=[c:\\a] - The right way\n\n" +
                            "Make sure not to specify the file.path to be outside of the directory path where you have the QlikSense documents you would like to import.\n\n" +
                            "-log.notavailable\n" +
                            "The Qlik document execution log is required because some critical metadata (e.g. exact source data store tables for lineage) cannot be directly extracted from the Qlik scripts due to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n" +
                            "This options allows to import even if the execution log is not available, in such case some critical metadata for lineage may be missing.\n\n" +
                            "-hostname.whitelist\n" +
                            "If user uses ip address in Server URL and gets error \"javax.net.ssl.SSLHandshakeException: java.security.cert.CertificateException: No subject alternative names matching IP address xx.xx.xx.xx found\".\n" +
                            "This options allows add this ip address to whitelist.");

    /**
     * This default shares the bp_customization_ prefix with the name and description above.
     * BP_MISCELLANEOUS_DEFAULT, at the next field, has no name or description literal with its
     * prefix in this class.
     */
    public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_DEFAULT =
            COLLECTION.new TextLiteral("bp_customization_default", "");

    public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT =
            COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    //import bridge execution messages
    public static final TextLiteralCollection.TextLiteral CANNOT_START_QLIKSENSE =
            COLLECTION.new TextLiteral("cannot_start_qliksense", "Could not initialize QlikSense API. Error code={0}. Message: {1}");
    /**
     * This progress message takes no arguments. CANNOT_START_QLIKSENSE, above it, takes two in
     * order: an error code as {0} and a message as {1}.
     */
    public static final TextLiteralCollection.TextLiteral STARTED_QLIKSENSE =
            COLLECTION.new TextLiteral("started_qliksense", "Started QlikSense API");
    /**
     * A single placeholder, {0}, where the version text is inserted.
     */
    public static final TextLiteralCollection.TextLiteral CONNECTED_VERSION =
            COLLECTION.new TextLiteral("connected_version", "Connected to QlikSense version {0}");
    /**
     * In this message and the next two, the text itself wraps {0} in single quotes around a file
     * or document name. Callers therefore pass the bare name without quotes.
     */
    public static final TextLiteralCollection.TextLiteral UNABLE_TO_OPEN_INPUT_FILE =
            COLLECTION.new TextLiteral("unable_to_open_input_file", "Unable to open Input file: '{0}'");
    public static final TextLiteralCollection.TextLiteral OPENING_DOCUMENT =
            COLLECTION.new TextLiteral("opening_document", "Opening document '{0}'");
    public static final TextLiteralCollection.TextLiteral UNABLE_TO_OPEN_DOCUMENT =
            COLLECTION.new TextLiteral("unable_to_open_document", "QlikSense could not open the document '{0}'");
    /**
     * IMPORTING_SCRIPT through IMPORTING_VARIABLES need no arguments except IMPORTING_SHEET, whose
     * {0} is the sheet name inside quotes. All of them end with an ellipsis.
     */
    public static final TextLiteralCollection.TextLiteral IMPORTING_SCRIPT =
            COLLECTION.new TextLiteral("importing_script", "Importing script...");
    public static final TextLiteralCollection.TextLiteral IMPORTING_TABLES =
            COLLECTION.new TextLiteral("importing_tables", "Importing tables...");
    public static final TextLiteralCollection.TextLiteral IMPORTING_SHEET =
            COLLECTION.new TextLiteral("importing_sheet", "Importing sheet '{0}'...");
    public static final TextLiteralCollection.TextLiteral PARSING_SCRIPT_STATEMENTS =
            COLLECTION.new TextLiteral("parsing_script_statements","Parsing script statements...");
    public static final TextLiteralCollection.TextLiteral PARSING_EXPRESSIONS =
            COLLECTION.new TextLiteral("parsing_expressions", "Parsing expressions...");
    public static final TextLiteralCollection.TextLiteral IMPORTING_VARIABLES =
            COLLECTION.new TextLiteral("importing_variables", "Importing variables...");
    /**
     * {0} is the file name. The wording is hedged ("may not be") because it only signals a
     * suspected format problem.
     */
    public static final TextLiteralCollection.TextLiteral UNEXPECTED_FILE_FORMAT =
            COLLECTION.new TextLiteral("unexpected_file_format", "The file '{0}' may not be a valid QlikSense file.");
    /**
     * Two placeholders. {0} is the include path in quotes, and {1} follows after a space, just
     * before the final period. For example, {0}=a.txt with {1} replaced by nothing yields "Unable
     * to open Include file: 'a.txt' ." with the space kept.
     */
    public static final TextLiteralCollection.TextLiteral UNABLE_TO_OPEN_INCLUDE_FILE =
            COLLECTION.new TextLiteral("unable_to_open_include_file", "Unable to open Include file: '{0}' {1}.");
    public static final TextLiteralCollection.TextLiteral UNABLE_TO_FIND_VARIABLE =
            COLLECTION.new TextLiteral("unable_to_find_variable", "Unable to find variable: '{0}'");
    /**
     * {0} is the DSN name. The message sends the user to the bridge parameter, where the
     * -database.type help describes pairs of a connection name and a database type.
     */
    public static final TextLiteralCollection.TextLiteral MISSING_ODBC_DSN_TYPE =
            COLLECTION.new TextLiteral("missing_odbc_dsn_type", "Please specify the database type for ODBC DSN '{0}' in the bridge parameter.");
    /**
     * INLINING_INCLUDE_FILE, UNABLE_TO_OPEN_LOG_FILE and PROCESSING_LOG_FILE each take one quoted
     * path as {0}.
     */
    public static final TextLiteralCollection.TextLiteral INLINING_INCLUDE_FILE =
            COLLECTION.new TextLiteral("inlining_include_file", "Inlining the content of Include file: '{0}'");
    public static final TextLiteralCollection.TextLiteral UNABLE_TO_OPEN_LOG_FILE =
            COLLECTION.new TextLiteral("unable_to_open_log_file", "Unable to open Log file: '{0}'");
    public static final TextLiteralCollection.TextLiteral PROCESSING_LOG_FILE =
            COLLECTION.new TextLiteral("processing_log_file", "Processing the content of Log file: '{0}'");
    /**
     * This and the next message are alternative texts for a missing log file, and both take the
     * document as {0} and the folder as {1}. The REQUIRE_YES text says the document will not be
     * imported and suggests -log.notavailable. The REQUIRE_NO text says the document script is
     * used instead.
     */
    public static final TextLiteralCollection.TextLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES =
            COLLECTION.new TextLiteral("log_file_is_unavailable_require_yes", "The required log file for document '{0}' is not found in the {1} folder. The document will not be imported. If the script execution log is not required, you may specify '-log.notavailable' in the Miscellaneous parameter.");
    public static final TextLiteralCollection.TextLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO =
            COLLECTION.new TextLiteral("log_file_is_unavailable_require_no", "The log file for document '{0}' is missing in {1} folder. Using the document script instead.");
    /**
     * Takes no placeholders. It refers to the -file.path option, whose help shows [old]=[new]
     * pairs, and states that both sides must be non-empty.
     */
    public static final TextLiteralCollection.TextLiteral FILEPATH_NOT_EMPTY =
            COLLECTION.new TextLiteral("filepath_not_empty", "Both filepath have to be not empty for FILEPATH Miscellaneous bridge options.");
    /**
     * {0} is the connection name. The text asks the user to define that connection in the
     * application.
     */
    public static final TextLiteralCollection.TextLiteral CONNECTION_NOT_FOUND =
            COLLECTION.new TextLiteral("connection_not_found", "Connection '{0}' not found. Please specify this connection in QlikSense application.");
    /**
     * {0} holds the error text. FATAL_BRIDGE_ERROR wraps it in quotes with a fixed prefix, while
     * EXCEPTION below adds nothing around it.
     */
    public static final TextLiteralCollection.TextLiteral FATAL_BRIDGE_ERROR =
            COLLECTION.new TextLiteral("fatal_bridge_error", "Fatal bridge error '{0}'.");
    /**
     * Has no placeholder, unlike LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES, which also names the
     * document and folder. It points to the same -log.notavailable option.
     */
    public static final TextLiteralCollection.TextLiteral LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES =
            COLLECTION.new TextLiteral("log_folder_is_unavailable_require_yes", "The log folder was not found. If the script execution log is not required, you may specify '-log.notavailable' in the Miscellaneous parameter.");
    public static final TextLiteralCollection.TextLiteral IMPORTING_FILE =
            COLLECTION.new TextLiteral("importing_file", "Importing file '{0}' ...");

    /**
     * The whole text is the single argument {0}, so the resulting message is exactly what the
     * caller passes.
     */
    public static final TextLiteralCollection.TextLiteral EXCEPTION =
            COLLECTION.new TextLiteral("exception", "{0}");

    /**
     * {0} is the file name in quotes. No cause is included, so any details must come from a
     * separate message.
     */
    public static final TextLiteralCollection.TextLiteral FILE_IMPORT_ERROR =
            COLLECTION.new TextLiteral("file_import_error", "An error occurred while importing file '{0}'");


    /**
     * Two placeholders in order: {0} is the dependent document and {1} is the source document it
     * depends on. The three messages that follow take only a single path as {0}, in quotes.
     */
    public static final TextLiteralCollection.TextLiteral PROCESSING_MODEL_SOURCE =
            COLLECTION.new TextLiteral("processing_model_source", "Processing document '{0}' dependency on source document '{1}'");

    public static final TextLiteralCollection.TextLiteral MODEL_SOURCE_MISSING =
            COLLECTION.new TextLiteral("model_source_missing", "Could not process the dependency because the source document '{0}' was not imported");

    public static final TextLiteralCollection.TextLiteral MODIFICATION_TIME_MISSING =
            COLLECTION.new TextLiteral("modification_time_missing", "Could not retrieve last modification time for file '{0}'");

    public static final TextLiteralCollection.TextLiteral MODEL_SOURCE_NOT_READABLE =
            COLLECTION.new TextLiteral("model_source_not_readable", "Could not process the dependency because the source document '{0}' is not accessible");

    /**
     * Takes no arguments. The text refers to a selected directory of QlikSense files.
     */
    public static final TextLiteralCollection.TextLiteral NOTHIG_TO_IMPORT =
            COLLECTION.new TextLiteral("nothig_to_import", "There are no QlikSense files in selected Directory.");

    /**
     * A progress message with no placeholders, ending with an ellipsis like the other progress
     * texts.
     */
    public static final TextLiteralCollection.TextLiteral MSG_LOADING_DRIVERS =
            COLLECTION.new TextLiteral("msg_loading_drivers", "Loading drivers...");

}
