/*
 * Supplies the English text shown by the Microsoft Power BI import bridges: long descriptions for
 * the Azure-hosted service, Report Server and PBIX/PBIT file bridges, a name, description and
 * default for each bridge parameter, and the log, error and progress messages written during an
 * import. Every public constant is created through the one private instance held in COLLECTION, so
 * all of them belong to that single collection and pair a lowercase key with its default text. The
 * text carries two kinds of markers: ${BridgeLib.…} tokens, which stay verbatim in the stored
 * strings, and positional slots such as {0} that callers fill with arguments in index order.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Each constant below is built with the qualified form COLLECTION.new TextLiteral(...), which in
 * Java means TextLiteral is a non-static inner class of TextLiteralCollection. Every literal
 * therefore holds a reference to the collection instance it was created on. The class adds no
 * methods of its own beyond the private constructor.
 */
public class MicrosoftPowerBIImportLiterals extends TextLiteralCollection
{
	/**
	 * Private, so the only instance is the one assigned to COLLECTION inside this class. Other
	 * code reaches the text through the static fields and cannot build a second collection of this
	 * type.
	 */
	private MicrosoftPowerBIImportLiterals()
	{ 
		// Hands the fixed collection name to the base constructor. Every literal in this class is
		// created on the single instance that this call builds.
		super("MicrosoftPowerBIImport"); 
	} 
	
	/**
	 * Static fields initialize in the order they are written, so this declaration must stay above
	 * every literal. Each later field evaluates COLLECTION.new TextLiteral(...), and qualified
	 * inner-class creation on a null outer reference throws NullPointerException. If this line
	 * moved below any literal, class initialization would fail and the class could not load. The
	 * field is private and is not reassigned anywhere in this class.
	 */
	private static TextLiteralCollection COLLECTION = new MicrosoftPowerBIImportLiterals();
	
	//BRIDGE SPECIFICATION
	public final static TextLiteralCollection.TextLiteral BRIDGE_SPEC_MICROSOFTAZUREPOWERBI_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftazurepowerbi_import_description", 
			  "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from Microsoft Power BI service hosted on the Microsoft Azure cloud.\n"
			+ "This ${BridgeLib.import_bridge_name} allows cataloging object types:\n"
			+ "* Workspaces (Groups)\n"
			+ "* Dashboards\n"
			+ "* PowerBI reports\n"
			+ "* DataSets\n"
			+ "* Gateways\n"
			+ "* DataSources\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
			+ "\n"
			+ "When connecting to the Power BI service hosted in Microsoft Azure cloud, the ${BridgeLib.import_bridge_name} uses Azure Active Directory authentication.\n"
			+ "This bridge relies on the Microsoft Authentication Library (MSAL) in order to authenticate against Azure Active Directory.\n"
			+ "\n"
			+ "The following configuration steps are required for registering an application in the Azure global cloud.\n"
			+ "- Connect to the Azure management console: https://portal.azure.com/\n"
			+ "- Create or open the Azure Active Directory which corresponds to your organization.\n"
			+ "- On the App registrations page, create an application registration named 'MIMB' of type 'Native Client', and write down its Client ID (Application ID).\n"
			+ "- Make sure to add permission to the Power BI Service application, and grant necessary permissions.\n"
			+ "For example, you may grant 'Power BI Service' permissions: Dashboard.Read.All, Dataset.Read.All, Report.Read.All, Tenant.Read.All\n"
			+ "\n"
			+ "If you want to register the application in a Azure national sovereign cloud, you should follow similar steps using a different url for the Azure management console, matching your government cloud environment.\n"
			+ "For details please refer to: https://docs.microsoft.com/en-us/azure/active-directory/develop/authentication-national-cloud\n"
			+ "Please use the 'Azure environment' parameter to specify your government cloud environment. \n"
			+ "\n"
			+ "The ${BridgeLib.import_bridge_name} will use the Client ID (Application ID) information to connect to Azure, and obtain the authentication token.\n"
			+ "For more details:\n"
			+ "https://docs.microsoft.com/en-us/azure/active-directory/develop/active-directory-integrating-applications\n"
			+ "\n"
			+ "Alternatively, it is possible to register the application with Azure Active Directory using this page:\n"
			+ "https://dev.powerbi.com/apps\n"
			+ "Note that it may be necessary to grant consent for the specified permissions using the Azure management console.\n"
			+ "\n"
			+ "You may also use the Office 365 Admin Center to configure users, and the PoweBI subscription (license):\n"
			+ "https://admin.microsoft.com/\n"
			+ "\n"
			+ "There are two ways to authenticate against Azure Active Directory:\n"
			+ "- As a regular user: the login user is usually in the form of an email address. E.g.\n"
			+ "UserName@DirectoryName.onmicrosoft.com\n"
			+ "- As a Service Principal: the user name parameter should be left empty, and the Tenant ID must be provided.\n"
			+ "\n"
			+ "In June 2021, Microsoft introduced enhanced metadata scanning APIs, to allow retrieving DataSets table structure and PowerQuery mashup expressions.\n"
			+ "They are only available as part of the Admin APIs, and require additional configuration steps described below.\n"
			+ "\n"
			+ "For authenticating as Service Principal, you may configure additional permissions on this page:\n"
			+ "https://app.powerbi.com/admin-portal/tenantSettings\n"
			+ "- Developer settings / Allow service principals to use Power BI APIs\n"
			+ "- Admin API settings / Allow service principals to use read-only Power BI admin APIs\n"
			+ "- Admin API settings / Enhance admin APIs responses with detailed metadata (for Dataset Tables and Columns)\n"
			+ "- Admin API settings / Enhance admin APIs responses with DAX and mashup expressions (for Dataset lineage metadata)\n"
			+ "\n"
			+ "For using the Admin APIs, you need to:\n"
			+ "- when using Delegated permissions (Login as a signed-in user), the user needs to have PowerBI Admin Role.\n"
			+ "- when using Service Principal authentication, remove Power BI Roles given to the app (Tenant.ReadWrite.All, Tenant.Read.All), via the Azure Active Directory console.\n"
			+ "- configure the bridge with miscellaneous parameter: -admin\n"
			+ "For more details, please refer to: \n"
			+ "https://docs.microsoft.com/en-us/power-bi/admin/service-admin-metadata-scanning\n"
			+ "https://docs.microsoft.com/en-us/power-bi/admin/service-admin-metadata-scanning-setup\n"
			+ "https://docs.microsoft.com/en-us/power-bi/admin/read-only-apis-service-principal-authentication\n"
			+ "   \n"
			+ "${BridgeLib.bridge_spec_common_faq_header}\n"
			+ "- If you experience the error message below, you may need the administrator to grant consent. \n"
			+ "AADSTS65001: The user or administrator has not consented to use the application with ID '{client-id}' named 'MIMB'. Send an interactive authorization request for this user and resource.\n"
			+ "Ask the administrator to grant consent using a URL like: https://login.microsoftonline.com/{tenant-id}/adminconsent?client_id={client-id}\n"
			+ "For more details: https://docs.microsoft.com/en-us/azure/active-directory/manage-apps/grant-admin-consent\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_limitations_header}\n"
			+ "\n"
			+ "When using PowerBI Rest standard user APIs: \n"
			+ "- lineage metadata is only available at the model level or connection level, not at the table or column level.\n"
			+ "- PowerBI supports 6 types of datasets: 'Push', 'Streaming', 'PushStreaming', 'AzureAS', 'AsOnPrem' and dataset from uploaded PBIX files. \n"
			+ "- The structure of datasets (in term of tables and columns) is exposed only for 'Push' and 'PushStreaming' dataset types, due to API limitations.\n"
			+ "\n"
			+ "When using PowerBI Rest admin APIs: \n"
			+ "- Datasets table structure and PowerQuery mashup expressions may be retrieved.\n"
			+ "- Admin APIs limitations are documented here: https://docs.microsoft.com/en-us/power-bi/admin/service-admin-metadata-scanning\n"
			+ "\n"
			+ "The bridge relies on a PowerQuery M language parser to understand the lineage of each Table Query.\n"
			+ "Some concepts in the PowerQuery language may not be well supported:\n"
			+ "- not all functions are supported (data access functions, data manipulation functions)\n"
			+ "- complex queries that rely on sub-queries, parameters, or custom/lambda functions\n"
			+ "- queries that rely on third party scripts (R, Python languages)\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_support_header}");
			
	/**
	 * Report Server counterpart of the Azure description above. It uses the same section tokens
	 * but replaces the Azure setup steps with Windows authentication. The Java escape \\ yields a
	 * single backslash, so readers see the DomainName\UserName form. A lone backslash before U is
	 * not a legal Java escape and would stop the file from compiling.
	 */
	public final static TextLiteralCollection.TextLiteral BRIDGE_SPEC_MICROSOFTPOWERBIREPORTSERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftpowerbireportserver_import_description", 
			  "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from Microsoft Power BI Report Server.\n"
			+ "This ${BridgeLib.import_bridge_name} allows cataloging object types:\n"
			+ "* Folders\n"
			+ "* PowerBI reports\n"
			+ "* Paginated reports in Report Definition Language (RDL)\n"
			+ "* DataSets\n"
			+ "* DataSources\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
			+ "When connecting to a Power BI Report Server in the local network, the ${BridgeLib.import_bridge_name} uses Windows authentication.\n"
			+ "For Microsoft Windows platform, the domain name can be encoded within the username by prefixing the domain name followed by a back-slash '\\' before the username. E.g.\n"
			+ "DomainName\\UserName\n"
			+ " \n"
			+ "${BridgeLib.bridge_spec_common_faq_header}\n"
			+ "How can I grant permissions for the import user?\n"
			+ "Edit the properties of the root folder, and grant permissions to the user.\n"
			+ "For details: https://docs.microsoft.com/en-us/sql/reporting-services/security/grant-user-access-to-a-report-server?view=sql-server-ver15\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_limitations_header}\n"
			+ "The PowerBI ReportServer REST API allows downloading the PBIX files, but these files can be large, expose limited metadata and cannot be converted to the more readable PBIT (see PBIX file import bridge).  \n"
			+ "The PowerBI PBIX file format currently has no public SDK or API to allow inspecting the structure of the report, the tables it contains, and detailed lineage to sources.  The PowerBI Rest API only allow retrieving the name(s) of data connection(s) used by the report.  Lineage metadata is only available at the model level or connection level, not at the table or column level.\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_support_header}");
			
	/**
	 * Description for the file-based bridge. Its requirements and FAQ sections hold only n/a, yet
	 * all four ${BridgeLib} section tokens still appear in the same order as in the other two
	 * descriptions: requirements, FAQ, limitations, support. The closing PowerQuery paragraph
	 * repeats the Azure description almost word for word, so an edit to the parser limits belongs
	 * in both texts.
	 */
	public final static TextLiteralCollection.TextLiteral BRIDGE_SPEC_MICROSOFTPOWERBIFILE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftpowerbifile_import_description", 
			  "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from Microsoft Power BI file in PBIX or PBIT format.\n"
			+ "PowerBI Desktop stores reports natively in PBIX format, and can convert them to PBIT Template format. \n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
			+ "n/a\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_faq_header}\n"
			+ "n/a\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_limitations_header}\n"
			+ "The PBIX file format currently has no public SDK or API to allow inspecting the structure of the report, the tables it contains, and detailed lineage to sources.\n"
			+ "The PBIX file format usually does not expose the report Tabular Object Model (TOM) metadata definition.\n"
			+ "Recent versions do not expose metadata in readable format, and contain mostly binary data.\n"
			+ "As a result, the ${BridgeLib.import_bridge_name} cannot import some of the report metadata (e.g. calculated tables, columns, measures expressed in DAX language).\n"
			+ "\n"
			+ "The PBIT file format usually contains the report Tabular Object Model (TOM) metadata definition, leading to more complete report lineage.\n"
			+ "The PBIT file format may not contain the report Tabular Object Model (TOM) metadata definition when AnalysisServices is used as a source.\n"
			+ "Each Table Query in PowerQuery M language is written slightly differently in PBIT format than how they appear in the PowerBI Desktop tool.\n"
			+ "There is no public API to convert PBIX files into PBIT template format automatically.\n"
			+ "\n"
			+ "When parsing the Tabular Object Model (TOM), the ${BridgeLib.import_bridge_name} relies on a PowerQuery M language parser to understand the lineage of each Table Query.\n"
			+ "Some concepts in the PowerQuery language may not be well supported:\n"
			+ "- not all functions are supported (data access functions, data manipulation functions)\n"
			+ "- complex queries that rely on sub-queries, parameters, or custom/lambda functions\n"
			+ "- queries that rely on third party scripts (R, Python languages)\n"
			+ "\n"
			+ "The source metadata does not contain sufficient information about connections to allow stitching to AnalysisServices cubes. \n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_support_header}");
			
	//BRIDGE PARAMETERS
	public final static TextLiteralCollection.TextLiteral BP_SERVER_URL_NAME = COLLECTION.new TextLiteral("bp_server_url_name", "Server URL");	
	
	/**
	 * Parameter texts come in NAME, DESC and DEFAULT triplets. In every literal of this class the
	 * key is the field name in lower case, so BP_SERVER_URL_DESC uses bp_server_url_desc. Keep
	 * that match when adding or renaming a literal. This description names only the Report Server,
	 * while the login texts below also cover Azure sign-in.
	 */
	public final static TextLiteralCollection.TextLiteral BP_SERVER_URL_DESC = COLLECTION.new TextLiteral("bp_server_url_desc", "Enter the Report Server URL here.");	
	
	/**
	 * The default server address targets the local host on port 80. Among the three bridge
	 * descriptions, only the Report Server text speaks of a server in the local network. The Azure
	 * text connects through Azure Active Directory instead.
	 */
	public final static TextLiteralCollection.TextLiteral BP_SERVER_URL_DEFAULT = COLLECTION.new TextLiteral("bp_server_url_default", "http://localhost:80/Reports");	
	
	public final static TextLiteralCollection.TextLiteral BP_LOGIN_USER_NAME = COLLECTION.new TextLiteral("bp_login_user_name", "Login User");	
	
	/**
	 * The two sign-in bullets at the end also appear word for word in BP_TENANTID_DESC and in the
	 * Azure bridge description. BP_LOGIN_PASSWORD_DESC repeats them with a changed last bullet. A
	 * change to the sign-in rules therefore has to be made in all four texts to keep the help
	 * consistent.
	 */
	public final static TextLiteralCollection.TextLiteral BP_LOGIN_USER_DESC = COLLECTION.new TextLiteral("bp_login_user_desc", 
			  "The username which the ${BridgeLib.import_bridge_name} will use to log in.\n"
			+ "This user name must have the necessary permissions to access the objects you wish to import.\n"
			+ "\n"
			+ "In case of Microsoft Azure PowerBI, there are two ways to authenticate against Azure Active Directory:\n"
			+ "- As a regular user: the login user is usually in the form of an email address. E.g.\n"
			+ "UserName@DirectoryName.onmicrosoft.com\n"
			+ "- As a Service Principal: the user name parameter should be left empty, and the Tenant ID must be provided.");
			
	/**
	 * The default login is the text Administrator, whereas the password, client and tenant
	 * defaults are empty strings. According to the descriptions, a Service Principal sign-in needs
	 * this user name left empty, so that user has to clear the prefilled value.
	 */
	public final static TextLiteralCollection.TextLiteral BP_LOGIN_USER_DEFAULT = COLLECTION.new TextLiteral("bp_login_user_default", "Administrator");	
	
	public final static TextLiteralCollection.TextLiteral BP_LOGIN_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_login_password_name", "Login password");	
	
	/**
	 * Same sign-in text as the user description except for the last bullet. For a Service
	 * Principal, this one field carries the Client Secret rather than a user password, so its
	 * meaning depends on which of the two sign-in ways the user picks.
	 */
	public final static TextLiteralCollection.TextLiteral BP_LOGIN_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_login_password_desc", 
			  "Enter the password associated with the username which the ${BridgeLib.import_bridge_name} will use to log in.\n"
			+ "\n"
			+ "In case of Microsoft Azure PowerBI, there are two ways to authenticate against Azure Active Directory:\n"
			+ "- As a regular user: the login user is usually in the form of an email address. E.g.\n"
			+ "UserName@DirectoryName.onmicrosoft.com\n"
			+ "- As a Service Principal: the password parameter corresponds to the Client Secret.");
			
	/**
	 * The default text is empty, so this literal prefills no password.
	 */
	public final static TextLiteralCollection.TextLiteral BP_LOGIN_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_login_password_default", "");	
	
	public final static TextLiteralCollection.TextLiteral BP_CLIENTID_NAME = COLLECTION.new TextLiteral("bp_clientid_name", "Client ID");	
	
	/**
	 * Refers to the application ID from the Azure app registration that the Azure bridge
	 * description walks through. Its default is empty, so a value must come from the user.
	 */
	public final static TextLiteralCollection.TextLiteral BP_CLIENTID_DESC = COLLECTION.new TextLiteral("bp_clientid_desc", "Enter the Microsoft Azure Client ID for the application.");	
	
	public final static TextLiteralCollection.TextLiteral BP_CLIENTID_DEFAULT = COLLECTION.new TextLiteral("bp_clientid_default", "");
	
	public final static TextLiteralCollection.TextLiteral BP_TENANTID_NAME = COLLECTION.new TextLiteral("bp_tenantid_name", "Tenant ID");	
	
	/**
	 * The text makes the Tenant ID mandatory only for Service Principal sign-in and says nothing
	 * of it for a regular user. Like the user description, it ends with the shared two-bullet
	 * sign-in paragraph.
	 */
	public final static TextLiteralCollection.TextLiteral BP_TENANTID_DESC = COLLECTION.new TextLiteral("bp_tenantid_desc", 
			  "Enter the Microsoft Azure ActiveDirectory Tenant ID.\n"
			+ "\n"
			+ "In case of Microsoft Azure PowerBI, there are two ways to authenticate against Azure Active Directory:\n"
			+ "- As a regular user: the login user is usually in the form of an email address. E.g.\n"
			+ "UserName@DirectoryName.onmicrosoft.com\n"
			+ "- As a Service Principal: the user name parameter should be left empty, and the Tenant ID must be provided.");
			
	public final static TextLiteralCollection.TextLiteral BP_TENANTID_DEFAULT = COLLECTION.new TextLiteral("bp_tenantid_default", "");
	
	public final static TextLiteralCollection.TextLiteral BP_WORKSPACES_NAME = COLLECTION.new TextLiteral("bp_workspaces_name", "Workspaces");	
	
	/**
	 * Describes importing a subset of the tenant's workspaces rather than all of them, and notes
	 * that browsing workspaces needs a pro or premium license. The text gives no format or
	 * separator for the value.
	 */
	public final static TextLiteralCollection.TextLiteral BP_WORKSPACES_DESC = COLLECTION.new TextLiteral("bp_workspaces_desc", 
			  "This parameter allows selecting a subset of workspaces to import, rather than all possible metadata of the Azure ActiveDirectory tenant.\n"
			+ "It may be useful in case the tenant has numerous workspaces, if only some workspaces are of interest.\n"
			+ "Browsing available workspaces requires a pro or premium license.");
			
	public final static TextLiteralCollection.TextLiteral BP_WORKSPACES_DEFAULT = COLLECTION.new TextLiteral("bp_workspaces_default", "");
	 
	public final static TextLiteralCollection.TextLiteral BP_AZURE_ENVIRONMENT_NAME = COLLECTION.new TextLiteral("bp_azure_environment_name", "Azure environment");	
	
	/**
	 * Six environment names appear in this text, GlobalCloud plus the five sovereign-cloud names.
	 * The padding spaces after each name only line up the explanations in parentheses. A rename of
	 * any value should update this list and the default together.
	 */
	public final static TextLiteralCollection.TextLiteral BP_AZURE_ENVIRONMENT_DESC = COLLECTION.new TextLiteral("bp_azure_environment_desc", 
			  "This parameter allows selecting the Azure cloud environment to connect to.\n"
			+ "Most users may use the public 'GlobalCloud'.\n"
			+ "Users who want to connect to a National (sovereign) cloud may specify other values such as: \n"
			+ "- ChinaCloud       (Microsoft Azure China operated by 21Vianet)\n"
			+ "- GermanyCloud     (Microsoft Azure Deutschland)\n"
			+ "- USGovCloud       (US Government Community Cloud (GCC))\n"
			+ "- USGovDoDL4Cloud  (US Government Community Cloud High (GCC High)) \n"
			+ "- USGovDoDL5Cloud  (US Government Department of Defense)");
			
	/**
	 * GlobalCloud is the value the description recommends for most users, and it is the only one
	 * given as a default.
	 */
	public final static TextLiteralCollection.TextLiteral BP_AZURE_ENVIRONMENT_DEFAULT = COLLECTION.new TextLiteral("bp_azure_environment_default", "GlobalCloud");
	
	//MISC: Offline metadata
	public final static TextLiteralCollection.TextLiteral BP_OFFLINE_METADATA_PATH_NAME = COLLECTION.new TextLiteral("bp_offline_metadata_path_name", "Offline metadata directory");	
	
	/**
	 * Describes reading previously downloaded files from a directory, and states that no server
	 * connection is made and the usual connection parameters are ignored. The sentences are joined
	 * without newlines, so each fragment ends in a space to keep the words apart once
	 * concatenated.
	 */
	public final static TextLiteralCollection.TextLiteral BP_OFFLINE_METADATA_PATH_DESC = COLLECTION.new TextLiteral("bp_offline_metadata_path_desc", 
			  "In order to facilitate testing and reproducing the PowerBI metadata environment, "
			+ "when that environment is not installed locally, "
			+ "this parameter allows importing metadata from files previously downloaded from the PowerBI server. "
			+ "Specify in this parameter the directory path where the downloaded files are located. "
			+ "No connection to the PowerBI server is needed in this case, the usual connection parameters are ignored.");
			
	public final static TextLiteralCollection.TextLiteral BP_OFFLINE_METADATA_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_offline_metadata_path_default", "");
	
	public final static TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");	
	
	/**
	 * Opens with the shared bp_misc_common_import_options token, then lists three Power BI flags,
	 * each on its own line followed by a one-line explanation. The -admin flag is also named in
	 * the Admin API steps of the Azure bridge description, so its spelling must match in both
	 * texts.
	 */
	public final static TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", 
			  "${BridgeLib.bp_misc_common_import_options}\n"
			+ "\n"
			+ "MICROSOFT POWER BI OPTIONS \n"
			+ "\n"
			+ "-columns.notpropagated\n"
			+ "Do not propagate the columns discovered while parsing PowerQuery M script steps back to the source tables/files.\n"
			+ "\n"
			+ "-admin\n"
			+ "Allow using Power BI Azure service Admin APIs.\n"
			+ "\n"
			+ "-summarizePowerQuerySteps\n"
			+ "Allow summarizing PowerQuery data transformation steps, for direct source to target lineage relationships. \n");
			
	public final static TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
	
	public final static TextLiteralCollection.TextLiteral BP_FILE_NAME = COLLECTION.new TextLiteral("bp_file_name", "File");	
	
	/**
	 * The file bridge description names the PBIX and PBIT formats; this parameter text does not.
	 */
	public final static TextLiteralCollection.TextLiteral BP_FILE_DESC = COLLECTION.new TextLiteral("bp_file_desc", "Select the PowerBI file to import.");
			
	public final static TextLiteralCollection.TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_file_default", "");	
	
	//MESSAGES
	public final static TextLiteralCollection.TextLiteral ERROR_CONNECTING_TO_URL = COLLECTION.new TextLiteral("error_connecting_to_url", "Error connecting to URL {0} . {1} {2}");	
	
	/**
	 * In all three URL errors, slot {0} follows the word URL, so callers pass the URL first. The
	 * connection error just above takes a third slot that this message and the next one lack. For
	 * example, arguments srv and Timeout fill this text as Error parsing response from URL srv .
	 * Timeout. The spaced period keeps the URL apart from the detail text.
	 */
	public final static TextLiteralCollection.TextLiteral ERROR_PARSING_RESPONSE_FROM_URL = COLLECTION.new TextLiteral("error_parsing_response_from_url", "Error parsing response from URL {0} . {1}");	
	
	/**
	 * Same two-slot layout as the parsing error, so both messages take their arguments in the same
	 * order.
	 */
	public final static TextLiteralCollection.TextLiteral ERROR_RECEIVED_FROM_URL = COLLECTION.new TextLiteral("error_received_from_url", "Error received from URL {0} . {1}");
	
	/**
	 * The whole text is slot {0}, so the message shown is exactly the single argument, with no
	 * added wording.
	 */
	public final static TextLiteralCollection.TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception", "{0}");

	/**
	 * Two slots: {0} precedes the word version and {1} follows it. For example, arguments A and B
	 * give Connected to A version B.
	 */
	public final static TextLiteralCollection.TextLiteral CONNECTED_SERVER_VERSION = COLLECTION.new TextLiteral("connected_server_version", "Connected to {0} version {1}");	
		
	/**
	 * A bare {0} slot like EXCEPTION, so authentication log lines pass through with no added
	 * wording but under their own key.
	 */
	public final static TextLiteralCollection.TextLiteral AZURE_AUTHENTICATION_LOG_MESSAGE = COLLECTION.new TextLiteral("azure_authentication_log_message", "{0}");
	
	/**
	 * This message and the three after it take no arguments. They name phases of an import:
	 * authentication, connecting to the service, then reports and datasets.
	 */
	public final static TextLiteralCollection.TextLiteral AZURE_AUTHENTICATION = COLLECTION.new TextLiteral("azure_authentication", "Authenticating with Azure ActiveDirectory...");
	
	public final static TextLiteralCollection.TextLiteral CONNECTING_TO_POWERBI_SERVICE = COLLECTION.new TextLiteral("connecting_to_powerbi_service", "Connecting to Power BI service...");
	
	public final static TextLiteralCollection.TextLiteral IMPORTING_REPORTS = COLLECTION.new TextLiteral("importing_reports", "Importing reports...");
	
	public final static TextLiteralCollection.TextLiteral IMPORTING_DATASETS = COLLECTION.new TextLiteral("importing_datasets", "Importing datasets...");
	
	/**
	 * Per-item progress message: {0} sits inside quotes as the item name and {1} inside
	 * parentheses. The dataset, dashboard, workspace and paginated-report messages use the same
	 * two-slot layout, so they take arguments in the same order.
	 */
	public final static TextLiteralCollection.TextLiteral IMPORTING_REPORT = COLLECTION.new TextLiteral("importing_report", "Import Report '{0}' ({1})...");
		
	public final static TextLiteralCollection.TextLiteral IMPORTING_DATASET = COLLECTION.new TextLiteral("importing_dataset", "Import Dataset '{0}' ({1})...");
	
	public final static TextLiteralCollection.TextLiteral IMPORTING_DASHBOARDS = COLLECTION.new TextLiteral("importing_dashboards", "Importing dashboards...");
	
	public final static TextLiteralCollection.TextLiteral IMPORTING_GATEWAYS_DATASOURCES = COLLECTION.new TextLiteral("importing_gateways_datasources", "Importing gateways and datasources...");
	
	/**
	 * Has no name slot, unlike IMPORTING_GROUP just below, which names a workspace through {0} and
	 * {1}.
	 */
	public final static TextLiteralCollection.TextLiteral IMPORTING_DEFAULT_GROUP = COLLECTION.new TextLiteral("importing_default_group", "Importing default Workspace...");
		
	public final static TextLiteralCollection.TextLiteral IMPORTING_GROUP = COLLECTION.new TextLiteral("importing_group", "Importing Workspace '{0}' ({1})...");
	
	/**
	 * Paired datasource messages: the {0} of this one takes the unsupported type, and the {0} of
	 * the next one takes the details text. The two can be logged together for one datasource.
	 */
	public final static TextLiteralCollection.TextLiteral UNKNOWN_DATASOURCE_TYPE = COLLECTION.new TextLiteral("unknown_datasource_type", "Datasource type '{0}' is not supported");
	
	public final static TextLiteralCollection.TextLiteral UNKNOWN_DATASOURCE_DETAILS = COLLECTION.new TextLiteral("unknown_datasource_details", "Datasource details: {0}");
	
	/**
	 * The lookup failures for table, hierarchy, level and column each take a single slot for the
	 * missing name and share the same Could not find wording.
	 */
	public final static TextLiteralCollection.TextLiteral UNKNOWN_TABLE = COLLECTION.new TextLiteral("unknown_table", "Could not find table {0}");
	
	public final static TextLiteralCollection.TextLiteral UNKNOWN_HIERARCHY = COLLECTION.new TextLiteral("unknown_hierarchy", "Could not find hierarchy {0}");
	
	public final static TextLiteralCollection.TextLiteral UNKNOWN_LEVEL = COLLECTION.new TextLiteral("unknown_level", "Could not find level {0}");
	
	public final static TextLiteralCollection.TextLiteral UNKNOWN_COLUMN = COLLECTION.new TextLiteral("unknown_column", "Could not find column {0}");
	
	/**
	 * One slot, for the page name shown in quotes.
	 */
	public final static TextLiteralCollection.TextLiteral IMPORTING_PAGE = COLLECTION.new TextLiteral("importing_page", "Importing page '{0}'...");
	
	/**
	 * Detection messages for the file format version and the Power BI Desktop version each take a
	 * single slot for the detected value, shown in quotes.
	 */
	public final static TextLiteralCollection.TextLiteral DETECTED_FILE_VERSION = COLLECTION.new TextLiteral("detected_file_version", "Detected file format version '{0}'");
	
	public final static TextLiteralCollection.TextLiteral DETECTED_TOOL_VERSION = COLLECTION.new TextLiteral("detected_tool_version", "Detected Power BI Desktop version '{0}'");
	
	//progress messages
	public final static TextLiteralCollection.TextLiteral IMPORTING_PAGINATED_REPORTS = COLLECTION.new TextLiteral("importing_paginated_reports", "Importing paginated reports...");

	/**
	 * The start message and the failure message for a paginated report share the same quoted {0}
	 * and parenthesized {1}, so both can be called with one argument list.
	 */
	public final static TextLiteralCollection.TextLiteral IMPORTING_PAGINATED_REPORT = COLLECTION.new TextLiteral("importing_paginated_report", "Import Paginated Report '{0}' ({1})...");

	public final static TextLiteralCollection.TextLiteral ERROR_IMPORTING_PAGINATED_REPORT = COLLECTION.new TextLiteral("error_importing_paginated_report", "Could not import paginated report '{0}' ({1})");

	/**
	 * Three slots: the quoted name, a value in parentheses, and {2} placed right before the MB
	 * unit. Because the text supplies the unit itself, the caller must pass a size already in
	 * megabytes, not in bytes.
	 */
	public final static TextLiteralCollection.TextLiteral WARN_SKIP_LARGE_MODEL_DOWNLOAD = COLLECTION.new TextLiteral("warn_skip_large_model_download", "Skipping '{0}' ({1}) because it is large ({2} MB)");
	
	/**
	 * Takes the same two slots as IMPORTING_DATASET, so a failure can be reported with the
	 * arguments already used for the start message.
	 */
	public final static TextLiteralCollection.TextLiteral ERROR_IMPORTING_DATASET = COLLECTION.new TextLiteral("error_importing_dataset", "Could not import Dataset '{0}' ({1})");

	public final static TextLiteralCollection.TextLiteral IMPORTING_DASHBOARD = COLLECTION.new TextLiteral("importing_dashboard", "Import Dashboard '{0}' ({1})...");
	
	/**
	 * Takes no arguments. It precedes the per-measure message below.
	 */
	public final static TextLiteralCollection.TextLiteral IMPORTING_REPORT_CALCULATIONS = COLLECTION.new TextLiteral("importing_report_calculations", "Importing report calculations...");
	
	/**
	 * Places {1} in square brackets directly after the quoted {0}, giving a Name[Member] reference
	 * form. The argument order decides which value ends up inside the brackets.
	 */
	public final static TextLiteralCollection.TextLiteral IMPORTING_REPORT_MEASURE = COLLECTION.new TextLiteral("importing_report_measure", "Importing report measure '{0}'[{1}]");
}
