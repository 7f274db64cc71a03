package MITI.messages.MIRMicrosoftPowerBI;

import MITI.literals.MicrosoftPowerBIImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Power BI import bridges; every text comes from
 * MicrosoftPowerBIImportLiterals.
 */
public class MBI_PWBI {

	private static final String PREFIX = "MicrosoftPowerBIImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * The server URL, login and Azure identity options that follow are all typed STRING.
	 */
	public static final BridgeOptionLiteral BP_SERVER_URL = new BridgeOptionLiteral(
			"Server URL", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftPowerBIImportLiterals.BP_SERVER_URL_NAME, MicrosoftPowerBIImportLiterals.BP_SERVER_URL_DESC,
			MicrosoftPowerBIImportLiterals.BP_SERVER_URL_DEFAULT);

	public static final BridgeOptionLiteral BP_LOGIN_USER = new BridgeOptionLiteral(
			"Login User", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftPowerBIImportLiterals.BP_LOGIN_USER_NAME, MicrosoftPowerBIImportLiterals.BP_LOGIN_USER_DESC,
			MicrosoftPowerBIImportLiterals.BP_LOGIN_USER_DEFAULT);

	/**
	 * The password is typed STRING like the other text options and has its own default literal.
	 */
	public static final BridgeOptionLiteral BP_LOGIN_PASSWORD = new BridgeOptionLiteral(
			"Login password", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftPowerBIImportLiterals.BP_LOGIN_PASSWORD_NAME, MicrosoftPowerBIImportLiterals.BP_LOGIN_PASSWORD_DESC,
			MicrosoftPowerBIImportLiterals.BP_LOGIN_PASSWORD_DEFAULT);

	public static final BridgeOptionLiteral BP_CLIENTID = new BridgeOptionLiteral(
			"Client ID", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftPowerBIImportLiterals.BP_CLIENTID_NAME, MicrosoftPowerBIImportLiterals.BP_CLIENTID_DESC,
			MicrosoftPowerBIImportLiterals.BP_CLIENTID_DEFAULT);

	public static final BridgeOptionLiteral BP_TENANTID = new BridgeOptionLiteral(
			"Tenant ID", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftPowerBIImportLiterals.BP_TENANTID_NAME, MicrosoftPowerBIImportLiterals.BP_TENANTID_DESC,
			MicrosoftPowerBIImportLiterals.BP_TENANTID_DEFAULT);

	/**
	 * Workspaces is the only REPOSITORY_SUBSET option in this class.
	 */
	public static final BridgeOptionLiteral BP_WORKSPACES = new BridgeOptionLiteral(
			"Workspaces", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			MicrosoftPowerBIImportLiterals.BP_WORKSPACES_NAME, MicrosoftPowerBIImportLiterals.BP_WORKSPACES_DESC,
			MicrosoftPowerBIImportLiterals.BP_WORKSPACES_DEFAULT);

	public static final BridgeOptionLiteral BP_AZURE_ENVIRONMENT = new BridgeOptionLiteral(
			"Azure environment", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftPowerBIImportLiterals.BP_AZURE_ENVIRONMENT_NAME, MicrosoftPowerBIImportLiterals.BP_AZURE_ENVIRONMENT_DESC,
			MicrosoftPowerBIImportLiterals.BP_AZURE_ENVIRONMENT_DEFAULT);

	/**
	 * The field is named BP_OFFLINE_METADATA, but its literals carry a _PATH part. It is typed
	 * DIRECTORY, while BP_FILE below is typed FILE.
	 */
	public static final BridgeOptionLiteral BP_OFFLINE_METADATA = new BridgeOptionLiteral(
			"Offline metadata directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			MicrosoftPowerBIImportLiterals.BP_OFFLINE_METADATA_PATH_NAME, MicrosoftPowerBIImportLiterals.BP_OFFLINE_METADATA_PATH_DESC,
			MicrosoftPowerBIImportLiterals.BP_OFFLINE_METADATA_PATH_DEFAULT);

	/**
	 * Miscellaneous is declared before BP_FILE, so it is not the last option in this class.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftPowerBIImportLiterals.BP_MISCELLANEOUS_NAME, MicrosoftPowerBIImportLiterals.BP_MISCELLANEOUS_DESC,
			MicrosoftPowerBIImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * This is the last option and the only FILE-typed one.
	 */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			MicrosoftPowerBIImportLiterals.BP_FILE_NAME, MicrosoftPowerBIImportLiterals.BP_FILE_DESC,
			MicrosoftPowerBIImportLiterals.BP_FILE_DEFAULT);

	/**
	 * The first four messages, numbered 0001 to 0004, are all at ERROR level.
	 */
	public static final MessageLiteral ERROR_CONNECTING_TO_URL = new MessageLiteral(
			"MBI_PWBI_E0001", MicrosoftPowerBIImportLiterals.ERROR_CONNECTING_TO_URL, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERROR_PARSING_RESPONSE_FROM_URL = new MessageLiteral(
			"MBI_PWBI_E0002", MicrosoftPowerBIImportLiterals.ERROR_PARSING_RESPONSE_FROM_URL, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERROR_RECEIVED_FROM_URL = new MessageLiteral(
			"MBI_PWBI_E0003", MicrosoftPowerBIImportLiterals.ERROR_RECEIVED_FROM_URL, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral EXCEPTION = new MessageLiteral(
			"MBI_PWBI_E0004", MicrosoftPowerBIImportLiterals.EXCEPTION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral CONNECTED_SERVER_VERSION = new MessageLiteral(
			"MBI_PWBI_I0005", MicrosoftPowerBIImportLiterals.CONNECTED_SERVER_VERSION, MessageLiteral.MessageLevel.INFO);

	/**
	 * The D letter and DEBUG level are used once in this class.
	 */
	public static final MessageLiteral AZURE_AUTHENTICATION_LOG_MESSAGE = new MessageLiteral(
			"MBI_PWBI_D0006", MicrosoftPowerBIImportLiterals.AZURE_AUTHENTICATION_LOG_MESSAGE, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * STATUS messages carry S. This one begins the status group that runs through 0016.
	 */
	public static final MessageLiteral AZURE_AUTHENTICATION = new MessageLiteral(
			"MBI_PWBI_S0007", MicrosoftPowerBIImportLiterals.AZURE_AUTHENTICATION, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral CONNECTING_TO_POWERBI_SERVICE = new MessageLiteral(
			"MBI_PWBI_S0008", MicrosoftPowerBIImportLiterals.CONNECTING_TO_POWERBI_SERVICE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_REPORTS = new MessageLiteral(
			"MBI_PWBI_S0009", MicrosoftPowerBIImportLiterals.IMPORTING_REPORTS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_DATASETS = new MessageLiteral(
			"MBI_PWBI_S0010", MicrosoftPowerBIImportLiterals.IMPORTING_DATASETS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_REPORT = new MessageLiteral(
			"MBI_PWBI_S0011", MicrosoftPowerBIImportLiterals.IMPORTING_REPORT, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_DATASET = new MessageLiteral(
			"MBI_PWBI_S0012", MicrosoftPowerBIImportLiterals.IMPORTING_DATASET, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Dashboards, at 0013, sit inside the same unbroken run of STATUS identifiers.
	 */
	public static final MessageLiteral IMPORTING_DASHBOARDS = new MessageLiteral(
			"MBI_PWBI_S0013", MicrosoftPowerBIImportLiterals.IMPORTING_DASHBOARDS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_GATEWAYS_DATASOURCES = new MessageLiteral(
			"MBI_PWBI_S0014", MicrosoftPowerBIImportLiterals.IMPORTING_GATEWAYS_DATASOURCES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_DEFAULT_GROUP = new MessageLiteral(
			"MBI_PWBI_S0015", MicrosoftPowerBIImportLiterals.IMPORTING_DEFAULT_GROUP, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_GROUP = new MessageLiteral(
			"MBI_PWBI_S0016", MicrosoftPowerBIImportLiterals.IMPORTING_GROUP, MessageLiteral.MessageLevel.STATUS);

	/**
	 * W0017 is the first warning. It breaks the STATUS run.
	 */
	public static final MessageLiteral UNKNOWN_DATASOURCE_TYPE = new MessageLiteral(
			"MBI_PWBI_W0017", MicrosoftPowerBIImportLiterals.UNKNOWN_DATASOURCE_TYPE, MessageLiteral.MessageLevel.WARNING);

	/**
	 * An INFO message sits between two warnings. Its letter still follows its own level, not its
	 * neighbours'.
	 */
	public static final MessageLiteral UNKNOWN_DATASOURCE_DETAILS = new MessageLiteral(
			"MBI_PWBI_I0018", MicrosoftPowerBIImportLiterals.UNKNOWN_DATASOURCE_DETAILS, MessageLiteral.MessageLevel.INFO);

	/**
	 * Warnings W0019 to W0022 cover table, hierarchy, level and column.
	 */
	public static final MessageLiteral UNKNOWN_TABLE = new MessageLiteral(
			"MBI_PWBI_W0019", MicrosoftPowerBIImportLiterals.UNKNOWN_TABLE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral UNKNOWN_HIERARCHY = new MessageLiteral(
			"MBI_PWBI_W0020", MicrosoftPowerBIImportLiterals.UNKNOWN_HIERARCHY, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral UNKNOWN_LEVEL = new MessageLiteral(
			"MBI_PWBI_W0021", MicrosoftPowerBIImportLiterals.UNKNOWN_LEVEL, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral UNKNOWN_COLUMN = new MessageLiteral(
			"MBI_PWBI_W0022", MicrosoftPowerBIImportLiterals.UNKNOWN_COLUMN, MessageLiteral.MessageLevel.WARNING);

	/**
	 * A STATUS message numbered 0023 follows the warnings. Each number is used once, whatever the
	 * level.
	 */
	public static final MessageLiteral IMPORTING_PAGE = new MessageLiteral(
			"MBI_PWBI_S0023", MicrosoftPowerBIImportLiterals.IMPORTING_PAGE, MessageLiteral.MessageLevel.STATUS);

	/**
	 * The two INFO detection messages take 0024 and 0025.
	 */
	public static final MessageLiteral DETECTED_FILE_VERSION = new MessageLiteral(
			"MBI_PWBI_I0024", MicrosoftPowerBIImportLiterals.DETECTED_FILE_VERSION, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral DETECTED_TOOL_VERSION = new MessageLiteral(
			"MBI_PWBI_I0025", MicrosoftPowerBIImportLiterals.DETECTED_TOOL_VERSION, MessageLiteral.MessageLevel.INFO);

	/**
	 * The paginated report status messages take 0026 and 0027. The related error follows at 0028.
	 */
	public static final MessageLiteral IMPORTING_PAGINATED_REPORTS = new MessageLiteral(
			"MBI_PWBI_S0026", MicrosoftPowerBIImportLiterals.IMPORTING_PAGINATED_REPORTS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_PAGINATED_REPORT = new MessageLiteral(
			"MBI_PWBI_S0027", MicrosoftPowerBIImportLiterals.IMPORTING_PAGINATED_REPORT, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral ERROR_IMPORTING_PAGINATED_REPORT = new MessageLiteral(
			"MBI_PWBI_E0028", MicrosoftPowerBIImportLiterals.ERROR_IMPORTING_PAGINATED_REPORT, MessageLiteral.MessageLevel.ERROR);

	/**
	 * W0029 is the only warning after 0022.
	 */
	public static final MessageLiteral WARN_SKIP_LARGE_MODEL_DOWNLOAD = new MessageLiteral(
			"MBI_PWBI_W0029", MicrosoftPowerBIImportLiterals.WARN_SKIP_LARGE_MODEL_DOWNLOAD, MessageLiteral.MessageLevel.WARNING);

	/**
	 * E0030 is an error placed between the 0029 warning and the 0031 status message.
	 */
	public static final MessageLiteral ERROR_IMPORTING_DATASET = new MessageLiteral(
			"MBI_PWBI_E0030", MicrosoftPowerBIImportLiterals.ERROR_IMPORTING_DATASET, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Dashboard status is numbered 0031, well after the dashboards message at 0013.
	 */
	public static final MessageLiteral IMPORTING_DASHBOARD = new MessageLiteral(
			"MBI_PWBI_S0031", MicrosoftPowerBIImportLiterals.IMPORTING_DASHBOARD, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_REPORT_CALCULATIONS = new MessageLiteral(
			"MBI_PWBI_S0032", MicrosoftPowerBIImportLiterals.IMPORTING_REPORT_CALCULATIONS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * S0033 is the highest number. A new message would take 0034 with the letter of its level.
	 */
	public static final MessageLiteral IMPORTING_REPORT_MEASURE = new MessageLiteral(
			"MBI_PWBI_S0033", MicrosoftPowerBIImportLiterals.IMPORTING_REPORT_MEASURE, MessageLiteral.MessageLevel.STATUS);
}
