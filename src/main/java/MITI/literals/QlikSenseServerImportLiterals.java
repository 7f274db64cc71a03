/*
 * Holds the English text for an import bridge that reads BI reporting metadata from Qlik Sense
 * applications on a server: the bridge description, the label, help text and default of each
 * connection parameter, and progress and error messages. Every constant is a TextLiteral built
 * against the one COLLECTION instance, pairing a lower-case key with its default text. Message
 * literals carry positional slots such as {0} and {1}, and the longer texts embed ${BridgeLib.…}
 * tokens that name text outside this class and are not expanded here. Static fields run in textual
 * order, so COLLECTION has to be set before any literal.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Acts only as a namespace of constants; nothing outside can create an instance, so COLLECTION is
 * the only object of this type.
 */
public class QlikSenseServerImportLiterals extends TextLiteralCollection {

	/**
	 * Private so that the one instance in COLLECTION is the sole enclosing object for every
	 * TextLiteral declared below.
	 */
	private QlikSenseServerImportLiterals() {
		// Hands the superclass the fixed name QlikSenseServerImport, so every instance of this
		// class carries that same name.
		super("QlikSenseServerImport");
	}

	/**
	 * Must stay above every TextLiteral field: static initialisers run top to bottom, and if this
	 * were still null, the first COLLECTION.new TextLiteral would throw a NullPointerException
	 * while the class loads.
	 */
	private static TextLiteralCollection COLLECTION = new QlikSenseServerImportLiterals();

	/**
	 * The ${BridgeLib.…} tokens appear verbatim in this text, so each must match the other
	 * collection's key exactly. The \n sequences are real line breaks, and the FAQ question about
	 * the handshake ends in a tab before its newline.
	 */
	public static final TextLiteral BRIDGE_SPEC_QLIKSENSESERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_qliksenseserver_import_description", "This ${BridgeLib.import_bridge_name} imports Business "
					+ "Intelligence (BI) reporting metadata"
					+ " from multiple Qlik Sense applications (QVF apps) in a Qlik Sense server.\n" + "\n"
					+ "${BridgeLib.bridge_spec_common_requirements_header}\n" + "This ${BridgeLib.import_bridge_name}"
					+ " requires access the Qlik Engine API (JSON over WebSocket).\n" + "\n" + "In order to succesfully import:\n"
					+ "- User account utilized must have read access granted. \n"
					+ "- This may be accomplished by creating security rules for a specific application and user. \n"
					+ "- Another alternative is if the application is published to a specific stream and the user has rights to read from this stream.\n"
					+ "It is imperative that the user have appropriate permissioning:\n"
					+ "- Read all application objects (especially script)\n"
					+ "- Read all data connections (or at least data connections specified in application).\n" + "\n"
					+ "${BridgeLib.bridge_spec_common_faq_header}\n" + "Q: When do I need to generate execution log files?\n"
					+ "A: Reports use data load scripts. The execution log files contain information "
					+ "that help the ${BridgeLib.import_bridge_name} understand the scripts' expressions.  "
					+ "Whenever the script contains variables, loops, or dynamic script statements, execution log files may be useful.\n" + "\n"
					+ "Q: How do I provide information to help the support team reproduce an issue?\n"
					+ "A: Provide an archive of the files involved (QVF, QVD, execution logs, external scripts).\n"
					+ "\n"
					+ "Q: How do I avoid the error: Handshake response not received\t\n"
					+ "A: Make sure the hots name used to generate the Certificate is the same as the one used in the URL parameter.\n"
					+ "\n" + "${BridgeLib.bridge_spec_common_limitations_header}\n" + "\n"
					+ "${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Parameters follow a name, desc and default triple, each key being the constant name in lower
	 * case; keep the three keys in step when adding a parameter.
	 */
	public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_NAME = COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_name",
			"Server URL");
	

	public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DESC = COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_desc",
			"The Qlik Sense URL server URL required for the connection to the Qlik Sense Engine API.\n\nIn order to "
			+ "use the Qlik Engine API, you need to open a WebSocket to the engine using one of the following URIs:\n"
			+ "wss://server.domain.com:4747/app/\n"
			+ "or wss://server.domain.com[/virtual proxy]/app/");

	/**
	 * Points at the engine on the local machine using the same port that appears in the direct-URL
	 * example above.
	 */
	public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_default",
			"wss://localhost:4747/app/");

	public static final TextLiteral BP_USER_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_user_directory_name",
			"Server user directory");

	/**
	 * The doubled quotes in the source become plain quotation marks around Users in the displayed
	 * text.
	 */
	public static final TextLiteral BP_USER_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_user_directory_desc",
			"The Qlik Sense user directory required for connection to the Qlik Sense server.\n"
			+ "\n"
			+ "See the \"Users\" page of the Qlik Management Console, e.g.\n"
			+ "htttps://server.domain.com/qmc");
	
	/**
	 * A non-empty default, unlike the user, certificate and folder parameters, which are declared
	 * with empty text.
	 */
	public static final TextLiteral BP_USER_DIRECTORY_DEFAULT = COLLECTION.new TextLiteral("bp_user_directory_default",
			"Internal");
	
	public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name",
			"User name");

	/**
	 * The example URL starts with a space that is kept in the displayed text, since string
	 * literals are used exactly as written.
	 */
	public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc",
			"The Qlik Sense user required for authentication to the Qlik Sense server\n"
			+ "\n"
			+ "See the \"Users\" page of the Qlik Management Console, e.g.\n"
			+ " https://server.domain.com/qmc");
	
	public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default",
			"");
	
	public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME = COLLECTION.new TextLiteral("bp_qliksense_certificate_location_name",
			"User certificate");
	
	/**
	 * A long, multi-line help text; each "\n" ends one numbered step, and the final paragraph
	 * lists the three files an export creates.
	 */
	public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC = COLLECTION.new TextLiteral("bp_qliksense_certificate_location_desc",
			"The client certificate required for authentication to the Qlik Sense server, e.g.\nclient.pfx\n\n"
			+ "The client certificate can be exported from the Qlik Management Console \n"
			+ "https://server.domain.com/qmc\n"
			+ "using the following steps:\n"
			+ "1. Select Certificates on the QMC start page or from the menu. The Export page for Certificates is displayed.\n"
			+ "2. In the Machine name box, type the full computer name of the computer that you are creating the certificates for. "
			+ "E.g. MYMACHINE.mydomain.com or the IP address.\n"
			+ "3. Using a password is optional.\n"
			+ "4. Export file format for certificates has to be 'Windows format'.\n"
			+ "5. Click Export certificates in the action bar.\n"
			+ "6. When the export is finished, the dialog \"Certificates Exported\" is displayed.\n"
			+ "\n"
			+ "\"Certificates will be exported to this disk location\" displays the target directory where one folder for each computer is added. "
			+ "Under every folder the following certificates are created:\n"
			+ "- client.pfx\n"
			+ "- root.cer\n"
			+ "- server.pfx\n"
			+ "\n"
			+ "If the export fails, the dialog displays Certificates export could not complete.");
	
	/**
	 * Declared with empty text, like the other defaults for values only the user can supply.
	 */
	public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_certificate_location_default",
			"");
	
	public static final TextLiteral BP_CERTIFICATE_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_certificate_password_name",
			"User certificate password");

	/**
	 * Help text for the password that goes with the certificate file described under the
	 * certificate parameters above.
	 */
	public static final TextLiteral BP_CERTIFICATE_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_certificate_password_desc",
			"The password for client certificate.");
	
	public static final TextLiteral BP_CERTIFICATE_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_certificate_password_default",
			"");
	
	public static final TextLiteral BP_APP_NAME = COLLECTION.new TextLiteral("bp_app_name",
			"Applications");
	
	/**
	 * The help text promises that an empty value imports all applications; that behaviour lives in
	 * the code that reads this parameter, not here.
	 */
	public static final TextLiteral BP_APP_DESC = COLLECTION.new TextLiteral("bp_app_desc",
			"The Qlik Sense Application (QVF app) names.\n"
			+ "\n"
			+ "If left empty, all applications are imported.");
	public static final TextLiteral BP_APP_DEFAULT = COLLECTION.new TextLiteral("bp_app_default",
			"");
	
	public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_NAME = COLLECTION.new TextLiteral("bp_qliksense_log_location_name",
			"Server log folder");
	
	/**
	 * In Java source "\\\\" is one escaped pair, so "\\\\server\\share\\ArchivedLogs" is displayed
	 * as \\server\share\ArchivedLogs. The text also points users to the -log.notavailable option
	 * documented under Miscellaneous.
	 */
	public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_DESC = COLLECTION.new TextLiteral("bp_qliksense_log_location_desc",
			"The network shared location of Qlik Sense Server's archive log folder.\n"
			+ "The archive log folder location is defined during the Qlik Sense Enterprise, e.g.\n "
			+ "\\\\server\\share\\ArchivedLogs\\computerName\\Script.   \n"
			+ "\n"
			+ "This ${BridgeLib.import_bridge_name} requires the QlikView document execution log, because some (or all) "
			+ "metadata details cannot be extracted from the source script due to their dynamic aspect "
			+ "(e.g. use of loops, subroutines, variable definitions).\n"
			+ "Note that the Miscellaneous parameter offers an option -log.notavailable (although not recommended).");
	
	public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_log_location_default",
			"");
	
	public static final TextLiteral BP_QLIKSENSE_QVD_LOCATION_NAME = COLLECTION.new TextLiteral("bp_qliksense_qvd_location_name",
			"Server data folder");
	
	/**
	 * The description begins with two spaces, which are kept as written.
	 */
	public static final TextLiteral BP_QLIKSENSE_QVD_LOCATION_DESC = COLLECTION.new TextLiteral("bp_qliksense_qvd_location_desc",
			"  The network shared location of Qlik Sense Server's Qlik View Data (QVD) folder.");
	
	public static final TextLiteral BP_QLIKSENSE_QVD_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_qvd_location_default",
			"");
	
	/**
	 * Labels the free-form options parameter whose help text follows.
	 */
	public static final TextLiteral BP_CUSTOMIZATION_NAME = COLLECTION.new TextLiteral("bp_customization_name", "Miscellaneous");

	/**
	 * Starts from the shared ${BridgeLib.bp_misc_common_import_options} text and then documents
	 * the bridge's own options: -database.type, -directory, -file.path, -log.notavailable and
	 * -hostname.whitelist. Backslashes are doubled for Java, so
	 * "[\\\\inaccessible]=[c:\\accessible]" is shown as [\\inaccessible]=[c:\accessible]. The
	 * -file.path section tells users to list longer prefixes first: given [\\a] before [\\aa], a
	 * path under \\aa would already match \\a and be rewritten to c:\a.
	 */
	public static final TextLiteral BP_CUSTOMIZATION_DESC = COLLECTION.new TextLiteral("bp_customization_desc",
			"${BridgeLib.bp_misc_common_import_options}\n" 
	+ "\n" 
	+ "-database.type <list of connection database types>\n" 
	+ "If databases are accessed via generic ODBC connections, then it is critical to know the exact database type in order to "
	+ "properly parse that database specific SQL syntax for lineage.\n" 
	+ "The list of connection database types must be specified as a comma separated value pairs: <Connection name>=<Database type>\n" 
	+ "The supported database types for SQL parsing is:\n" 
	+ " ACCESS\n" 
	+ " CASSANDRA\n" 
	+ " DB2\n" 
	+ " DENODO\n" 
	+ " HIVE\n" 
	+ " MYSQL\n" 
	+ " NETEZZA\n" 
	+ " ORACLE\n" 
	+ " POSTGRESQL\n" 
	+ " PRESTO\n" 
	+ " REDSHIFT\n" 
	+ " SALESFORCE\n" 
	+ " SAP HANA\n" 
	+ " SNOWFLAKE\n" 
	+ " SQL SERVER\n" 
	+ " SYBASE\n" 
	+ " TERADATA\n" 
	+ " VECTORWISE\n" 
	+ " VERTICA\n" 
	+ "\n" 
	+ "Specify the default database connection without any connection name, e.g. \n" 
	+ "-database.type ORACLE\n" 
	+ "\n" 
	+ "If multiple database connections are used, then specify each database type using the associated connection name, e.g.\n" 
	+ "-database.type MyConnectionName=ORACLE\n"
	+ "\n" 
	+ "It is possible to mix the default database type with multiple connection database types, e.g. \n" 
	+ "-database.type ORACLE , MyConnectionName1=TERADATA , MyConnectionName1=DB2\n"
	+ "\n"
	+ "-directory <statement>\n"
	+ "A Qlik document DIRECTORY statement is used to set the directory path for subsequent LOAD statements.\n"
	+ "\n"
	+ "If this directory is inaccessible, then use a DIRECTORY statement to redirect it to another directory. "
	+ "To do so, copy the DIRECTORY statement from a Qlik document execution log, add '=' and specify the path "
	+ "to another directory. In the following case, folder 'c:\\folder' is redirected to 'd:\\folder2' folder., e.g.\n" 
	+ "-directory [c:\\folder1]=[d:\\folder2]\n" 
	+ "\n" 
	+ "When the path after the DIRECTORY statement is empty, all DIRECTORY statements are redirected to the specified directory, e.g.\n" 
	+ "-directory []=[d:\\folder2]\n"
	+ "\n" 
	+ "-file.path < file directory>\n" 
	+ "A Qlik document may have statements such as Include, Store, Load statements which operate with file path. "
	+ "If the original file path is not accessible by this "
	+ "${BridgeLib.import_bridge_name}, "
	+ "then it logs the following errors:\n" 
	+ "- \"Unable to open Include file: '\\\\inaccessible\\scripts\\include.txt\"\n"
	+ "- \"Could not process the dependency because the source document '\\\\inaccessible\\QVDs\\file.qvd' is not accessible\"\n" 
	+ "You can resolve the errors by copying inaccessible files to accessible paths.\n" 
	+ "\n" 
	+ "If the necessary files are located in \"\\\\inaccessible\\folder\", then copy them to C:\\accessible\\folder "
	+ "and instruct the ${BridgeLib.import_bridge_name} to read them from the new location, e.g.\n" 
	+ "-file.path [\\\\inaccessible]=[c:\\accessible]\n"
	+ "\n" 
	+ "The file.path option allows you to replace a portion of the original file path with a new one by specifying multiple file.path options, e.g.\n" 
	+ "-file.path [\\\\inaccessible]=[c:\\accessible], [\\\\inaccessible2]=[c:\\accessible2]\n" 
	+ "\n" 
	+ "The ${BridgeLib.import_bridge_name} applies multiple -file.path options in order provided.\n" 
	+ "-file.path [\\\\a]=[c:\\a], [\\\\aa]=[c:\\aa] - The wrong way\n"
	+ "-file.path [\\\\aa]=[c:\\aa], [\\\\a]=[c:\\a] - The right way\n"
	+ "\n"
	+ "Make sure not to specify the file.path to be outside of the directory path where you have the QlikSense documents you would like to import.\n"
	+ "\n"
	+ "-log.notavailable\n" 	
    + "The Qlik document execution log is required because some critical metadata (e.g. exact source data store tables for lineage) cannot "
	+ "be directly extracted from the Qlik scripts due to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n"
    + "This options allows to import even if the execution log is not available, in such case some critical metadata for lineage may be missing.\n"
    + "\n"
	+ "-hostname.whitelist\n" 	
    + "If user uses ip address in Server URL and gets error \"javax.net.ssl.SSLHandshakeException: java.security.cert.CertificateException: No subject alternative names matching IP address xx.xx.xx.xx found\".\n"
    + "This options allows add this ip address to whitelist.");
	
	/**
	 * Declared with empty text, as the other defaults here are.
	 */
	public static final TextLiteral BP_CUSTOMIZATION_DEFAULT = COLLECTION.new TextLiteral("bp_customization_default", "");
	
	/**
	 * {0} is a positional slot filled with the file name when the message is formatted; the quotes
	 * around it are literal text.
	 */
	public static final TextLiteral IMPORTING_FILE = COLLECTION.new TextLiteral("importing_file", "Importing file '{0}' ...");

    /**
     * Carries nothing but its slot, so the full text of the message comes from whatever value is
     * supplied as {0}.
     */
    public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception", "{0}");

    /**
     * Takes one argument, the file being imported when the error occurred.
     */
    public static final TextLiteral FILE_IMPORT_ERROR = COLLECTION.new TextLiteral("file_import_error", "An error occurred while importing file '{0}'");
    
    /**
     * Takes two arguments in order: {0} is the document being processed and {1} the source
     * document it depends on.
     */
    public static final TextLiteral PROCESSING_MODEL_SOURCE = COLLECTION.new TextLiteral("processing_model_source", "Processing document '{0}' dependency on source document '{1}'");
    
    /**
     * The wording here covers a source document that was not imported, while the not-accessible
     * case has its own literal below.
     */
    public static final TextLiteral MODEL_SOURCE_MISSING = COLLECTION.new TextLiteral("model_source_missing", "Could not process the dependency because the source document '{0}' was not imported");
    
    /**
     * {0} is the file whose last modification time could not be read.
     */
    public static final TextLiteral MODIFICATION_TIME_MISSING = COLLECTION.new TextLiteral("modification_time_missing", "Could not retrieve last modification time for file '{0}'");
    
    /**
     * This message text is quoted in the -file.path help above, so changing the wording here
     * leaves that example out of step.
     */
    public static final TextLiteral MODEL_SOURCE_NOT_READABLE = COLLECTION.new TextLiteral("model_source_not_readable", "Could not process the dependency because the source document '{0}' is not accessible");
    
    /**
     * Key and constant keep the spelling nothig; code that looks this literal up by key must use
     * it as written.
     */
    public static final TextLiteral NOTHIG_TO_IMPORT = COLLECTION.new TextLiteral("nothig_to_import", "There are no Qlik Sense files in selected Directory.");
    
    /**
     * Lists the connection parameters the user should check: URL, certificate, certificate
     * password, user directory and user.
     */
    public static final TextLiteral CANNOT_CONNECT = COLLECTION.new TextLiteral("cannot_connect", "Cannot connect to Qlik Sense Engine API. PLease check Engine API URL, certificate, certificate password, user directory and user bridge parameters.");
    

    /**
     * Plain progress text with no argument slots.
     */
    public static final TextLiteral MSG_LOADING_DRIVERS = COLLECTION.new TextLiteral("msg_loading_drivers",
            "Loading drivers...");

    
}
