/*
 * Holds the import bridge's user-facing text: help descriptions, parameter labels and help, and
 * progress, debug, warning and error messages, each a TextLiteral pairing a lowercase key with
 * default text. One private instance of the class is built when the class initializes, and every
 * constant is created through it with the qualified inner-class form `COLLECTION.new
 * TextLiteral(...)`. Static fields initialize top to bottom, so that instance must be declared
 * above the first literal. Message texts carry numbered slots {0}, {1}, ... that callers fill in
 * order. The ${...} placeholders are stored as raw text, and nothing in this class expands them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection so that its inner TextLiteral class can be instantiated against an
 * instance of this class. Apart from the constructor, the class only declares constants and adds
 * no behaviour of its own.
 */
public class TableauImportLiterals extends TextLiteralCollection{
    
    /**
     * Private, so the only instance is the one held in COLLECTION; outside code reaches the
     * literals through the static constants, never through a new collection.
     */
    private TableauImportLiterals() {
        // The name passed to the superclass is a fixed string, so the single instance always has
        // the same collection name whichever literal is used first.
        super("TableauImport");
    }
    
    /**
     * Every literal below uses this field as the outer instance of its TextLiteral. If a literal
     * were moved above this line, the field would still be null when that literal is initialized.
     * The qualified `new` would then throw NullPointerException, and class initialization would
     * fail with ExceptionInInitializerError.
     */
    private static TextLiteralCollection COLLECTION = new TableauImportLiterals();
    
    // Bridge Help
    public static final TextLiteral BRIDGE_SPEC_TABLEAU_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_tableau_import_description",
        "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from Tableau Data Source file (.tds or .tdsx) or Tableau WookBook file (.twb or .twbx).\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_requirements_header}\n" +
        "n/a\n" +
        " \n" +
        "${BridgeLib.bridge_spec_common_faq_header}\n" +
        "n/a\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_limitations_header}\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Server-import help, laid out like the file-import text above it: a lead sentence, then
     * requirements, FAQ, limitations and support sections, each opened by a ${BridgeLib...} header
     * placeholder. In the source, "\\" is one backslash at run time, so "C:\\temp\\tableau" shows
     * as C:\temp\tableau. "\n" + "\n" gives the blank line between sections.
     */
    public static final TextLiteral BRIDGE_SPEC_TABLEAUSERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_tableauserver_import_description",
        "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from a Tableau Server.\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_requirements_header}\n" +
        "This ${BridgeLib.import_bridge_name} needs network connectivity to the Tableau server which may require network SSL or proxy setup (see the Server parameter for more details). Therefore, the Tableau server must be accessible with the same setup over a web browser on the machine where the ${BridgeLib.import_bridge_name} is running.\n" +
        "\n" +
        "The user must have proper permission (see the User parameter for more details).\n" +
        "\n" +
        "For Tableau server v.9.2.0 and later the ${BridgeLib.import_bridge_name} will use REST API to access metadata.\n" +
        "It's availability is controlled by configuration option 'api.server.enabled'.\n" +
        "For more details see https://onlinehelp.tableau.com/current/api/rest_api/en-us/REST/rest_api_concepts_auth.htm\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_faq_header}\n" +
        "Q: What level of user privileges is required to succefully import from the Tableau server?\n" +
        "A: Explorer/Interactor role, which can browse and interact with published views. \n" +
        "- Access to both published and unpublished views.\n" +
        "- Identify dependencies between Workbooks and Datasources.\n" +
        "- Access to download their source XML definition. \n" +
        "In addition, the bridge tries to show the owner names for the objects it imports which requires a higher level of access to the Tableau repository.\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_limitations_header}\n" +
        "\n" +
        "This ${BridgeLib.import_bridge_name} does not support login using SAML.\n" +
        "\n" +
        "${BridgeLib.bridge_spec_common_support_header}\n" +
        "\n" +
        "The troubleshooting purpose a Tableau backup can be automatically generated using the -backup option of the Miscellaneous parameter.\n" +
        "Alternatively, a Tableau server backup (.tsbak) can be manually generated as follows:\n" +
        "1- Open a command prompt as an administrator;\n" +
        "2- Navigate to the directory where the Tableau server has been installed:\n" +
        " 'C:\\Program Files\\Tableau\\Tableau Server\\[version]\\bin' (32-bit)\n" +
        " 'C:\\Program Files (x86)\\Tableau\\Tableau Server\\[version]\\bin' (64-bit)\n" +
        "3- Type the following command:\n" +
        " tabadmin backup tabserv --stop-server -d -t C:\\temp\\tableau\n" +
        " - 'tabserv' - backup file name;\n" +
        " - 'C:\\temp\\tableau' - path to the directory to save backup to.\n" +
        " The Tableau server can stay online while making a backup if parameter '--stop-server' is replaced with '--unsafe'.");

    /**
     * Extract-import help with the same section order as the server text. Its troubleshooting and
     * backup steps are a separate copy of the ones above, so a change to one text does not reach
     * the other. Both must be edited if they are meant to stay alike.
     */
    public static final TextLiteral BRIDGE_SPEC_TABLEAUSERVERDATAEXTRACT_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_tableauserverdataextract_import_description",
            "This ${BridgeLib.import_bridge_name} imports Tableau Data Stores based on the data extracts (.hyper) file.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "This ${BridgeLib.import_bridge_name} needs network connectivity to the Tableau server which may require network SSL or proxy setup (see the Server parameter for more details). Therefore, the Tableau server must be accessible with the same setup over a web browser on the machine where the ${BridgeLib.import_bridge_name} is running.\n" +
            "\n" +
            "The user must have proper permission (see the User parameter for more details).\n" +
            "\n" +
            "The ${BridgeLib.import_bridge_name} relies on the HTTP(S) connectivity to the Tableau Server as well as Tableau Hyper API.\n" +
            "For more information about Tableau Hyper API installation and configuration see https://help.tableau.com/current/api/hyper_api/en-us/index.html. \n" +
            " \n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "This ${BridgeLib.import_bridge_name} does not support login using SAML.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}\n" +
            "\n" +
            "The troubleshooting purpose a Tableau back can be automatically generated using the -backup option of the Miscellaneous parameter.\n" +
            "Alternatively, a Tableau server backup (.tsbak) can be manually generated as follows:\n" +
            "1- Open a command prompt as an administrator;\n" +
            "2- Navigate to the directory where the Tableau server has been installed:\n" +
            " 'C:\\Program Files\\Tableau\\Tableau Server\\7.0\\bin' (32-bit)\n" +
            " 'C:\\Program Files (x86)\\Tableau\\Tableau Server\\7.0\\bin' (64-bit)\n" +
            "3- Type the following command:  \n" +
            " tabadmin backup tabserv --stop-server -d -t C:\\temp\\tableau\n" +
            " - 'tabserv' - backup file name;\n" +
            " - 'C:\\temp\\tableau' - path to the directory to save backup to.\n" +
            " The Tableau server can stay online while making a backup if parameter '--stop-server' is replaced with '--unsafe'. ");

    // Bridge Properties
    public static final TextLiteral BP_DATA_PATH_NAME = COLLECTION.new TextLiteral("bp_data_path_name", "File");
    /**
     * Help for the file parameter whose label is BP_DATA_PATH_NAME; it lists the data source and
     * workbook file types, each in a plain and a packaged form.
     */
    public static final TextLiteral BP_DATA_PATH_DESC = COLLECTION.new TextLiteral("bp_data_path_desc",
        "The Tableau Data Source file (.tds or .tdsx)\n" +
        "or Tableau WookBook file (.twb or .twbx).");

    /**
     * Each bridge parameter is a set of literals sharing a stem: _NAME is the short label, _DESC
     * the help text and, where present, _DEFAULT the starting value. Renaming a stem means
     * renaming all of its keys together.
     */
    public static final TextLiteral BP_SERVER_NAME = COLLECTION.new TextLiteral("bp_server_name", "Server");
    /**
     * The help text writes out the same default server value that BP_SERVER_DEFAULT holds. The two
     * are separate strings, so a changed default must be edited in both or the help will disagree
     * with the field.
     */
    public static final TextLiteral BP_SERVER_DESC = COLLECTION.new TextLiteral("bp_server_desc",
        "The Tableau Server URL (by default http://localhost:80)\n" +
        "or IP address (e.g. 192.168.0.2)\n" +
        "If SSL is used, the URL must start by https (and possibly end with a custom port if the SSL default port of 443 is not used).");
    /**
     * Default value for the server parameter; it is text like every other literal here, so no URL
     * parsing or checking happens in this class.
     */
    public static final TextLiteral BP_SERVER_DEFAULT = COLLECTION.new TextLiteral("bp_server_default", "http://localhost:80");
    /**
     * Label for the optional site parameter, used together with BP_SITE_DESC below.
     */
    public static final TextLiteral BP_SITE_NAME = COLLECTION.new TextLiteral("bp_site_name", "Site");
    /**
     * States that the site value is case sensitive and must not contain spaces. These rules are
     * only described here; this class enforces neither.
     */
    public static final TextLiteral BP_SITE_DESC = COLLECTION.new TextLiteral("bp_site_desc",
        "The Tableau Site is only required when connecting to an online Tableau server with multiple sites installed. \n" +
        "The value is case sensitive, and must not contain any space as it is used in the URL to connect to Tableau.");
    /**
     * Label for the user parameter; its help text also names a personal access token name as an
     * alternative value.
     */
    public static final TextLiteral BP_USERNAME_NAME = COLLECTION.new TextLiteral("bp_username_name", "User Name");
    /**
     * The help covers two ways to log in. For regular login the field holds a user name; for
     * personal-access-token login it holds the token name instead. BP_PASSWORD_DESC describes the
     * matching secret.
     */
    public static final TextLiteral BP_USERNAME_DESC = COLLECTION.new TextLiteral("bp_username_desc",
        "The Tableau user name used by this bridge.\n" + 
        "That user must have proper access rights to read all metadata. It is recommended to try as Administrator first (all bridges are warrantied to be ready only and only extract metadata) and possibly on a subset of the metadata. Once successful, a user with only the necessary access rights can be used.\n" +
        "\n" +
        "User account must be licensed as 'Interactor' (renamed to 'Explorer' in the latest versions) on the Tableau Server and must have 'View' and 'Download' rights for all of the Workbooks, Data Sources and Projects that he/she is about to import. It is however preferable to use an account that has 'Site Administrator' security role.\n" +
        "\n" +
        "Alternatively personalAccessTokenName can be used instead of the user name if PAT type of the authentication is required.");
    /**
     * Label for the password parameter, paired with BP_USERNAME_NAME for both login styles.
     */
    public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password");
    /**
     * Mirrors the user help: for token login this field holds the token secret rather than a
     * password.
     */
    public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc",
        "The Tableau user password.\n" +
        "\n" +
        "Alternatively personalAccessTokenSecret can be used instead of the regular password if PAT type of the authentication is required.");
    /**
     * Label for the include list of repository objects; STS_OVERRIDE_REPO_OBJECTS names this same
     * parameter when a cached value replaces it.
     */
    public static final TextLiteral BP_SERVER_SUBSET_NAME = COLLECTION.new TextLiteral("bp_server_subset_name", "Repository Objects");
    /**
     * The help says a selected workbook pulls in the data sources it depends on, so an include
     * list of one workbook can still import several data sources.
     */
    public static final TextLiteral BP_SERVER_SUBSET_DESC = COLLECTION.new TextLiteral("bp_server_subset_desc",
        "The subset of repository objects (workbooks, data sources) to import.\n" +
        "For any workbooks selected, any dependent data sources will also be included in the import.");
    /**
     * Label for the exclude list, the counterpart of BP_SERVER_SUBSET_NAME.
     */
    public static final TextLiteral BP_SERVER_XSUBSET_NAME = COLLECTION.new TextLiteral("bp_server_xsubset_name", "Exclude Repository Objects");
    /**
     * Same dependency rule as the include list, but in reverse: excluding a workbook also excludes
     * its dependent data sources.
     */
    public static final TextLiteral BP_SERVER_XSUBSET_DESC = COLLECTION.new TextLiteral("bp_server_xsubset_desc",
        "The subset of repository objects (workbooks, datasources) to be excluded from the import.\n" +
        "For any workbooks selected, any dependent data sources will also be excluded from the import.");
    /**
     * Label for the path to the library that reads data-extract files; used by the extract bridge.
     */
    public static final TextLiteral BP_EXTRACT_API_PATH_NAME = COLLECTION.new TextLiteral("bp_extract_api_path_name", "Tableau Hyper API library path");
    /**
     * Help for the library path; it warns that the library build must match the operating system
     * and processor, which this class does not check.
     */
    public static final TextLiteral BP_EXTRACT_API_PATH_DESC = COLLECTION.new TextLiteral("bp_extract_api_path_desc",
        "The Tableau Hyper API library is needed to read metadata from Tableau Data Extracts (.hyper) files.\n" +
        "\n" +
        "Different versions of the Tableau Hyper API are available from Tableau, for various operating systems and processor architectures.  Make sure that you are using the correct SDK distribution for your environment.\n" +
        "For download, requirements and other information, please refer to https://help.tableau.com/current/api/hyper_api/en-us/index.html");

    /**
     * Label for the server bridge's free-form options; BP_EXTRACT_MISCELLANEOUS_NAME has the same
     * text under another key.
     */
    public static final TextLiteral BP_SERVER_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_server_miscellaneous_name", "Miscellaneous");
    /**
     * Starts with the shared ${BridgeLib.bp_misc_common_import_options} placeholder, then
     * documents three bridge-specific switches: -a, -p and -pi. Nothing in this class reads or
     * checks these switches; the text is help only, so a new switch must be added here by hand.
     */
    public static final TextLiteral BP_SERVER_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_server_miscellaneous_desc",
        "${BridgeLib.bp_misc_common_import_options}\n"+
        "\n" +
        "TABLEAU OPTIONS\n" +
        "-a\n" +
        "Import all datasource fields. For inventory purposes allows to import all the data source fields, even those that are not e.g. in the worksheets. It will also import unpublished worksheets.\n" +
        "\n" +
        "-p\n" +
        "Include published data sources into lineage. Allows to organize lineage between the workbooks and the ultimate data stores through the Tableau published data sources. If this option is not set, the ${BridgeLib.import_bridge_name} will embed connectivity information from the published data source directly into the workbooks.\n" +
        "\n" +
        "-pi\n" +
        "Import the Preview Image for each Tableau object (Worksheet or Dashboard) as a custom attribute Preview storing the PNG image in base64.");
    /**
     * Same label text as the server Miscellaneous entry but a distinct key, so each bridge's label
     * can be changed on its own.
     */
    public static final TextLiteral BP_EXTRACT_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_extract_miscellaneous_name", "Miscellaneous");
    /**
     * Extract-bridge options help: the shared options placeholder followed by one switch, -r.
     */
    public static final TextLiteral BP_EXTRACT_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_extract_miscellaneous_desc",
        "${BridgeLib.bp_misc_common_import_options}\n"+
        "\n" +
        "TABLEAU OPTIONS\n" +
        "-r\n" +
        "Remove the workbook sheets, dashboards and their graphical structure");
    /**
     * Its name carries neither the server nor the extract part, unlike the two Miscellaneous
     * labels above it.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
        
    // Info (progress)
    public static final TextLiteral STS_PARSING_FILE = COLLECTION.new TextLiteral("sts_parsing_file", "Parsing source file: {0}");
    /**
     * Progress (sts_) messages begin here; this one and the ones through STS_SERVER_READWORKBOOKS
     * have no slots and print as written.
     */
    public static final TextLiteral STS_SERVER_LOGIN = COLLECTION.new TextLiteral("sts_server_login", "Logging on the Tableau server...");
    /**
     * No slots; typically followed by STS_SERVER_WORKBOOKS_DETECTED with the count.
     */
    public static final TextLiteral STS_SERVER_READWORKBOOKS = COLLECTION.new TextLiteral("sts_server_readworkbooks", "Reading the list of workbooks...");
    /**
     * One slot, a count: with 12 it reads "Detected 12 workbook(s)."
     */
    public static final TextLiteral STS_SERVER_WORKBOOKS_DETECTED = COLLECTION.new TextLiteral("sts_server_workbooks_detected", "Detected {0} workbook(s).");
    /**
     * Two slots in order: the workbook name in quotes, then a second value in parentheses.
     */
    public static final TextLiteral STS_SERVER_DOWNLOAD_WORKBOOK = COLLECTION.new TextLiteral("sts_server_download_workbook", "Downloading workbook '{0}' ({1})...");
    /**
     * One slot: the local package name.
     */
    public static final TextLiteral STS_SERVER_DOWNLOAD_PACKAGE_DETAILS = COLLECTION.new TextLiteral("sts_server_download_package_details", "The local package name is '{0}'");

    /**
     * One slot: the model name.
     */
    public static final TextLiteral STS_SERVER_IMPORT_MODEL = COLLECTION.new TextLiteral("sts_server_import_model", "Importing model '{0}'...");

    /**
     * No slots; the data-source counterpart of STS_SERVER_READWORKBOOKS.
     */
    public static final TextLiteral STS_SERVER_READDATASOURCES = COLLECTION.new TextLiteral("sts_server_readdatasources", "Reading the list of datasources...");
    /**
     * One slot, a count, like STS_SERVER_WORKBOOKS_DETECTED.
     */
    public static final TextLiteral STS_SERVER_DATASOURCES_DETECTED = COLLECTION.new TextLiteral("sts_server_datasources_detected", "Detected {0} datasource(s).");
    /**
     * Same two-slot shape as STS_SERVER_DOWNLOAD_WORKBOOK: name, then the value in parentheses.
     */
    public static final TextLiteral STS_SERVER_DOWNLOAD_DATASOURCE = COLLECTION.new TextLiteral("sts_server_download_datasource", "Downloading datasource '{0}' ({1})...");

    /**
     * Three slots: name, parenthesized value, attempt number. With "Sales", 42 and 2 it reads
     * "Trying to download workbook 'Sales' (42) again. attempt: 2".
     */
    public static final TextLiteral STS_SERVER_REDOWNLOAD_WORKBOOK = COLLECTION.new TextLiteral("sts_server_redownload_workbook", "Trying to download workbook '{0}' ({1}) again. attempt: {2}");
    /**
     * Same three-slot order as the workbook retry message, for data sources.
     */
    public static final TextLiteral STS_SERVER_REDOWNLOAD_DATASOURCE = COLLECTION.new TextLiteral("sts_server_redownload_datasource", "Trying to download datasource '{0}' ({1}) again. attempt: {2}");

    /**
     * No slots.
     */
    public static final TextLiteral STS_SERVER_READDATACONNECTIONS = COLLECTION.new TextLiteral("sts_server_readdataconnections", "Reading the list of data connections...");

    /**
     * No slots; it states that a non-empty cache folder leads to importing without contacting the
     * server.
     */
    public static final TextLiteral STS_IMPORT_FROM_CACHE = COLLECTION.new TextLiteral("sts_import_from_cache", "Detected non empty cache folder. Will import from the cache without accessing Tableau Server.");
    /**
     * One slot: the Repository Objects value taken from the cache, shown in quotes.
     */
    public static final TextLiteral STS_OVERRIDE_REPO_OBJECTS = COLLECTION.new TextLiteral("sts_override_repo_objects", "Parameter 'Repository Objects' will be overriden with the following value from the cache: '{0}'.");

    /**
     * One slot: the data source name.
     */
    public static final TextLiteral STS_EXTRACT = COLLECTION.new TextLiteral("sts_extract", "Extracting metadata from datasource '{0}'.");

    /**
     * Six slots in this order: total workbooks, loaded from cache, downloaded, imported
     * successfully, with warnings, failed. Arguments 10, 4, 6, 8, 1, 1 fill the sentences in that
     * sequence; a caller that swaps two values gets a wrong report, not an error.
     */
    public static final TextLiteral STS_STATISTICS = COLLECTION.new TextLiteral("sts_statistics", "IMPORT SUMMARY REPORT: the bridge identified {0} workbook(s) in total. {1} workbook(s) were loaded from the cache; {2} workbook(s) were downloaded from the server. {3} workbook(s) imported successfully; {4} workbook(s) contained warnings; {5} workbook(s) failed to import.");
    /**
     * One slot: the number of connections produced.
     */
    public static final TextLiteral STS_CONNECTIONS = COLLECTION.new TextLiteral("sts_connections", "The bridge produced {0} connection(s).");

    /**
     * No slots.
     */
    public static final TextLiteral STS_SERVER_READPROJECTS = COLLECTION.new TextLiteral("sts_server_readprojects", "Reading the list of projects...");

    /**
     * One slot: the detected API version string.
     */
    public static final TextLiteral STS_VERSION = COLLECTION.new TextLiteral("sts_version", "REST API version detected: {0}");

    // Debug messages
    public static final TextLiteral DBG_CANNOT_ADD_TWICE = COLLECTION.new TextLiteral("dbg_cannot_add_twice", "Cannot add the same SourceFeature {0} to FeatureMap {1}");
    /**
     * Three slots; the last two are joined by a dot, so a reference "r1" on table "T" and column
     * "C" reads "... reference r1 ... attribute T.C."
     */
    public static final TextLiteral DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF = COLLECTION.new TextLiteral("dbg_join_cannot_add_reference_on_itself", "Cannot build reference {0} with the same source and destination attribute {1}.{2}.");
    /**
     * One slot, a count; the debug counterpart of the progress counts above.
     */
    public static final TextLiteral DBG_SERVER_WORKBOOKS_READ = COLLECTION.new TextLiteral("dbg_server_workbooks_read", "Read {0} workbooks.");
    /**
     * One slot, a count of data sources read.
     */
    public static final TextLiteral DBG_SERVER_DATASOURCES_READ = COLLECTION.new TextLiteral("dbg_server_datasources_read", "Read {0} datasources.");
    /**
     * Two slots: the raw date text that failed to read, then the workbook.
     */
    public static final TextLiteral DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE = COLLECTION.new TextLiteral("dbg_server_workbook_cannot_read_lastupdatedate", "Cannot read last update date value '{0}' for workbook {1}.");
    /**
     * Same two-slot order as the workbook variant, for a data source.
     */
    public static final TextLiteral DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE = COLLECTION.new TextLiteral("dbg_server_datasource_cannot_read_lastupdatedate", "Cannot read last update date value '{0}' for datasource {1}.");

    /**
     * One slot: the package size in bytes.
     */
    public static final TextLiteral DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE = COLLECTION.new TextLiteral("dbg_server_download_package_print_size", "Package size {0} bytes.");

    /**
     * One slot: the count of data connections read.
     */
    public static final TextLiteral DBG_SERVER_DATACONNECTIONS_READ = COLLECTION.new TextLiteral("dbg_server_dataconnections_read", "Read {0} data connections.");

    /**
     * One slot: the file the connections are written to.
     */
    public static final TextLiteral DBG_CONNECTION_WRITE_BEGIN = COLLECTION.new TextLiteral("dbg_connection_write_begin", "Start writing connections into file '{0}'.");
    /**
     * The whole message is the single argument, so the caller supplies the full text.
     */
    public static final TextLiteral DBG_CONNECTION_FILE_LINE = COLLECTION.new TextLiteral("dbg_connection_file_line", "{0}");
    /**
     * One slot: the file the connections are read from.
     */
    public static final TextLiteral DBG_CONNECTION_READ_BEGIN = COLLECTION.new TextLiteral("dbg_connection_read_begin", "Start reading connections from file '{0}'.");
    /**
     * One slot: the file name; the read-side partner of DBG_CONNECTION_CANNOT_WRITE.
     */
    public static final TextLiteral DBG_CONNECTION_CANNOT_READ = COLLECTION.new TextLiteral("dbg_connection_cannot_read", "File '{0}' with tableau connections is not available to be read.");
    /**
     * One slot: the file name, for the write side.
     */
    public static final TextLiteral DBG_CONNECTION_CANNOT_WRITE = COLLECTION.new TextLiteral("dbg_connection_cannot_write", "File '{0}' with tableau connections is not available to be written.");
    /**
     * One slot: the workbook whose dependencies changed.
     */
    public static final TextLiteral DBG_WORKBOOK_RECONNECT = COLLECTION.new TextLiteral("dbg_workbook_reconnect", "Process connections for workbook '{0}' because some of its dependencies have been changed.");
    /**
     * One slot: the workbook that has no connection data yet.
     */
    public static final TextLiteral DBG_WORKBOOK_CONNECT = COLLECTION.new TextLiteral("dbg_workbook_connect", "Process connection for workbook '{0}' because there is no connection data available.");
    /**
     * Two slots: a name in quotes, then a second value in parentheses right after it with no
     * space.
     */
    public static final TextLiteral DBG_EXPIRE = COLLECTION.new TextLiteral("dbg_expire", "Expire '{0}'({1}) because of one of its dependencies.");
    /**
     * Same wording shape as STS_PARSING_FILE but under a dbg_ key, so the two can be changed
     * apart.
     */
    public static final TextLiteral DBG_PROCESSING_FILE = COLLECTION.new TextLiteral("dbg_processing_file", "Processing source file: {0}");
    /**
     * One slot: the model name.
     */
    public static final TextLiteral DBG_PARSING_DIMENSIONS = COLLECTION.new TextLiteral("dbg_parsing_dimensions", "Parsing dimensions for the following model: '{0}'.");
    /**
     * No slots.
     */
    public static final TextLiteral DBG_SERVER_REST_IDENTIFIED = COLLECTION.new TextLiteral("dbg_server_rest_identified", "Found REST API.");
    /**
     * One slot: the file name taken from the header.
     */
    public static final TextLiteral DBG_SERVER_FILE = COLLECTION.new TextLiteral("dbg_server_file", "File name '{0}' was defined in the header.");
    /**
     * Two slots: first the default name that will be used, then the header text that lacked a
     * name.
     */
    public static final TextLiteral DBG_SERVER_FILE_UNDEFINED = COLLECTION.new TextLiteral("dbg_server_file_undefined", "The default name '{0}' will be used because headers don't define it: '{1}'");
    /**
     * Like DBG_CONNECTION_FILE_LINE, the argument is the entire message.
     */
    public static final TextLiteral DBG_GENERAL = COLLECTION.new TextLiteral("dbg_general", "{0}");
    /**
     * One slot: the number of projects read.
     */
    public static final TextLiteral DBG_SERVER_PROJECTS_READ = COLLECTION.new TextLiteral("dbg_server_projects_read", "Read {0} projects.");
    /**
     * No slots.
     */
    public static final TextLiteral DBG_SERVER_QUERY_VIEWS = COLLECTION.new TextLiteral("dbg_server_query_views", "Reading the list of views...");
    /**
     * One slot: the workbook whose preview images are being downloaded.
     */
    public static final TextLiteral DBG_SERVER_DOWNLOAD_PREVIEWS = COLLECTION.new TextLiteral("dbg_server_download_previews", "Downloading preview images for the workbook '{0}'");
    /**
     * Three slots in order: workbook, worksheet, and the repeated report item name.
     */
    public static final TextLiteral DBG_DUPLICATE_REPORTITEM = COLLECTION.new TextLiteral("dbg_duplicate_reportitem", "Workbook '{0}' containts a worksheet '{1}' with multiple report items named '{2}'");
    /**
     * One slot: the file being unzipped.
     */
    public static final TextLiteral DBG_UNPACK_PACKAGE = COLLECTION.new TextLiteral("dbg_unpack_package", "Unzipping file '{0}'.");
    /**
     * One slot: the package name once its download finished.
     */
    public static final TextLiteral DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS = COLLECTION.new TextLiteral("dbg_server_downloaded_package_details", "Finished downloading package '{0}'.");
    /**
     * Two slots: data source first, then the project it belongs to.
     */
    public static final TextLiteral DBG_SERVER_DATASOURCES_TEMPLATE = COLLECTION.new TextLiteral("dbg_server_datasources_template", "Creating template for datasource '{0}' from project '{1}'.");
    /**
     * No slots; paired with DBG_SERVER_WORKBOOKS_DOWNLOADING below.
     */
    public static final TextLiteral DBG_SERVER_DATASOURCES_DOWNLOADING = COLLECTION.new TextLiteral("dbg_server_datasources_downloading", "Start downloading datasources.");
    /**
     * No slots.
     */
    public static final TextLiteral DBG_SERVER_WORKBOOKS_DOWNLOADING = COLLECTION.new TextLiteral("dbg_server_workbooks_downloading", "Start downloading workbooks.");
    /**
     * No slots.
     */
    public static final TextLiteral DBG_SERVER_PROCESSING_CACHE = COLLECTION.new TextLiteral("dbg_server_processing_cache", "Processing Tableau cache.");
    /**
     * No slots.
     */
    public static final TextLiteral DBG_SERVER_PROJECTS_TEMPLATE = COLLECTION.new TextLiteral("dbg_server_projects_template", "Creating templates for the projects.");

    // Warnings.
    public static final TextLiteral WRN_UNKNOWN_JOIN_TYPE = COLLECTION.new TextLiteral("wrn_unknown_join_type", "Cannot identify join type. Mind the following expression: {0}.");
    /**
     * One slot: the column name.
     */
    public static final TextLiteral WRN_INCOMPLETE_COLUMN_NAME = COLLECTION.new TextLiteral("wrn_incomplete_column_name", "Cannot detect a table from the column name '{0}'.");
    /**
     * Two slots in the order table, then column, the reverse of the order in the message's own
     * wording.
     */
    public static final TextLiteral WRN_CANNOT_FIND_TABLE_FOR_COLUMN = COLLECTION.new TextLiteral("wrn_cannot_find_table_for_column", "Cannot find table '{0}' for column '{1}'.");
    /**
     * Declared among the warnings but keyed with the dbg_ prefix; its two slots are column, then
     * data source.
     */
    public static final TextLiteral DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN = COLLECTION.new TextLiteral("dbg_cannot_find_containertable_for_column", "Cannot determine a container table for column '{0}' datasource '{1}'");
    /**
     * Two slots: the workbook id, then a second value in parentheses.
     */
    public static final TextLiteral WRN_SERVER_EMPTY_REPOSITORYURL = COLLECTION.new TextLiteral("wrn_server_empty_repositoryurl", "Cannot retrieve 'repository url' property for workbook with id {0} ({1}). The workbook won't be processed.");
    /**
     * Two slots: the data source, then its type.
     */
    public static final TextLiteral WRN_NOT_SUPPORTED_DATASOURCE = COLLECTION.new TextLiteral("wrn_not_supported_datasource", "Datasource {0} with type {1} is not supported.");
    /**
     * Two slots: the data source, then the workbook that uses it.
     */
    public static final TextLiteral WRN_CANNOT_FIND_DATASOURCE = COLLECTION.new TextLiteral("wrn_cannot_find_datasource", "Cannot find datasource '{0}' used in workbook '{1}'.");
    /**
     * One slot: the workbook.
     */
    public static final TextLiteral WRN_SERVER_CANNOT_PROCESS_DATACONNECTIONS = COLLECTION.new TextLiteral("wrn_server_cannot_process_dataconnections", "Cannot process data connections for workbook '{0}'.");
    /**
     * One slot: the workbook id.
     */
    public static final TextLiteral WRN_CANNOT_FIND_WORKBOOK = COLLECTION.new TextLiteral("wrn_cannot_find_workbook", "Cannot find a workbook with id '{0}'.");
    /**
     * One slot: the column name referenced by a filter.
     */
    public static final TextLiteral WRN_CANNOT_FIND_COLUMN_FOR_FILTER = COLLECTION.new TextLiteral("wrn_cannot_find_column_for_filter", "Cannot find column '{0}' referenced by one of the datasource filters.");
    /**
     * One slot: the error text, shown in quotes.
     */
    public static final TextLiteral WRN_CANNOT_QUERY_USERS = COLLECTION.new TextLiteral("wrn_cannot_query_users", "Cannot access the list of users. Error: '{0}'.");
    /**
     * The wrn_extract_dp_ messages from here through WRN_EXTRACT_DP_FAILED_PROFILE_TABLE share one
     * prefix and each take one slot; this one takes the data source id.
     */
    public static final TextLiteral WRN_EXTRACT_DP_CANNOT_FIND_DATASOURCE = COLLECTION.new TextLiteral("wrn_extract_dp_cannot_find_datasource", "Cannot find datasource with id '{0}'.");
    /**
     * One slot: the table name.
     */
    public static final TextLiteral WRN_EXTRACT_DP_CANNOT_FIND_TABLE = COLLECTION.new TextLiteral("wrn_extract_dp_cannot_find_table", "Cannot find table with name '{0}'.");
    /**
     * One slot: the column type that could not be read.
     */
    public static final TextLiteral WRN_EXTRACT_DP_USUPPORTED_TYPE = COLLECTION.new TextLiteral("wrn_extract_dp_usupported_type", "Cannot extract data from column with type '{0}'.");
    /**
     * One slot: the table name.
     */
    public static final TextLiteral WRN_EXTRACT_DP_FAILED_PROFILE_TABLE = COLLECTION.new TextLiteral("wrn_extract_dp_failed_profile_table", "Failed to classify table '{0}'.");

    // Errors.
    public static final TextLiteral ERR_UNSUPPORTED_FILE_TYPE = COLLECTION.new TextLiteral("err_unsupported_file_type", "File '{0}' is unsupported.");
    /**
     * The argument is the whole message, as with DBG_GENERAL.
     */
    public static final TextLiteral ERR_GENERIC_ERROR = COLLECTION.new TextLiteral("err_generic_error", "{0}");
    /**
     * Two slots: the model name, then a detail text appended after a period.
     */
    public static final TextLiteral ERR_ERROR_IMPORTING_MODEL = COLLECTION.new TextLiteral("err_error_importing_model", "An error occurred while importing model {0}. {1}");
    /**
     * Same two-slot shape: workbook name, then detail.
     */
    public static final TextLiteral ERR_ERROR_IMPORTING_WORKBOOK = COLLECTION.new TextLiteral("err_error_importing_workbook", "An error occurred while importing workbook {0}. {1}");
    /**
     * Same two-slot shape, for a data source.
     */
    public static final TextLiteral ERR_ERROR_IMPORTING_DATASOURCE = COLLECTION.new TextLiteral("err_error_importing_datasource", "An error occurred while importing data source {0}. {1}");
    /**
     * Same two-slot shape, for a failed workbook download.
     */
    public static final TextLiteral ERR_ERROR_DOWNLOADING_WORKBOOK = COLLECTION.new TextLiteral("err_error_downloading_workbook", "An error occurred while downloading workbook {0}. {1}");
    /**
     * Same two-slot shape, for a failed data source download.
     */
    public static final TextLiteral ERR_ERROR_DOWNLOADING_DATASOURCE = COLLECTION.new TextLiteral("err_error_downloading_datasource", "An error occurred while downloading data source {0}. {1}");

    /**
     * One slot: the list of available sites, passed as a single preformatted value.
     */
    public static final TextLiteral ERR_SITE = COLLECTION.new TextLiteral("err_site", "Tableau Server reports about an error in a site name. The following sites are available: {0}.");
    /**
     * No slots.
     */
    public static final TextLiteral ERR_CACHE_CORRUPTED = COLLECTION.new TextLiteral("err_cache_corrupted", "Tableau cache directory is corrupted.");
    /**
     * One slot: the workbook name.
     */
    public static final TextLiteral ERR_PARSE_WORKBOOK = COLLECTION.new TextLiteral("err_parse_workbook", "An error occurred while parsing workbook '{0}'.");

    /**
     * Three slots in order: code, summary, details, each shown in quotes.
     */
    public static final TextLiteral ERR_SERVER = COLLECTION.new TextLiteral("err_server", "An error occurred while accessing the server. code: '{0}'; summary: '{1}'; details: '{2}'");

    /**
     * Declared after the error section but keyed with the wrn_ prefix; two slots: the colliding
     * project name, then the name it gets instead.
     */
    public static final TextLiteral WRN_NAMECOLLISSION_PROJECT = COLLECTION.new TextLiteral("wrn_namecollission_project", "Project name '{0}' collides with one of the workbooks or data sources. It will be renamed to '{1}'");

}
