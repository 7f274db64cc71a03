/*
 * Declares the ten options and eighty messages of the Tableau import bridges as static constants,
 * all built together when the class is first initialized. The options cover a source file, a
 * server connection with its site, user name, password and repository subsets, a library path, and
 * two free-form settings. The messages are grouped by level in the order status, debug, warning,
 * error, with a few placed out of that order. Each message id joins MBI_TABLEAU_, the letter of
 * its level and a number running from 0001 to 0080 in declaration order; the number is shared
 * across levels rather than restarting for each.
 */
package MITI.messages.MIRTableau;

import MITI.literals.TableauImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Tableau import bridges; every text comes from
 * TableauImportLiterals.
 */
public class MBI_TABLEAU {

	/**
	 * Separate from the MBI_TABLEAU_ start of the message ids, so changing it leaves every id as
	 * it is.
	 */
	private static final String PREFIX = "TableauImport";

	/**
	 * Calling this static method initializes the class, so all ninety literals below are
	 * constructed before the prefix is returned.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * This is the only FILE option here, and it passes null where most options of the export class
	 * pass a default.
	 */
	public static final BridgeOptionLiteral BP_DATA_PATH = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			TableauImportLiterals.BP_DATA_PATH_NAME, TableauImportLiterals.BP_DATA_PATH_DESC,
			null);

	/**
	 * Of the four connection options (server, site, user name, password), only this one gets a
	 * default, BP_SERVER_DEFAULT. The other three pass null.
	 */
	public static final BridgeOptionLiteral BP_SERVER = new BridgeOptionLiteral(
			"Server", BridgeOptionLiteral.BridgeOptionType.STRING,
			TableauImportLiterals.BP_SERVER_NAME, TableauImportLiterals.BP_SERVER_DESC,
			TableauImportLiterals.BP_SERVER_DEFAULT);

	public static final BridgeOptionLiteral BP_SITE = new BridgeOptionLiteral(
			"Site", BridgeOptionLiteral.BridgeOptionType.STRING,
			TableauImportLiterals.BP_SITE_NAME, TableauImportLiterals.BP_SITE_DESC,
			null);

	public static final BridgeOptionLiteral BP_USERNAME = new BridgeOptionLiteral(
			"User Name", BridgeOptionLiteral.BridgeOptionType.STRING,
			TableauImportLiterals.BP_USERNAME_NAME, TableauImportLiterals.BP_USERNAME_DESC,
			null);

	public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral(
			"Password", BridgeOptionLiteral.BridgeOptionType.STRING,
			TableauImportLiterals.BP_PASSWORD_NAME, TableauImportLiterals.BP_PASSWORD_DESC,
			null);

	/**
	 * This option and the next share the REPOSITORY_SUBSET type and a null default. They differ
	 * only in their label and in the name and description literals they read.
	 */
	public static final BridgeOptionLiteral BP_SERVER_SUBSET = new BridgeOptionLiteral(
			"Repository Objects", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			TableauImportLiterals.BP_SERVER_SUBSET_NAME, TableauImportLiterals.BP_SERVER_SUBSET_DESC,
			null);

	public static final BridgeOptionLiteral BP_SERVER_XSUBSET = new BridgeOptionLiteral(
			"Exclude Repository Objects", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			TableauImportLiterals.BP_SERVER_XSUBSET_NAME, TableauImportLiterals.BP_SERVER_XSUBSET_DESC,
			null);

	/**
	 * A DIRECTORY option with no default, unlike the FILE option at the top of the list.
	 */
	public static final BridgeOptionLiteral BP_EXTRACT_API_PATH = new BridgeOptionLiteral(
			"Tableau Hyper API library path", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			TableauImportLiterals.BP_EXTRACT_API_PATH_NAME, TableauImportLiterals.BP_EXTRACT_API_PATH_DESC,
			null);

	/**
	 * This option and the next carry the same label, "Miscellaneous", and the same default,
	 * BP_MISCELLANEOUS_DEFAULT. Only their name and description literals tell them apart, so a
	 * change to that shared default reaches both.
	 */
	public static final BridgeOptionLiteral BP_SERVER_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			TableauImportLiterals.BP_SERVER_MISCELLANEOUS_NAME, TableauImportLiterals.BP_SERVER_MISCELLANEOUS_DESC,
			TableauImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	public static final BridgeOptionLiteral BP_EXTRACT_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			TableauImportLiterals.BP_EXTRACT_MISCELLANEOUS_NAME, TableauImportLiterals.BP_EXTRACT_MISCELLANEOUS_DESC,
			TableauImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * First of twenty STATUS messages, S0001 to S0020. In every literal of this class, the letter
	 * after the prefix matches the MessageLevel passed as the third argument.
	 */
	public static final MessageLiteral STS_PARSING_FILE = new MessageLiteral(
			"MBI_TABLEAU_S0001", TableauImportLiterals.STS_PARSING_FILE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_SERVER_LOGIN = new MessageLiteral(
			"MBI_TABLEAU_S0002", TableauImportLiterals.STS_SERVER_LOGIN, MessageLiteral.MessageLevel.STATUS);

	/**
	 * The status messages for reading workbooks (S0003), data sources (S0008), data connections
	 * (S0013) and projects (S0019) each have a debug partner with a matching name: D0023, D0024,
	 * D0028 and D0043.
	 */
	public static final MessageLiteral STS_SERVER_READWORKBOOKS = new MessageLiteral(
			"MBI_TABLEAU_S0003", TableauImportLiterals.STS_SERVER_READWORKBOOKS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_SERVER_WORKBOOKS_DETECTED = new MessageLiteral(
			"MBI_TABLEAU_S0004", TableauImportLiterals.STS_SERVER_WORKBOOKS_DETECTED, MessageLiteral.MessageLevel.STATUS);

	/**
	 * The download messages for workbooks (S0005) and data sources (S0010) each have a redownload
	 * counterpart further down (S0011 and S0012), and an error counterpart (E0074 and E0075).
	 */
	public static final MessageLiteral STS_SERVER_DOWNLOAD_WORKBOOK = new MessageLiteral(
			"MBI_TABLEAU_S0005", TableauImportLiterals.STS_SERVER_DOWNLOAD_WORKBOOK, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Package details come up again at debug level as D0027 and D0048, each with its own text.
	 */
	public static final MessageLiteral STS_SERVER_DOWNLOAD_PACKAGE_DETAILS = new MessageLiteral(
			"MBI_TABLEAU_S0006", TableauImportLiterals.STS_SERVER_DOWNLOAD_PACKAGE_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_SERVER_IMPORT_MODEL = new MessageLiteral(
			"MBI_TABLEAU_S0007", TableauImportLiterals.STS_SERVER_IMPORT_MODEL, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_SERVER_READDATASOURCES = new MessageLiteral(
			"MBI_TABLEAU_S0008", TableauImportLiterals.STS_SERVER_READDATASOURCES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_SERVER_DATASOURCES_DETECTED = new MessageLiteral(
			"MBI_TABLEAU_S0009", TableauImportLiterals.STS_SERVER_DATASOURCES_DETECTED, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_SERVER_DOWNLOAD_DATASOURCE = new MessageLiteral(
			"MBI_TABLEAU_S0010", TableauImportLiterals.STS_SERVER_DOWNLOAD_DATASOURCE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_SERVER_REDOWNLOAD_WORKBOOK = new MessageLiteral(
			"MBI_TABLEAU_S0011", TableauImportLiterals.STS_SERVER_REDOWNLOAD_WORKBOOK, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_SERVER_REDOWNLOAD_DATASOURCE = new MessageLiteral(
			"MBI_TABLEAU_S0012", TableauImportLiterals.STS_SERVER_REDOWNLOAD_DATASOURCE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_SERVER_READDATACONNECTIONS = new MessageLiteral(
			"MBI_TABLEAU_S0013", TableauImportLiterals.STS_SERVER_READDATACONNECTIONS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * The cache appears in three literals at three levels: this status message, debug message
	 * D0052 and error message E0077.
	 */
	public static final MessageLiteral STS_IMPORT_FROM_CACHE = new MessageLiteral(
			"MBI_TABLEAU_S0014", TableauImportLiterals.STS_IMPORT_FROM_CACHE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_OVERRIDE_REPO_OBJECTS = new MessageLiteral(
			"MBI_TABLEAU_S0015", TableauImportLiterals.STS_OVERRIDE_REPO_OBJECTS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_EXTRACT = new MessageLiteral(
			"MBI_TABLEAU_S0016", TableauImportLiterals.STS_EXTRACT, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_STATISTICS = new MessageLiteral(
			"MBI_TABLEAU_S0017", TableauImportLiterals.STS_STATISTICS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_CONNECTIONS = new MessageLiteral(
			"MBI_TABLEAU_S0018", TableauImportLiterals.STS_CONNECTIONS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_SERVER_READPROJECTS = new MessageLiteral(
			"MBI_TABLEAU_S0019", TableauImportLiterals.STS_SERVER_READPROJECTS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * This is the last status message. The first debug message follows as D0021, not D0001,
	 * because numbering continues across levels.
	 */
	public static final MessageLiteral STS_VERSION = new MessageLiteral(
			"MBI_TABLEAU_S0020", TableauImportLiterals.STS_VERSION, MessageLiteral.MessageLevel.STATUS);

	/**
	 * First of a run of thirty-three DEBUG messages, D0021 to D0053, each with a field name
	 * starting DBG_.
	 */
	public static final MessageLiteral DBG_CANNOT_ADD_TWICE = new MessageLiteral(
			"MBI_TABLEAU_D0021", TableauImportLiterals.DBG_CANNOT_ADD_TWICE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF = new MessageLiteral(
			"MBI_TABLEAU_D0022", TableauImportLiterals.DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_WORKBOOKS_READ = new MessageLiteral(
			"MBI_TABLEAU_D0023", TableauImportLiterals.DBG_SERVER_WORKBOOKS_READ, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_DATASOURCES_READ = new MessageLiteral(
			"MBI_TABLEAU_D0024", TableauImportLiterals.DBG_SERVER_DATASOURCES_READ, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * The messages for a last update date that cannot be read come in a pair, one for workbooks
	 * (D0025) and one for data sources (D0026).
	 */
	public static final MessageLiteral DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE = new MessageLiteral(
			"MBI_TABLEAU_D0025", TableauImportLiterals.DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE = new MessageLiteral(
			"MBI_TABLEAU_D0026", TableauImportLiterals.DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE = new MessageLiteral(
			"MBI_TABLEAU_D0027", TableauImportLiterals.DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_DATACONNECTIONS_READ = new MessageLiteral(
			"MBI_TABLEAU_D0028", TableauImportLiterals.DBG_SERVER_DATACONNECTIONS_READ, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * The five DBG_CONNECTION_ messages run in a row from D0029 to D0033.
	 */
	public static final MessageLiteral DBG_CONNECTION_WRITE_BEGIN = new MessageLiteral(
			"MBI_TABLEAU_D0029", TableauImportLiterals.DBG_CONNECTION_WRITE_BEGIN, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_CONNECTION_FILE_LINE = new MessageLiteral(
			"MBI_TABLEAU_D0030", TableauImportLiterals.DBG_CONNECTION_FILE_LINE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_CONNECTION_READ_BEGIN = new MessageLiteral(
			"MBI_TABLEAU_D0031", TableauImportLiterals.DBG_CONNECTION_READ_BEGIN, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_CONNECTION_CANNOT_READ = new MessageLiteral(
			"MBI_TABLEAU_D0032", TableauImportLiterals.DBG_CONNECTION_CANNOT_READ, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_CONNECTION_CANNOT_WRITE = new MessageLiteral(
			"MBI_TABLEAU_D0033", TableauImportLiterals.DBG_CONNECTION_CANNOT_WRITE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_WORKBOOK_RECONNECT = new MessageLiteral(
			"MBI_TABLEAU_D0034", TableauImportLiterals.DBG_WORKBOOK_RECONNECT, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_WORKBOOK_CONNECT = new MessageLiteral(
			"MBI_TABLEAU_D0035", TableauImportLiterals.DBG_WORKBOOK_CONNECT, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_EXPIRE = new MessageLiteral(
			"MBI_TABLEAU_D0036", TableauImportLiterals.DBG_EXPIRE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_PROCESSING_FILE = new MessageLiteral(
			"MBI_TABLEAU_D0037", TableauImportLiterals.DBG_PROCESSING_FILE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_PARSING_DIMENSIONS = new MessageLiteral(
			"MBI_TABLEAU_D0038", TableauImportLiterals.DBG_PARSING_DIMENSIONS, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_REST_IDENTIFIED = new MessageLiteral(
			"MBI_TABLEAU_D0039", TableauImportLiterals.DBG_SERVER_REST_IDENTIFIED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_FILE = new MessageLiteral(
			"MBI_TABLEAU_D0040", TableauImportLiterals.DBG_SERVER_FILE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_FILE_UNDEFINED = new MessageLiteral(
			"MBI_TABLEAU_D0041", TableauImportLiterals.DBG_SERVER_FILE_UNDEFINED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_GENERAL = new MessageLiteral(
			"MBI_TABLEAU_D0042", TableauImportLiterals.DBG_GENERAL, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_PROJECTS_READ = new MessageLiteral(
			"MBI_TABLEAU_D0043", TableauImportLiterals.DBG_SERVER_PROJECTS_READ, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_QUERY_VIEWS = new MessageLiteral(
			"MBI_TABLEAU_D0044", TableauImportLiterals.DBG_SERVER_QUERY_VIEWS, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_DOWNLOAD_PREVIEWS = new MessageLiteral(
			"MBI_TABLEAU_D0045", TableauImportLiterals.DBG_SERVER_DOWNLOAD_PREVIEWS, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_DUPLICATE_REPORTITEM = new MessageLiteral(
			"MBI_TABLEAU_D0046", TableauImportLiterals.DBG_DUPLICATE_REPORTITEM, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_UNPACK_PACKAGE = new MessageLiteral(
			"MBI_TABLEAU_D0047", TableauImportLiterals.DBG_UNPACK_PACKAGE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS = new MessageLiteral(
			"MBI_TABLEAU_D0048", TableauImportLiterals.DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * This message (D0049) and D0053 are the two TEMPLATE debug messages, one for data sources and
	 * one for projects.
	 */
	public static final MessageLiteral DBG_SERVER_DATASOURCES_TEMPLATE = new MessageLiteral(
			"MBI_TABLEAU_D0049", TableauImportLiterals.DBG_SERVER_DATASOURCES_TEMPLATE, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * The downloading messages come in a pair, data sources as D0050 and workbooks as D0051.
	 */
	public static final MessageLiteral DBG_SERVER_DATASOURCES_DOWNLOADING = new MessageLiteral(
			"MBI_TABLEAU_D0050", TableauImportLiterals.DBG_SERVER_DATASOURCES_DOWNLOADING, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_WORKBOOKS_DOWNLOADING = new MessageLiteral(
			"MBI_TABLEAU_D0051", TableauImportLiterals.DBG_SERVER_WORKBOOKS_DOWNLOADING, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_PROCESSING_CACHE = new MessageLiteral(
			"MBI_TABLEAU_D0052", TableauImportLiterals.DBG_SERVER_PROCESSING_CACHE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SERVER_PROJECTS_TEMPLATE = new MessageLiteral(
			"MBI_TABLEAU_D0053", TableauImportLiterals.DBG_SERVER_PROJECTS_TEMPLATE, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * First warning, W0054. The warning run is broken by one debug message at 0057 and resumes at
	 * 0058.
	 */
	public static final MessageLiteral WRN_UNKNOWN_JOIN_TYPE = new MessageLiteral(
			"MBI_TABLEAU_W0054", TableauImportLiterals.WRN_UNKNOWN_JOIN_TYPE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_INCOMPLETE_COLUMN_NAME = new MessageLiteral(
			"MBI_TABLEAU_W0055", TableauImportLiterals.WRN_INCOMPLETE_COLUMN_NAME, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_CANNOT_FIND_TABLE_FOR_COLUMN = new MessageLiteral(
			"MBI_TABLEAU_W0056", TableauImportLiterals.WRN_CANNOT_FIND_TABLE_FOR_COLUMN, MessageLiteral.MessageLevel.WARNING);

	/**
	 * A DEBUG message inside the warning run. Its level comes from the third argument and its
	 * letter is D; its place in the list sets only its number.
	 */
	public static final MessageLiteral DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN = new MessageLiteral(
			"MBI_TABLEAU_D0057", TableauImportLiterals.DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * Warnings resume here and run without a break up to W0068.
	 */
	public static final MessageLiteral WRN_SERVER_EMPTY_REPOSITORYURL = new MessageLiteral(
			"MBI_TABLEAU_W0058", TableauImportLiterals.WRN_SERVER_EMPTY_REPOSITORYURL, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_NOT_SUPPORTED_DATASOURCE = new MessageLiteral(
			"MBI_TABLEAU_W0059", TableauImportLiterals.WRN_NOT_SUPPORTED_DATASOURCE, MessageLiteral.MessageLevel.WARNING);

	/**
	 * MBE_TABLEAU uses the same field name for W0007, with a text from TableauExportLiterals. The
	 * two are distinct messages.
	 */
	public static final MessageLiteral WRN_CANNOT_FIND_DATASOURCE = new MessageLiteral(
			"MBI_TABLEAU_W0060", TableauImportLiterals.WRN_CANNOT_FIND_DATASOURCE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_SERVER_CANNOT_PROCESS_DATACONNECTIONS = new MessageLiteral(
			"MBI_TABLEAU_W0061", TableauImportLiterals.WRN_SERVER_CANNOT_PROCESS_DATACONNECTIONS, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_CANNOT_FIND_WORKBOOK = new MessageLiteral(
			"MBI_TABLEAU_W0062", TableauImportLiterals.WRN_CANNOT_FIND_WORKBOOK, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_CANNOT_FIND_COLUMN_FOR_FILTER = new MessageLiteral(
			"MBI_TABLEAU_W0063", TableauImportLiterals.WRN_CANNOT_FIND_COLUMN_FOR_FILTER, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_CANNOT_QUERY_USERS = new MessageLiteral(
			"MBI_TABLEAU_W0064", TableauImportLiterals.WRN_CANNOT_QUERY_USERS, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Four WRN_EXTRACT_DP_ warnings, W0065 to W0068, close the main warning run.
	 */
	public static final MessageLiteral WRN_EXTRACT_DP_CANNOT_FIND_DATASOURCE = new MessageLiteral(
			"MBI_TABLEAU_W0065", TableauImportLiterals.WRN_EXTRACT_DP_CANNOT_FIND_DATASOURCE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_EXTRACT_DP_CANNOT_FIND_TABLE = new MessageLiteral(
			"MBI_TABLEAU_W0066", TableauImportLiterals.WRN_EXTRACT_DP_CANNOT_FIND_TABLE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_EXTRACT_DP_USUPPORTED_TYPE = new MessageLiteral(
			"MBI_TABLEAU_W0067", TableauImportLiterals.WRN_EXTRACT_DP_USUPPORTED_TYPE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_EXTRACT_DP_FAILED_PROFILE_TABLE = new MessageLiteral(
			"MBI_TABLEAU_W0068", TableauImportLiterals.WRN_EXTRACT_DP_FAILED_PROFILE_TABLE, MessageLiteral.MessageLevel.WARNING);

	/**
	 * First of eleven ERROR messages, E0069 to E0079.
	 */
	public static final MessageLiteral ERR_UNSUPPORTED_FILE_TYPE = new MessageLiteral(
			"MBI_TABLEAU_E0069", TableauImportLiterals.ERR_UNSUPPORTED_FILE_TYPE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_GENERIC_ERROR = new MessageLiteral(
			"MBI_TABLEAU_E0070", TableauImportLiterals.ERR_GENERIC_ERROR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_ERROR_IMPORTING_MODEL = new MessageLiteral(
			"MBI_TABLEAU_E0071", TableauImportLiterals.ERR_ERROR_IMPORTING_MODEL, MessageLiteral.MessageLevel.ERROR);

	/**
	 * The import errors for workbooks (E0072) and data sources (E0073) come just before the
	 * matching download errors (E0074 and E0075).
	 */
	public static final MessageLiteral ERR_ERROR_IMPORTING_WORKBOOK = new MessageLiteral(
			"MBI_TABLEAU_E0072", TableauImportLiterals.ERR_ERROR_IMPORTING_WORKBOOK, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_ERROR_IMPORTING_DATASOURCE = new MessageLiteral(
			"MBI_TABLEAU_E0073", TableauImportLiterals.ERR_ERROR_IMPORTING_DATASOURCE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_ERROR_DOWNLOADING_WORKBOOK = new MessageLiteral(
			"MBI_TABLEAU_E0074", TableauImportLiterals.ERR_ERROR_DOWNLOADING_WORKBOOK, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_ERROR_DOWNLOADING_DATASOURCE = new MessageLiteral(
			"MBI_TABLEAU_E0075", TableauImportLiterals.ERR_ERROR_DOWNLOADING_DATASOURCE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_SITE = new MessageLiteral(
			"MBI_TABLEAU_E0076", TableauImportLiterals.ERR_SITE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_CACHE_CORRUPTED = new MessageLiteral(
			"MBI_TABLEAU_E0077", TableauImportLiterals.ERR_CACHE_CORRUPTED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_PARSE_WORKBOOK = new MessageLiteral(
			"MBI_TABLEAU_E0078", TableauImportLiterals.ERR_PARSE_WORKBOOK, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_SERVER = new MessageLiteral(
			"MBI_TABLEAU_E0079", TableauImportLiterals.ERR_SERVER, MessageLiteral.MessageLevel.ERROR);

	/**
	 * The one WARNING placed after the errors, W0080, has the highest number so far. The ids 0001
	 * to 0080 are each used once, so a new literal would take 0081 with the letter of its level.
	 */
	public static final MessageLiteral WRN_NAMECOLLISSION_PROJECT = new MessageLiteral(
			"MBI_TABLEAU_W0080", TableauImportLiterals.WRN_NAMECOLLISSION_PROJECT, MessageLiteral.MessageLevel.WARNING);
}
