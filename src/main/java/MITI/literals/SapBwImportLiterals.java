/*
 * Defines the localizable texts for an SAP BW metadata import. Each text is a public static final
 * field built from a lookup key and its default English wording. One private instance, COLLECTION,
 * is created first, and every literal is made as an inner TextLiteral of that instance, so all
 * keys here belong to one collection named SapBwImport. The literals cover labels, help texts and
 * choice labels for the import's settings, plus progress, debug, warning and error messages, many
 * of which have numbered {n} slots that callers fill by position. Static initialization order
 * matters here: COLLECTION has to be set before any literal is built.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Localizable strings for the SAP BW import bridge spec UI and log messages.
 */
public class SapBwImportLiterals extends TextLiteralCollection {
	/**
	 * The constructor is private, so the instance stored in COLLECTION is the only one; other code
	 * reads the texts through the static fields and never builds a collection itself. The name
	 * passed to the base class is shared by every literal below, because they are all created
	 * against this single instance.
	 */
	private SapBwImportLiterals() {
		super("SapBwImport");
	}

	/**
	 * This field has to stay above every literal field. Static fields initialize in textual order,
	 * and a qualified creation such as COLLECTION.new TextLiteral(...) throws NullPointerException
	 * while COLLECTION is still null, which would make initialization of the whole class fail.
	 * Each literal is an inner-class instance bound to this object.
	 */
	private static TextLiteralCollection COLLECTION = new SapBwImportLiterals();
	/**
	 * Help text for the import as a whole. Every piece is a compile-time constant, so the +
	 * operators join them into one string literal. Tokens such as ${BridgeLib.import_bridge_name}
	 * and the ${BridgeLib.bridge_spec_common_..._header} section headers stay in the stored text
	 * exactly as written, since nothing in this class expands them. Paragraphs are separated by
	 * plain \n characters, so moving a section means moving both its header token line and the
	 * lines that follow it.
	 */
	public final static TextLiteral BRIDGE_SPEC_SAPBW_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sapbw_import_description", //$NON-NLS-1$
			"This ${BridgeLib.import_bridge_name} imports SAP NetWeaver Business Warehouse (BW) metadata.\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"${BridgeLib.bridge_spec_common_requirements_header}\n" + //$NON-NLS-1$
					"The ${BridgeLib.import_bridge_name} relies on the SAP Java Connector (JCo) API libraries to connect and retrieve metadata.  " + //$NON-NLS-1$
					"Therefore, the JCo libraries must be available on the machine executing this ${BridgeLib.import_bridge_name}.\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"The API communicates with the SAP server over the local network, and the following server ports may be used:\n" + //$NON-NLS-1$
					"* Dispatcher port: 32NN used by SAP GUI for Windows and Java\n" + //$NON-NLS-1$
					"* Gateway port: 33NN used for CPIC and RFC communications\n" + //$NON-NLS-1$
					"* SNC secured Gateway port: 48NN used for CPIC and RFC encrypted communications\n" + //$NON-NLS-1$
					"(where NN is your SAP Instance number from 00 to 99).\n" + //$NON-NLS-1$
					"Make sure that your firewall settings allow communications on these ports.\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"Before using the ${BridgeLib.import_bridge_name}, you must configure the SAP BW server by deploying an " + //$NON-NLS-1$
					"ABAP RFC function module.\n" + //$NON-NLS-1$
					"You need an ABAP developer account to create the RFC FunctionModule on the SAP server.\n" + //$NON-NLS-1$
					"This module responds to queries from the ${BridgeLib.import_bridge_name}, to retrieve the necessary metadata.\n" + //$NON-NLS-1$
					"Supplemental documentation is available explaining how to deploy the RFC function module " + //$NON-NLS-1$
					"on the server at:\n" + //$NON-NLS-1$
					"<InstallDir>/conf/MIRModelBridgeTemplate/SapBw/\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"The user account requires sufficient permissions to connect to the SAP server and execute " + //$NON-NLS-1$
					"the following RFC function modules:\n" + //$NON-NLS-1$
					"* STFC_CONNECTION (check connectivity)\n" + //$NON-NLS-1$
					"* RFC_SYSTEM_INFO (check system information)\n" + //$NON-NLS-1$
					"* Z_MITI_BW_DOWNLOAD (main metadata import)\n" +
            "\n" + //$NON-NLS-1$
					"Retrieving metadata from the SAP server may take a few hours depending on the volume of metadata, " + //$NON-NLS-1$
					"workload of the SAP server,  and speed of network between the SAP server and the local machine.\n" + //$NON-NLS-1$
					"Using the ${BridgeLib.import_bridge_name} 'Miscellaneous' parameter it is possible to store the downloaded metadata as text files " + //$NON-NLS-1$
					"in a local directory.\n" +
					"Using the ${BridgeLib.import_bridge_name} 'Offline metadata directory' parameter it is possible to read the metadata from " + //$NON-NLS-1$
					"previously downloaded text files, " + //$NON-NLS-1$
					" to speed up ${BridgeLib.import_bridge_name} execution, avoiding the delay of downloading from the server again.\n " + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"${BridgeLib.bridge_spec_common_faq_header}\n" + //$NON-NLS-1$
					"n/a\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"${BridgeLib.bridge_spec_common_limitations_header}\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"${BridgeLib.bridge_spec_common_support_header}\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"Q: How do I provide metadata to the support team to reproduce an issue?\n" + //$NON-NLS-1$
					"A: Configure the ${BridgeLib.import_bridge_name} parameter 'Incremental import=False' and configure the"//$NON-NLS-1$
            + " ${BridgeLib.import_bridge_name} 'Miscellaneous' parameter to save SAP metadata as text files into a local directory.\n"
            +			"Compress the resulting files in a ZIP archive and send to the support team."//$NON-NLS-1$
	);

	/**
	 * This is the first of three literals for the same directory setting: a _NAME label, a _DESC
	 * help text and a _DEFAULT value literal. The key string is the field name in lower case, a
	 * convention kept by the literals in this class.
	 */
	public final static TextLiteral BP_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_directory_name", //$NON-NLS-1$
			"Directory"); //$NON-NLS-1$
	public final static TextLiteral BP_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_directory_desc", //$NON-NLS-1$
			"Directory containing XML files exported by SAP Business Warehouse."); //$NON-NLS-1$
	/**
	 * This default literal completes the name, description and default triple for the directory
	 * setting. Miscellaneous is the only other setting here that has a _DEFAULT literal.
	 */
	public final static TextLiteral BP_DIRECTORY_DEFAULT = COLLECTION.new TextLiteral("bp_directory_default", //$NON-NLS-1$
			""); //$NON-NLS-1$

	/**
	 * From here through the password literals, each connection setting gets only a _NAME label and
	 * a _DESC help text, with no _DEFAULT literal, unlike the directory and Miscellaneous
	 * settings.
	 */
	public final static TextLiteral BP_ASHOST_NAME = COLLECTION.new TextLiteral("bp_ashost_name", //$NON-NLS-1$
			"Application server"); //$NON-NLS-1$
	public final static TextLiteral BP_ASHOST_DESC = COLLECTION.new TextLiteral("bp_ashost_desc", //$NON-NLS-1$
			"Enter here the name or IP address of the SAP Application Server Host to connect to."); //$NON-NLS-1$

	public final static TextLiteral BP_ROUTER_NAME = COLLECTION.new TextLiteral("bp_router_name", //$NON-NLS-1$
			"Router string"); //$NON-NLS-1$
	public final static TextLiteral BP_ROUTER_DESC = COLLECTION.new TextLiteral("bp_router_desc", //$NON-NLS-1$
			"Enter here the SAP router string to use for a system protected by a firewall."); //$NON-NLS-1$

	/**
	 * The help text gives the range as two digits, 00 to 99. The same instance number NN appears
	 * in the port list of the main description (32NN, 33NN, 48NN), so instance 05 corresponds to
	 * ports 3205, 3305 and 4805.
	 */
	public final static TextLiteral BP_SYSTEM_NUMBER_NAME = COLLECTION.new TextLiteral("bp_system_number_name", //$NON-NLS-1$
			"System number"); //$NON-NLS-1$
	public final static TextLiteral BP_SYSTEM_NUMBER_DESC = COLLECTION.new TextLiteral("bp_system_number_desc", //$NON-NLS-1$
			"Enter here the SAP system number (instance ID of the ABAP instance).  This is a two digit integer between 00 and 99."); //$NON-NLS-1$

	public final static TextLiteral BP_CLIENT_NAME = COLLECTION.new TextLiteral("bp_client_name", //$NON-NLS-1$
			"Client"); //$NON-NLS-1$
	/**
	 * The three-digit range 000 to 999 exists only as help wording; nothing in this class checks a
	 * client value against it.
	 */
	public final static TextLiteral BP_CLIENT_DESC = COLLECTION.new TextLiteral("bp_client_desc", //$NON-NLS-1$
			"Enter here the SAP system client ID.  The client is identified with three digit numeric number from 000 to 999."); //$NON-NLS-1$

	public final static TextLiteral BP_USERNAME_NAME = COLLECTION.new TextLiteral("bp_username_name", //$NON-NLS-1$
			"User name"); //$NON-NLS-1$
	public final static TextLiteral BP_USERNAME_DESC = COLLECTION.new TextLiteral("bp_username_desc", //$NON-NLS-1$
			"Enter here your logon user name, it must be a valid user name on the SAP system."); //$NON-NLS-1$

	/**
	 * This holds only the label and help wording for the password setting, not a value.
	 */
	public final static TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", //$NON-NLS-1$
			"Password"); //$NON-NLS-1$
	public final static TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", //$NON-NLS-1$
			"Enter here your logon user password."); //$NON-NLS-1$

	/**
	 * Label and help text for the language setting. The BP_LANGUAGE_ENUM_ literals that follow
	 * hold the display names of its choices, each keyed by a two-letter suffix.
	 */
	public final static TextLiteral BP_LANGUAGE_NAME = COLLECTION.new TextLiteral("bp_language_name", //$NON-NLS-1$
			"Default language"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_DESC = COLLECTION.new TextLiteral("bp_language_desc", //$NON-NLS-1$
			"Specify the language you would like to use."); //$NON-NLS-1$

	/**
	 * Each language choice is its own literal with its own key, so adding a language means adding
	 * one more field of the same form here.
	 */
	public final static TextLiteral BP_LANGUAGE_ENUM_ZH = COLLECTION.new TextLiteral("bp_language_enum_zh", //$NON-NLS-1$
			"Chinese (Simplified)"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_ZF = COLLECTION.new TextLiteral("bp_language_enum_zf", //$NON-NLS-1$
			"Chinese (Traditional)"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_CS = COLLECTION.new TextLiteral("bp_language_enum_cs", //$NON-NLS-1$
			"Czech"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_DA = COLLECTION.new TextLiteral("bp_language_enum_da", //$NON-NLS-1$
			"Danish"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_NL = COLLECTION.new TextLiteral("bp_language_enum_nl", //$NON-NLS-1$
			"Dutch"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_EN = COLLECTION.new TextLiteral("bp_language_enum_en", //$NON-NLS-1$
			"English"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_FI = COLLECTION.new TextLiteral("bp_language_enum_fi", //$NON-NLS-1$
			"Finnish"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_FR = COLLECTION.new TextLiteral("bp_language_enum_fr", //$NON-NLS-1$
			"French"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_DE = COLLECTION.new TextLiteral("bp_language_enum_de", //$NON-NLS-1$
			"German"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_HU = COLLECTION.new TextLiteral("bp_language_enum_hu", //$NON-NLS-1$
			"Hungarian"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_IT = COLLECTION.new TextLiteral("bp_language_enum_it", //$NON-NLS-1$
			"Italian"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_JA = COLLECTION.new TextLiteral("bp_language_enum_ja", //$NON-NLS-1$
			"Japanese"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_KO = COLLECTION.new TextLiteral("bp_language_enum_ko", //$NON-NLS-1$
			"Korean"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_NO = COLLECTION.new TextLiteral("bp_language_enum_no", //$NON-NLS-1$
			"Norwegian"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_PL = COLLECTION.new TextLiteral("bp_language_enum_pl", //$NON-NLS-1$
			"Polish"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_PT = COLLECTION.new TextLiteral("bp_language_enum_pt", //$NON-NLS-1$
			"Portuguese"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_RU = COLLECTION.new TextLiteral("bp_language_enum_ru", //$NON-NLS-1$
			"Russian"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_ES = COLLECTION.new TextLiteral("bp_language_enum_es", //$NON-NLS-1$
			"Spanish"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_SK = COLLECTION.new TextLiteral("bp_language_enum_sk", //$NON-NLS-1$
			"Slovak"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_SV = COLLECTION.new TextLiteral("bp_language_enum_sv", //$NON-NLS-1$
			"Swedish"); //$NON-NLS-1$
	public final static TextLiteral BP_LANGUAGE_ENUM_TR = COLLECTION.new TextLiteral("bp_language_enum_tr", //$NON-NLS-1$
			"Turkish"); //$NON-NLS-1$

	/**
	 * Label for the setting that limits which InfoProviders are imported.
	 */
	public final static TextLiteral BP_SELECTION_NAME = COLLECTION.new TextLiteral("bp_selection_name", //$NON-NLS-1$
			"Selection"); //$NON-NLS-1$
	/**
	 * In the help example, '0D_DECU;0D_C*' splits at the semicolon into two entries: one exact
	 * technical name, and one pattern ending in * that matches names starting with 0D_C.
	 */
	public final static TextLiteral BP_SELECTION_DESC = COLLECTION.new TextLiteral("bp_selection_desc", //$NON-NLS-1$
			"You can specify here a semicolon separated list of InfoProviders names or pattern matching criterias.\n" + //$NON-NLS-1$
					"For example: 0D_DECU;0D_C* will retrieve the InfoProvider with technical name 0D_DECU " + //$NON-NLS-1$
					"and all other InfoProviders which technical name start with 0D_C"); //$NON-NLS-1$

	/**
	 * Label for the directory that holds the connector libraries.
	 */
	public final static TextLiteral BP_JCO_API_PATH_NAME = COLLECTION.new TextLiteral("bp_jco_api_path_name", //$NON-NLS-1$
			"JCo library path"); //$NON-NLS-1$
	/**
	 * The help text names the JCo 3.0 API and, for Windows, the files sapjco3.jar and sapjco3.dll.
	 * It also states that the library build must match the JVM, for example 32-bit libraries for a
	 * 32-bit JVM on 32-bit Windows.
	 */
	public final static TextLiteral BP_JCO_API_PATH_DESC = COLLECTION.new TextLiteral("bp_jco_api_path_desc", //$NON-NLS-1$
			"The ${BridgeLib.import_bridge_name} reads metadata from SAP using the Java Connector (JCo) 3.0 API.\n" + //$NON-NLS-1$
					"Specify in this parameter the directory path where the JCo libraries are located.\n" + //$NON-NLS-1$
					"This directory should contain for example on Microsoft Windows:\n" + //$NON-NLS-1$
					"- sapjco3.jar\n" + //$NON-NLS-1$
					"- sapjco3.dll\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"Different versions of the JCo libraries are available from SAP, for various operating systems and processor architectures.  " + //$NON-NLS-1$
					"Make sure that you are using the correct JCo distribution for your environment.\n" + //$NON-NLS-1$
					"For example, if you use a 32bits Java JVM on a 32 bits Windows platform, you should use the 32bits JCo libraries for Intel x86 processor.\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"For download, licensing and other information, please refer to https://support.sap.com/en/product/connectors/jco.html"); //$NON-NLS-1$

	/**
	 * Label for the file that documents transformations written in ABAP code.
	 */
	public final static TextLiteral BP_MAPPING_CONFIGURATION_NAME = COLLECTION.new TextLiteral("bp_mapping_configuration_name", //$NON-NLS-1$
			"Mapping configuration file"); //$NON-NLS-1$
	/**
	 * This help text embeds a sample XML layout. Its double quotes are escaped as \" inside the
	 * Java string. The bracketed parts such as [TransformationId] and [dstFieldName] are for the
	 * user to replace; they are not {n} message slots.
	 */
	public final static TextLiteral BP_MAPPING_CONFIGURATION_DESC = COLLECTION.new TextLiteral("bp_mapping_configuration_desc", //$NON-NLS-1$
			"Some Transformations in BW are represented with ABAP code.  " + //$NON-NLS-1$
					"It is necessary to document these transformations in a mapping configuration file.  " + //$NON-NLS-1$
					"Specify here the path to the configuration file in the following format:\n" + //$NON-NLS-1$
					"<Functions>\n" + //$NON-NLS-1$
					"<Function id=\"[TransformationId]\" objType=\"TRFN\">\n" + //$NON-NLS-1$
					"<Target id=\"RESULT_FIELDS-[dstFieldName]\" description=\"RESULT_FIELDS-[dstFieldName] = SOURCE_FIELDS-[srcFieldName] * [externalObjectId]-[externalField].\">\n" + //$NON-NLS-1$
					"<Source id=\"SOURCE_FIELDS-[srcFieldName]\"/>\n" + //$NON-NLS-1$
					"<Source id=\"[externalObjectId]-[externalField]\"/>\n" + //$NON-NLS-1$
					"</Target>\n" + //$NON-NLS-1$
					"</Function>\n" + //$NON-NLS-1$
					"</Functions>"); //$NON-NLS-1$

	/**
	 * Label for the naming-rule setting.
	 */
	public final static TextLiteral BP_TECH_NAME_NAME = COLLECTION.new TextLiteral("bp_tech_name_name", //$NON-NLS-1$
			"Naming convention"); //$NON-NLS-1$
	/**
	 * The four choices listed in this help text correspond one to one with the four
	 * BP_TECH_NAME_ENUM_ literals below. Adding or removing a choice therefore means editing both
	 * this list and those literals.
	 */
	public final static TextLiteral BP_TECH_NAME_DESC = COLLECTION.new TextLiteral("bp_tech_name_desc", //$NON-NLS-1$
			"Specify the naming rule you want to use.\n" + //$NON-NLS-1$
					"SAP BW metadata objects have a technical name, and optionally a description, and the description may vary depending on the user language.  SAP BW tools offer various naming conventions to customize how names are displayed.\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"This parameter allows one to reproduce such conventions, the possible choices are:\n" + //$NON-NLS-1$
					"- [TechnicalName] Description\n" + //$NON-NLS-1$
					"- Description [TechnicalName]\n" + //$NON-NLS-1$
					"- Description_TechnicalName\n" + //$NON-NLS-1$
					"- [TechnicalName]"); //$NON-NLS-1$
	/**
	 * The suffix of each choice key mirrors its label: KEY_TEXT puts the bracketed technical name
	 * first, TEXT_KEY reverses that order, TEXT_UND_KEY joins description and technical name with
	 * an underscore, and KEY shows the technical name alone.
	 */
	public final static TextLiteral BP_TECH_NAME_ENUM_KEY_TEXT = COLLECTION.new TextLiteral("bp_tech_name_enum_key_text", //$NON-NLS-1$
			"[TechnicalName] Description"); //$NON-NLS-1$
	public final static TextLiteral BP_TECH_NAME_ENUM_TEXT_KEY = COLLECTION.new TextLiteral("bp_tech_name_enum_text_key", //$NON-NLS-1$
			"Description [TechnicalName]"); //$NON-NLS-1$
	public final static TextLiteral BP_TECH_NAME_ENUM_TEXT_UND_KEY = COLLECTION.new TextLiteral("bp_tech_name_enum_text_und_key", //$NON-NLS-1$
			"Description_TechnicalName"); //$NON-NLS-1$
	public final static TextLiteral BP_TECH_NAME_ENUM_KEY = COLLECTION.new TextLiteral("bp_tech_name_enum_key", //$NON-NLS-1$
			"[TechnicalName]"); //$NON-NLS-1$

	/**
	 * Label for the setting that reads previously downloaded metadata instead of contacting the
	 * server.
	 */
	public final static TextLiteral BP_DUMP_PATH_NAME = COLLECTION.new TextLiteral("bp_dump_path_name", //$NON-NLS-1$
			"Offline metadata directory"); //$NON-NLS-1$
	/**
	 * The help text states that the connection settings are ignored when this directory is given.
	 * It is the counterpart of the download option described under the Miscellaneous setting and
	 * in the main description.
	 */
	public final static TextLiteral BP_DUMP_PATH_DESC = COLLECTION.new TextLiteral("bp_dump_path_desc", //$NON-NLS-1$
			" In order to facilitate testing and reproducing SAP metadata environment, when that environment is not installed locally, " +
					" this parameter allows importing metadata from files previously downloaded from the SAP server. " +
					" Specify in this parameter the directory path where the downloaded files are located." +
					"  No connection to the SAP server is needed in this case, the usual connection parameters are ignored."); //$NON-NLS-1$

	/**
	 * Label for the free-form options setting.
	 */
	public final static TextLiteral BP_CUSTOMIZATION_NAME = COLLECTION.new TextLiteral("bp_customization_name", //$NON-NLS-1$
			"Miscellaneous"); //$NON-NLS-1$
	/**
	 * The help text begins with the shared ${BridgeLib.bp_misc_common_import_options} token and
	 * then adds an SAP OPTIONS section for -jco.file. According to that text, values from the
	 * import's own settings are appended to the named file before it is handed to JCo.
	 */
	public final static TextLiteral BP_CUSTOMIZATION_DESC = COLLECTION.new TextLiteral("bp_customization_desc", //$NON-NLS-1$
			"${BridgeLib.bp_misc_common_import_options}\n" + //$NON-NLS-1$
					"\n" + //$NON-NLS-1$
					"SAP OPTIONS\n" + //$NON-NLS-1$
					"-jco.file < file path>\n" + //$NON-NLS-1$
					"Specify path to file with additional connection details such as the SNC connection details. \n" + //$NON-NLS-1$
					"The ${BridgeLib.import_bridge_name} appends parameters specified in the ${BridgeLib.import_bridge_name} configuration to the "
					+ "file before passing it to the BW Java Connector (JCo).  " //$NON-NLS-1$
	);
	/**
	 * Default literal for Miscellaneous, following the same name, description and default triple
	 * as the directory setting.
	 */
	public final static TextLiteral BP_CUSTOMIZATION_DEFAULT = COLLECTION.new TextLiteral("bp_customization_default", //$NON-NLS-1$
			""); //$NON-NLS-1$


	/**
	 * Log texts start here. Their prefixes match the wording: MSG_ and STS_ texts report progress,
	 * DBG_ texts give detail, WRN_ texts report skipped or odd input, and ERR_ texts report
	 * failures. With 'model.xml' as its only argument, this one reads 'Parsing source file:
	 * model.xml'.
	 */
	public final static TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file", //$NON-NLS-1$
			"Parsing source file: {0}"); //$NON-NLS-1$
	/**
	 * Two slots, the file and then the detail. Given 'a.xml' and 'unexpected end', it reads 'An
	 * error occurred while parsing file a.xml: unexpected end'.
	 */
	public final static TextLiteral ERR_PARSING_ERROR = COLLECTION.new TextLiteral("err_parsing_error", //$NON-NLS-1$
			"An error occurred while parsing file {0}: {1}"); //$NON-NLS-1$

	/**
	 * Progress text with no slots.
	 */
	public final static TextLiteral STS_CONNECTING = COLLECTION.new TextLiteral("sts_connecting", //$NON-NLS-1$
			"Connecting to SAP..."); //$NON-NLS-1$
	/**
	 * The single slot follows the fixed sentence 'Could not connect to SAP.', so the argument is
	 * the underlying reason on its own.
	 */
	public final static TextLiteral ERR_CONNECTION_ERROR = COLLECTION.new TextLiteral("err_connection_error", //$NON-NLS-1$
			"Could not connect to SAP. {0}"); //$NON-NLS-1$

	/**
	 * The retrieval steps come in DBG_/ERR_ pairs. The debug text names the step, and the error
	 * text repeats the same object and adds the reason in its last slot.
	 */
	public final static TextLiteral DBG_RETRIEVING_REPOSITORY = COLLECTION.new TextLiteral("dbg_retrieving_repository", //$NON-NLS-1$
			"Retrieving SAP repository...");
	public final static TextLiteral ERR_ERROR_RETRIEVING_REPOSITORY = COLLECTION.new TextLiteral("err_error_retrieving_repository", //$NON-NLS-1$
			"Could not retrieve SAP repository. {0}");

	/**
	 * The function name goes in {0}. ERR_FUNCTIONTEMPLATE_NOT_FOUND takes that same name in {0}
	 * and the reason in {1}.
	 */
	public final static TextLiteral DBG_RETRIEVING_FUNCTIONTEMPLATE = COLLECTION.new TextLiteral("dbg_retrieving_functiontemplate", //$NON-NLS-1$
			"Retrieving function '{0}'...");
	public final static TextLiteral ERR_FUNCTIONTEMPLATE_NOT_FOUND = COLLECTION.new TextLiteral("err_functiontemplate_not_found", //$NON-NLS-1$
			"Could not retrieve function '{0}'. {1}");

	/**
	 * Same layout as ERR_FUNCTIONTEMPLATE_NOT_FOUND, function name in {0} and reason in {1}, so
	 * both texts can take the same two arguments.
	 */
	public final static TextLiteral ERR_EXECUTE_FUNCTION_ERROR = COLLECTION.new TextLiteral("err_execute_function_error", //$NON-NLS-1$
			"Could not execute function '{0}'. {1}");

	/**
	 * The structure name goes in {0}. The matching error text adds the reason in {1}.
	 */
	public final static TextLiteral DBG_RETRIEVING_STRUCTURE = COLLECTION.new TextLiteral("dbg_retrieving_structure", //$NON-NLS-1$
			"Retrieving structure '{0}'...");
	public final static TextLiteral ERR_ERROR_RETRIEVING_STRUCTURE = COLLECTION.new TextLiteral("err_error_retrieving_structure", //$NON-NLS-1$
			"Could not retrieve structure '{0}'. {1}");

	/**
	 * One slot, holding the system ID the connection reached.
	 */
	public final static TextLiteral STS_CONNECTION_SUCCESSFUL = COLLECTION.new TextLiteral("sts_connection_successful", //$NON-NLS-1$
			"Successfully connected to System ID '{0}'.");

	/**
	 * Slots {0} and {1} are a name and its value joined by '=', so each use of this text carries
	 * exactly one pair.
	 */
	public final static TextLiteral DBG_SYSTEM_DETAIL = COLLECTION.new TextLiteral("dbg_system_detail", //$NON-NLS-1$
			"System details: {0}={1}");
	/**
	 * One slot, holding the message text returned by the connection check.
	 */
	public final static TextLiteral DBG_HELLO_MESSAGE = COLLECTION.new TextLiteral("dbg_hello_message", //$NON-NLS-1$
			"Hello message: {0}");

	/* timed statistics */
	public final static TextLiteral TOTAL_EXECUTION_TIME = COLLECTION.new TextLiteral("total_execution_time", //$NON-NLS-1$
			"Total execution time: {0}");
	/**
	 * Three slots: the total RFC time, its share of the total as a bare number (the pattern
	 * supplies the % sign), and the mean time per call. A run of 60 s in which 10 calls took 30 s
	 * would pass '30 s', 50 and '3 s', giving 'Rfc execution time: 30 s (50%), average per rfc: 3
	 * s'.
	 */
	public final static TextLiteral RFC_EXECUTION_TIME = COLLECTION.new TextLiteral("rfc_execution_time", //$NON-NLS-1$
			"Rfc execution time: {0} ({1}%), average per rfc: {2}");

	/**
	 * The object name goes in {0} and the reason in {1}.
	 */
	public final static TextLiteral ERR_QUERY_FAILED = COLLECTION.new TextLiteral("err_query_failed", //$NON-NLS-1$
			"An error occurred when querying information about object '{0}'. {1}");
	/**
	 * {0} is a count. The fixed wording 'query(ies)' covers both one and many, because no plural
	 * form is chosen in this class.
	 */
	public final static TextLiteral DBG_QUERYING_N_OBJECTS = COLLECTION.new TextLiteral("dbg_querying_n_objects", //$NON-NLS-1$
			"Performing {0} query(ies) in parallel...");
	/**
	 * One slot, holding an elapsed time already formatted by the caller.
	 */
	public final static TextLiteral DBG_QUERY_TIME = COLLECTION.new TextLiteral("dbg_query_time", //$NON-NLS-1$
			"Query completed in {0}");

	/**
	 * The table name comes first and the missing column name second.
	 */
	public final static TextLiteral ERR_TABLE_MISSING_COLUMN = COLLECTION.new TextLiteral("err_table_missing_column", //$NON-NLS-1$
			"The SAP Table '{0}' does not have any column named '{1}'.");

	/**
	 * Each plain STS_IMPORTING_ text announces one kind of object. Most kinds also have a _DETAILS
	 * twin further down that reads 'Importing details for ...', so a new kind that follows that
	 * pattern needs both literals. InfoAreas and Applications have no such twin.
	 */
	public final static TextLiteral STS_IMPORTING_INFOAREAS = COLLECTION.new TextLiteral("sts_importing_infoareas", //$NON-NLS-1$
			"Importing InfoAreas...");
	public final static TextLiteral STS_IMPORTING_APPLICATIONS = COLLECTION.new TextLiteral("sts_importing_applications", //$NON-NLS-1$
			"Importing Applications...");

	/**
	 * SourceSystems and InfoObjects are announced separately. Of the two, only InfoObjects has a
	 * _DETAILS twin.
	 */
	public final static TextLiteral STS_IMPORTING_SOURCESYSTEMS = COLLECTION.new TextLiteral("sts_importing_sourcesystems", //$NON-NLS-1$
			"Importing SourceSystems...");
	public final static TextLiteral STS_IMPORTING_INFOOBJECTS = COLLECTION.new TextLiteral("sts_importing_infoobjects", //$NON-NLS-1$
			"Importing InfoObjects...");

	public final static TextLiteral STS_IMPORTING_INFOSOURCES = COLLECTION.new TextLiteral("sts_importing_infosources", //$NON-NLS-1$
			"Importing InfoSources...");

	public final static TextLiteral STS_IMPORTING_TRANSFERRULES = COLLECTION.new TextLiteral("sts_importing_transferrules", //$NON-NLS-1$
			"Importing TransferRules...");
	public final static TextLiteral STS_IMPORTING_UPDATERULES = COLLECTION.new TextLiteral("sts_importing_updaterules", //$NON-NLS-1$
			"Importing UpdateRules...");
	public final static TextLiteral STS_IMPORTING_QUERIES = COLLECTION.new TextLiteral("sts_importing_queries", //$NON-NLS-1$
			"Importing Queries...");
	/**
	 * One slot, holding the where clause that exceeded the allowed length.
	 */
	public final static TextLiteral ERR_WHERECLAUSE_TOO_LONG = COLLECTION.new TextLiteral("err_whereclause_too_long", //$NON-NLS-1$
			"Where clause '{0}' is too long...");

	/**
	 * One slot, holding the path of the connection file.
	 */
	public final static TextLiteral ERR_CANNOT_CREATE_CONNECTION_FILE = COLLECTION.new TextLiteral("err_cannot_create_connection_file", //$NON-NLS-1$
			"Could not create connection file '{0}'.");
	/**
	 * One slot, holding the id of the query item.
	 */
	public final static TextLiteral DBG_UNEXPECTED_QUERY_ITEM = COLLECTION.new TextLiteral("dbg_unexpected_query_item", //$NON-NLS-1$
			"unexpected reference on the query item with id: {0}!");
	public final static TextLiteral STS_IMPORTING_QUERYVIEWS = COLLECTION.new TextLiteral("sts_importing_queryviews", //$NON-NLS-1$
			"Importing Query Views...");

	public final static TextLiteral STS_IMPORTING_TRANSFORMATIONS = COLLECTION.new TextLiteral("sts_importing_transformations", //$NON-NLS-1$
			"Importing Transformations...");
	public final static TextLiteral STS_IMPORTING_WORKBOOKS = COLLECTION.new TextLiteral("sts_importing_workbooks", //$NON-NLS-1$
			"Importing Excel Workbooks...");
	public final static TextLiteral STS_IMPORTING_ENTERPRISEREPORTS = COLLECTION.new TextLiteral("sts_importing_enterprisereports", //$NON-NLS-1$
			"Importing Enterprise Reports...");

	/**
	 * DataSource name first, then the Source System it belongs to.
	 */
	public final static TextLiteral WRN_DATASOURCE_NO_FIELDS = COLLECTION.new TextLiteral("wrn_datasource_no_fields", //$NON-NLS-1$
			"The DataSource '{0}' of Source System '{1}' does not define any fields");

	public final static TextLiteral STS_IMPORTING_CRYSTALREPORTS = COLLECTION.new TextLiteral("sts_importing_crystalreports", //$NON-NLS-1$
			"Importing Crystal Reports...");
	public final static TextLiteral STS_IMPORTING_BEXWEBTEMPLATES = COLLECTION.new TextLiteral("sts_importing_bexwebtemplates", //$NON-NLS-1$
			"Importing Bex Web Templates...");
	public final static TextLiteral STS_IMPORTING_WEBTEMPLATES = COLLECTION.new TextLiteral("sts_importing_webtemplates", //$NON-NLS-1$
			"Importing Web Templates...");

	/**
	 * Unlike the other plain STS_IMPORTING_ texts, this one reads 'Importing details for Source
	 * System...' rather than naming the DataSources in its key.
	 */
	public final static TextLiteral STS_IMPORTING_DATASOURCES = COLLECTION.new TextLiteral("sts_importing_datasources", //$NON-NLS-1$
			"Importing details for Source System...");

	/**
	 * Roles, classic InfoSets and InfoSet Queries have no _DETAILS twin in this class.
	 */
	public final static TextLiteral STS_IMPORTING_ROLES = COLLECTION.new TextLiteral("sts_importing_roles", //$NON-NLS-1$
			"Importing Roles...");

	public final static TextLiteral STS_IMPORTING_INFOSETS = COLLECTION.new TextLiteral("sts_importing_infosets", //$NON-NLS-1$
			"Importing InfoSets...");
	public final static TextLiteral STS_IMPORTING_INFOSETS_CLASSIC = COLLECTION.new TextLiteral("sts_importing_infosets_classic", //$NON-NLS-1$
			"Importing Classic InfoSets...");

	public final static TextLiteral STS_IMPORTING_INFOSET_QUERIES = COLLECTION.new TextLiteral("sts_importing_infoset_queries", //$NON-NLS-1$
			"Importing InfoSet Queries...");

	public final static TextLiteral STS_IMPORTING_OPENHUBS = COLLECTION.new TextLiteral("sts_importing_openhubs", //$NON-NLS-1$
			"Importing Open Hub Destinations...");

	public final static TextLiteral STS_INIT_DSAPPLICATIONS = COLLECTION.new TextLiteral("sts_init_dsapplications", //$NON-NLS-1$
			"Importing DataSource applications...");

	/**
	 * The slots are numbered out of text order: {0} is the application, {1} the Source System and
	 * {2} the DataSource. Callers therefore pass the application, then the Source System, then the
	 * DataSource, even though the text names the DataSource second.
	 * WRN_DATASOURCE_APPLICATION_WASNOT_FOUND uses the same numbering.
	 */
	public final static TextLiteral WRN_DATASOURCE_DATASOURCEAPPLICATION_WASNOT_FOUND = COLLECTION.new TextLiteral("wrn_datasource_datasourceapplication_wasnot_found", //$NON-NLS-1$
			"DataSourceApplication '{0}' for dataSource '{2}' of Source System '{1}' was not found!");
	public final static TextLiteral WRN_DATASOURCE_APPLICATION_WASNOT_FOUND = COLLECTION.new TextLiteral("wrn_datasource_application_wasnot_found", //$NON-NLS-1$
			"Application '{0}' for dataSource '{2}' of Source System '{1}' was not found!");
	/**
	 * One slot, holding the type value. WRN_SOURCESYSTEM_UNKNOWN_TYPE takes the same single
	 * argument but is worded as a warning.
	 */
	public final static TextLiteral ERR_UNKNOWN_SOURCE_SYSTEM_TYPE = COLLECTION.new TextLiteral("err_unknown_source_system_type", //$NON-NLS-1$
			"unknown SourceSystem type: {0}");

	/**
	 * InfoCubes, DataStoreObjects and MultiProviders each have a _DETAILS twin below.
	 */
	public final static TextLiteral STS_IMPORTING_INFOCUBES = COLLECTION.new TextLiteral("sts_importing_infocubes", //$NON-NLS-1$
			"Importing InfoCubes...");
	public final static TextLiteral STS_IMPORTING_ODSOS = COLLECTION.new TextLiteral("sts_importing_odsos", //$NON-NLS-1$
			"Importing DataStoreObjects...");
	public final static TextLiteral STS_IMPORTING_MULTIPROVIDERS = COLLECTION.new TextLiteral("sts_importing_multiproviders", //$NON-NLS-1$
			"Importing MultiProviders...");
	/**
	 * The 3x kinds get texts separate from the plain InfoSources and DataSources texts, and each
	 * has its own _DETAILS twin.
	 */
	public final static TextLiteral STS_IMPORTING_INFOSOURCES3X = COLLECTION.new TextLiteral("sts_importing_infosources3x", //$NON-NLS-1$
			"Importing InfoSources3x...");
	public final static TextLiteral STS_IMPORTING_DATASOURCES3X = COLLECTION.new TextLiteral("sts_importing_datasources3x", //$NON-NLS-1$
			"Importing DataSources3x...");

	/**
	 * InfoObjectCatalogs have no _DETAILS twin.
	 */
	public final static TextLiteral STS_IMPORTING_INFOOBJECTCATALOGS = COLLECTION.new TextLiteral("sts_importing_infoobjectcatalogs", //$NON-NLS-1$
			"Importing InfoObjectCatalogs...");

	/**
	 * Four slots forming two name (value) pairs: {0} ({1}) is the missing end and {2} ({3}) is the
	 * object that uses it. WRN_CONNECTION_NO_DESTINATION has the same layout, so one argument
	 * array suits either text.
	 */
	public final static TextLiteral WRN_CONNECTION_NO_SOURCE = COLLECTION.new TextLiteral("wrn_connection_no_source", //$NON-NLS-1$
			"Could not find source '{0}' ({1}) used by '{2}' ({3}).");
	public final static TextLiteral WRN_CONNECTION_NO_DESTINATION = COLLECTION.new TextLiteral("wrn_connection_no_destination", //$NON-NLS-1$
			"Could not find destination '{0}' ({1}) used by '{2}' ({3}).");

	/**
	 * The content name comes first and its type second.
	 */
	public final static TextLiteral ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE = COLLECTION.new TextLiteral("err_could_not_load_content_from_cache", //$NON-NLS-1$
			"Could not find content '{0}' of type '{1}' in the cache.");

	/**
	 * Four slots as two name(value) pairs: {0}({1}) is the entity and {2}({3}) is the entity it
	 * refers to. The text states that the link is ignored, so this reports a skipped reference,
	 * not a failure.
	 */
	public final static TextLiteral WRN_SELFREFERENCED_ENTITY =
			COLLECTION.new TextLiteral("wrn_selfreferenced_entity",
					"Entity '{0}'({1}) is child and at the same time parent reference for '{2}'({3}). Such a reference will be ignored to prevent infinite loop!");

	/**
	 * InfoSpokes are announced here and have a _DETAILS twin below.
	 */
	public final static TextLiteral STS_IMPORTING_INFOSPOKES = COLLECTION.new TextLiteral("sts_importing_infospokes", //$NON-NLS-1$
			"Importing InfoSpokes...");

	/**
	 * The _DETAILS texts from here through Web Templates all read 'Importing details for ...' and
	 * pair with the plain STS_IMPORTING_ text of the same kind.
	 */
	public final static TextLiteral STS_IMPORTING_INFOOBJECTS_DETAILS = COLLECTION.new TextLiteral("sts_importing_infoobjects_details", //$NON-NLS-1$
			"Importing details for InfoObjects...");
	public final static TextLiteral STS_IMPORTING_INFOCUBES_DETAILS = COLLECTION.new TextLiteral("sts_importing_infocubes_details", //$NON-NLS-1$
			"Importing details for InfoCubes...");
	public final static TextLiteral STS_IMPORTING_ODSOS_DETAILS = COLLECTION.new TextLiteral("sts_importing_odsos_details", //$NON-NLS-1$
			"Importing details for DataStoreObjects...");
	public final static TextLiteral STS_IMPORTING_INFOSETS_DETAILS = COLLECTION.new TextLiteral("sts_importing_infosets_details", //$NON-NLS-1$
			"Importing details for InfoSets...");
	public final static TextLiteral STS_IMPORTING_MULTIPROVIDERS_DETAILS = COLLECTION.new TextLiteral("sts_importing_multiproviders_details", //$NON-NLS-1$
			"Importing details for MultiProviders...");
	public final static TextLiteral STS_IMPORTING_INFOSPOKES_DETAILS = COLLECTION.new TextLiteral("sts_importing_infospokes_details", //$NON-NLS-1$
			"Importing details for InfoSpokes...");
	public final static TextLiteral STS_IMPORTING_OPENHUBS_DETAILS = COLLECTION.new TextLiteral("sts_importing_openhubs_details", //$NON-NLS-1$
			"Importing details for Open Hub Destinations...");
	public final static TextLiteral STS_IMPORTING_INFOSOURCES3X_DETAILS = COLLECTION.new TextLiteral("sts_importing_infosources3x_details", //$NON-NLS-1$
			"Importing details for InfoSources3x...");
	public final static TextLiteral STS_IMPORTING_INFOSOURCES_DETAILS = COLLECTION.new TextLiteral("sts_importing_infosources_details", //$NON-NLS-1$
			"Importing details for InfoSources...");
	public final static TextLiteral STS_IMPORTING_DATASOURCES_DETAILS = COLLECTION.new TextLiteral("sts_importing_datasources_details", //$NON-NLS-1$
			"Importing details for DataSources...");
	public final static TextLiteral STS_IMPORTING_DATASOURCES3X_DETAILS = COLLECTION.new TextLiteral("sts_importing_datasources3x_details", //$NON-NLS-1$
			"Importing details for DataSources3x...");
	public final static TextLiteral STS_IMPORTING_TRANSFORMATIONS_DETAILS = COLLECTION.new TextLiteral("sts_importing_transformations_details", //$NON-NLS-1$
			"Importing details for Transformations...");
	public final static TextLiteral STS_IMPORTING_UPDATERULES_DETAILS = COLLECTION.new TextLiteral("sts_importing_updaterules_details", //$NON-NLS-1$
			"Importing details for UpdateRules...");
	public final static TextLiteral STS_IMPORTING_TRANSFERRULES_DETAILS = COLLECTION.new TextLiteral("sts_importing_transferrules_details", //$NON-NLS-1$
			"Importing details for TransferRules...");
	public final static TextLiteral STS_IMPORTING_QUERIES_DETAILS = COLLECTION.new TextLiteral("sts_importing_queries_details", //$NON-NLS-1$
			"Importing details for Queries...");
	public final static TextLiteral STS_IMPORTING_QUERYVIEWS_DETAILS = COLLECTION.new TextLiteral("sts_importing_queryviews_details", //$NON-NLS-1$
			"Importing details for Query Views...");
	public final static TextLiteral STS_IMPORTING_WORKBOOKS_DETAILS = COLLECTION.new TextLiteral("sts_importing_workbooks_details", //$NON-NLS-1$
			"Importing details for Excel Workbooks...");
	public final static TextLiteral STS_IMPORTING_CRYSTALREPORTS_DETAILS = COLLECTION.new TextLiteral("sts_importing_crystalreports_details", //$NON-NLS-1$
			"Importing details for Crystal Reports...");
	public final static TextLiteral STS_IMPORTING_ENTERPRISEREPORTS_DETAILS = COLLECTION.new TextLiteral("sts_importing_enterprisereports_details", //$NON-NLS-1$
			"Importing details for Enterprise Reports...");
	public final static TextLiteral STS_IMPORTING_BEXWEBTEMPLATES_DETAILS = COLLECTION.new TextLiteral("sts_importing_bexwebtemplates_details", //$NON-NLS-1$
			"Importing details for Bex Web Templates...");
	public final static TextLiteral STS_IMPORTING_WEBTEMPLATES_DETAILS = COLLECTION.new TextLiteral("sts_importing_webtemplates_details", //$NON-NLS-1$
			"Importing details for Web Templates...");

	/**
	 * Progress text with no slots.
	 */
	public final static TextLiteral STS_DISCONNECTING = COLLECTION.new TextLiteral("sts_disconnecting", //$NON-NLS-1$
			"Disconnecting from SAP...");

	/**
	 * The Aggregates pair sits apart from the other kinds but follows the same plain and _DETAILS
	 * pattern.
	 */
	public final static TextLiteral STS_IMPORTING_AGGREGATES = COLLECTION.new TextLiteral("sts_importing_aggregates", //$NON-NLS-1$
			"Importing Aggregates...");
	public final static TextLiteral STS_IMPORTING_AGGREGATES_DETAILS = COLLECTION.new TextLiteral("sts_importing_aggregates_details", //$NON-NLS-1$
			"Importing details for Aggregates...");

	/**
	 * The attribute name comes first and the entity name second.
	 */
	public final static TextLiteral WRN_FIELD_IS_DUPLICATED = COLLECTION.new TextLiteral("wrn_field_is_duplicated", //$NON-NLS-1$
			"Attribute with name '{0}' already exists in the entity '{1}'!");

	/**
	 * One slot, holding the unsupported type. It mirrors ERR_UNKNOWN_SOURCE_SYSTEM_TYPE in the
	 * arguments it takes.
	 */
	public final static TextLiteral WRN_SOURCESYSTEM_UNKNOWN_TYPE = COLLECTION.new TextLiteral("wrn_sourcesystem_unknown_type", //$NON-NLS-1$
			"The SourceSystem type '{0}' isn't yet supported.");

	/**
	 * One slot, holding the transformation name.
	 */
	public final static TextLiteral WRN_TRANSFORMATION_WITHOUT_RULE_GROUP = COLLECTION.new TextLiteral("wrn_transformation_without_rule_group", //$NON-NLS-1$
			"The transformation '{0}' cannot be imported without rule's Group!");

	/**
	 * The operation name goes in {0} and the duration in {1}. The unit 'ms' is fixed in the text,
	 * so the argument is a bare millisecond count; for example, 250 makes the text end 'took 250
	 * ms to complete.'
	 */
	public final static TextLiteral DBG_PERFORMANCE_COUNTER = COLLECTION.new TextLiteral("dbg_performance_counter", //$NON-NLS-1$
			"The operation '{0}' took {1} ms to complete.");

	/**
	 * The record count comes first and the table name second.
	 */
	public final static TextLiteral DBG_READ_RECORDS_COUNTER = COLLECTION.new TextLiteral("dbg_read_records_counter", //$NON-NLS-1$
			"Read '{0}' records from table '{1}'.");

	/**
	 * {0} is a count and {1} is the plural name of the kind being counted, placed after the count.
	 */
	public final static TextLiteral DBG_IMPORT_ITEMS_COUNTER = COLLECTION.new TextLiteral("dbg_import_items_counter", //$NON-NLS-1$
			"There are '{0}' {1} to import.");

  /**
   * One slot, holding the table name. STS_READING_TABLE below carries the same argument with
   * list-item wording.
   */
  public final static TextLiteral DBG_READING_TABLE = COLLECTION.new TextLiteral("dbg_reading_table", //$NON-NLS-1$
      "Reading table '{0}'...");

	/**
	 * The item comes first and its query second.
	 */
	public final static TextLiteral DBG_QUERYITEM_NO_AREASELECTIONS = COLLECTION.new TextLiteral("dbg_queryitem_no_areaselections", //$NON-NLS-1$
			"No area selections were found for Item '{0}' in query '{1}' !");
	/**
	 * Three slots in the order source item, query, attribute.
	 */
	public final static TextLiteral DBG_QUERYITEM_INCORRECT_REFERENCE = COLLECTION.new TextLiteral("dbg_queryitem_incorrect_reference", //$NON-NLS-1$
			"Incorrect reference on source query item '{0}' in query '{1}' for attribute '{2}' !");
	/**
	 * Aggregation Levels follow the plain and _DETAILS pattern.
	 */
	public final static TextLiteral STS_IMPORTING_AGGREGATIONLEVELS = COLLECTION.new TextLiteral("sts_importing_aggregationlevels", //$NON-NLS-1$
			"Importing Aggregation Levels...");
	public final static TextLiteral STS_IMPORTING_AGGREGATIONLEVELS_DETAILS = COLLECTION.new TextLiteral("sts_importing_aggregationlevels_details", //$NON-NLS-1$
			"Importing details for Aggregation Levels...");

	/**
	 * The table name comes first, then the parameters that were repeated.
	 */
	public final static TextLiteral DBG_TABLE_DOUBLEFETCH = COLLECTION.new TextLiteral("dbg_table_doublefetch", //$NON-NLS-1$
			"The table {0} was already read with the same parameters {1}!");
	/**
	 * The leading '- ' makes this line read as an item in a list of tables being read.
	 */
	public final static TextLiteral STS_READING_TABLE = COLLECTION.new TextLiteral("sts_reading_table", //$NON-NLS-1$
			"- Reading system table {0}...");
	/**
	 * One slot, holding the dataSource3x name.
	 */
	public final static TextLiteral WRN_DATASOURCE3X_EMPTY_TABLENAME = COLLECTION.new TextLiteral("wrn_datasource3x_empty_tablename", //$NON-NLS-1$
			"Cannot deduct the name of the DB table for dataSource3x {0}!");

	/**
	 * {0} is the version found, {1} the version expected and {2} the module name. {2} appears
	 * twice in the text, so the module name is passed once and fills both places.
	 */
	public final static TextLiteral ERR_DIFFERENT_FUNCTION_VERSION = COLLECTION.new TextLiteral("err_different_function_version", //$NON-NLS-1$
			"The metadata was produced by SAP server function module '{2}' version '{0}' but the bridge expects version '{1}'. Please update function module '{2}' to latest version.");
	/**
	 * Here the _DETAILS literal is declared before its plain twin. Declaration order among
	 * literals does not matter, since each one depends only on COLLECTION.
	 */
	public final static TextLiteral STS_IMPORTING_OPENODS_DETAILS = COLLECTION.new TextLiteral("sts_importing_openods_details", //$NON-NLS-1$
			"Importing details for Open ODS...");
	public final static TextLiteral STS_IMPORTING_OPENODS = COLLECTION.new TextLiteral("sts_importing_openods", //$NON-NLS-1$
			"Importing Open ODS...");

	/**
	 * Hybrid Providers follow the plain and _DETAILS pattern.
	 */
	public final static TextLiteral STS_IMPORTING_HYBRIDPROVIDERS = COLLECTION.new TextLiteral("sts_importing_hybridproviders", //$NON-NLS-1$
			"Importing Hybrid Providers...");
	public final static TextLiteral STS_IMPORTING_HYBRIDPROVIDERS_DETAILS = COLLECTION.new TextLiteral("sts_importing_hybridproviders_details", //$NON-NLS-1$
			"Importing details for Hybrid Providers...");
	/**
	 * Same three slots as ERR_DIFFERENT_FUNCTION_VERSION, so one argument array serves both texts.
	 * Only the closing advice differs, telling the user to download fresh metadata.
	 */
	public final static TextLiteral ERR_DIFFERENT_FUNCTION_VERSION_OFFLINE = COLLECTION.new TextLiteral("err_different_function_version_offline", //$NON-NLS-1$
			"Offline metadata was produced by SAP server function module '{2}' version '{0}' but the bridge expects version '{1}'. Please connect to SAP server and download new metadata using Miscellaneous parameter.");

	/**
	 * Advanced DataStoreObjects use their own key pair, separate from the DataStoreObjects pair.
	 */
	public final static TextLiteral STS_IMPORTING_AODSOS = COLLECTION.new TextLiteral("sts_importing_aodsos", //$NON-NLS-1$
			"Importing Advanced DataStoreObjects...");
	public final static TextLiteral STS_IMPORTING_AODSOS_DETAILS = COLLECTION.new TextLiteral("sts_importing_aodsos_details", //$NON-NLS-1$
			"Importing details for Advanced DataStoreObjects...");
	/**
	 * Composite Providers are the last plain and _DETAILS pair in the class.
	 */
	public final static TextLiteral STS_IMPORTING_COMPOSITE_PROVIDER = COLLECTION.new TextLiteral("sts_importing_composite_provider", //$NON-NLS-1$
			"Importing Composite Providers...");
	public final static TextLiteral STS_IMPORTING_COMPOSITE_PROVIDER_DETAILS = COLLECTION.new TextLiteral("sts_importing_composite_provider_details", //$NON-NLS-1$
			"Importing details for Composite Providers...");

}
