/*
 * Builds, once at class initialization, the ten BridgeOptionLiteral options and thirty-four
 * MessageLiteral messages of a Qlik Sense import as static final constants, and exposes the
 * private PREFIX string through prefix(). Each option takes a label, a BridgeOptionType and a
 * NAME, DESC and DEFAULT triple from QlikSenseImportLiterals. Each message takes an id, one text
 * constant from that class and a MessageLevel. No field is reassigned after initialization and no
 * member depends on another, so callers can read any constant in any order.
 */
package MITI.messages.MIRQlikSense;

import MITI.literals.QlikSenseImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Qlik Sense import bridges; every text comes from
 * QlikSenseImportLiterals.
 */
public class MBI_QS {

	/**
	 * Private, so code outside the class reaches this string only through prefix(); editing it
	 * changes what every caller of prefix() gets.
	 */
	private static final String PREFIX = "QlikSenseImport";

	/**
	 * Returns the same constant on every call; there is no setter, so the value cannot vary at run
	 * time.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Every option in this class passes its arguments in one order: label, kind, then the NAME,
	 * DESC and DEFAULT constants of a single stem in QlikSenseImportLiterals, here
	 * BP_QLIKSENSE_ENGINE_API_URL. A new option therefore needs all three constants added there
	 * under one stem.
	 */
	public static final BridgeOptionLiteral BP_QLIKSENSE_ENGINE_API_URL = new BridgeOptionLiteral(
			"Server URL", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_NAME, QlikSenseImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_DESC,
			QlikSenseImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_DEFAULT);

	public static final BridgeOptionLiteral BP_USER_DIRECTORY = new BridgeOptionLiteral(
			"Server user directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			QlikSenseImportLiterals.BP_USER_DIRECTORY_NAME, QlikSenseImportLiterals.BP_USER_DIRECTORY_DESC,
			QlikSenseImportLiterals.BP_USER_DIRECTORY_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
			"User name", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_USER_NAME, QlikSenseImportLiterals.BP_USER_DESC,
			QlikSenseImportLiterals.BP_USER_DEFAULT);

	/**
	 * The certificate is the one FILE option here; the user directory and log folder options are
	 * typed DIRECTORY and the rest STRING.
	 */
	public static final BridgeOptionLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION = new BridgeOptionLiteral(
			"User certificate", BridgeOptionLiteral.BridgeOptionType.FILE,
			QlikSenseImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME, QlikSenseImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC,
			QlikSenseImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_CERTIFICATE_PASSWORD = new BridgeOptionLiteral(
			"User certificate Password", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_CERTIFICATE_PASSWORD_NAME, QlikSenseImportLiterals.BP_CERTIFICATE_PASSWORD_DESC,
			QlikSenseImportLiterals.BP_CERTIFICATE_PASSWORD_DEFAULT);

	/**
	 * The application can be given by name here or by ID in the next option; both are separate
	 * STRING options and nothing in this class links them.
	 */
	public static final BridgeOptionLiteral BP_APP_NAME = new BridgeOptionLiteral(
			"Application Name", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_APP_NAME_NAME, QlikSenseImportLiterals.BP_APP_NAME_DESC,
			QlikSenseImportLiterals.BP_APP_NAME_DEFAULT);

	public static final BridgeOptionLiteral BP_APP_ID = new BridgeOptionLiteral(
			"Application ID", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_APP_ID_NAME, QlikSenseImportLiterals.BP_APP_ID_DESC,
			QlikSenseImportLiterals.BP_APP_ID_DEFAULT);

	/**
	 * Kept as a STRING; none of the BridgeOptionType kinds used in this document is a date kind,
	 * so the value is passed as text.
	 */
	public static final BridgeOptionLiteral BP_MODIFIED_DATE = new BridgeOptionLiteral(
			"Application Modified Date", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_MODOFIED_DATE_NAME, QlikSenseImportLiterals.BP_MODOFIED_DATE_DESC,
			QlikSenseImportLiterals.BP_MODOFIED_DATE_DEFAULT);

	public static final BridgeOptionLiteral BP_QLIKSENSE_LOG_LOCATION = new BridgeOptionLiteral(
			"Log Folder", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			QlikSenseImportLiterals.BP_QLIKSENSE_LOG_LOCATION_NAME, QlikSenseImportLiterals.BP_QLIKSENSE_LOG_LOCATION_DESC,
			QlikSenseImportLiterals.BP_QLIKSENSE_LOG_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_CUSTOMIZATION = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_CUSTOMIZATION_NAME, QlikSenseImportLiterals.BP_CUSTOMIZATION_DESC,
			QlikSenseImportLiterals.BP_CUSTOMIZATION_DEFAULT);

	/**
	 * Message ids follow one scheme: MBI_QS_, a letter matching the MessageLevel (E ERROR, I INFO,
	 * S STATUS, W WARNING, F FATAL) and a four-digit number that runs from 0001 to 0034 in
	 * declaration order with none skipped. This first message is ERROR and first, hence
	 * MBI_QS_E0001. A message added after the last would take 0035 with the letter of its level,
	 * and changing a level means changing the letter too.
	 */
	public static final MessageLiteral CANNOT_START_QLIKSENSE = new MessageLiteral(
			"MBI_QS_E0001", QlikSenseImportLiterals.CANNOT_START_QLIKSENSE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral STARTED_QLIKSENSE = new MessageLiteral(
			"MBI_QS_I0002", QlikSenseImportLiterals.STARTED_QLIKSENSE, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral CONNECTED_VERSION = new MessageLiteral(
			"MBI_QS_I0003", QlikSenseImportLiterals.CONNECTED_VERSION, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral UNABLE_TO_OPEN_INPUT_FILE = new MessageLiteral(
			"MBI_QS_E0004", QlikSenseImportLiterals.UNABLE_TO_OPEN_INPUT_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral OPENING_DOCUMENT = new MessageLiteral(
			"MBI_QS_S0005", QlikSenseImportLiterals.OPENING_DOCUMENT, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral UNABLE_TO_OPEN_DOCUMENT = new MessageLiteral(
			"MBI_QS_E0006", QlikSenseImportLiterals.UNABLE_TO_OPEN_DOCUMENT, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral IMPORTING_SCRIPT = new MessageLiteral(
			"MBI_QS_S0007", QlikSenseImportLiterals.IMPORTING_SCRIPT, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_TABLES = new MessageLiteral(
			"MBI_QS_S0008", QlikSenseImportLiterals.IMPORTING_TABLES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_SHEET = new MessageLiteral(
			"MBI_QS_S0009", QlikSenseImportLiterals.IMPORTING_SHEET, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral PARSING_SCRIPT_STATEMENTS = new MessageLiteral(
			"MBI_QS_S0010", QlikSenseImportLiterals.PARSING_SCRIPT_STATEMENTS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral PARSING_EXPRESSIONS = new MessageLiteral(
			"MBI_QS_S0011", QlikSenseImportLiterals.PARSING_EXPRESSIONS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_VARIABLES = new MessageLiteral(
			"MBI_QS_S0012", QlikSenseImportLiterals.IMPORTING_VARIABLES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral UNEXPECTED_FILE_FORMAT = new MessageLiteral(
			"MBI_QS_E0013", QlikSenseImportLiterals.UNEXPECTED_FILE_FORMAT, MessageLiteral.MessageLevel.ERROR);

	/**
	 * These three are WARNING level, whereas the input-file and document messages above, E0004 and
	 * E0006, are ERROR.
	 */
	public static final MessageLiteral UNABLE_TO_OPEN_INCLUDE_FILE = new MessageLiteral(
			"MBI_QS_W0014", QlikSenseImportLiterals.UNABLE_TO_OPEN_INCLUDE_FILE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral UNABLE_TO_FIND_VARIABLE = new MessageLiteral(
			"MBI_QS_W0015", QlikSenseImportLiterals.UNABLE_TO_FIND_VARIABLE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MISSING_ODBC_DSN_TYPE = new MessageLiteral(
			"MBI_QS_W0016", QlikSenseImportLiterals.MISSING_ODBC_DSN_TYPE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral INLINING_INCLUDE_FILE = new MessageLiteral(
			"MBI_QS_I0017", QlikSenseImportLiterals.INLINING_INCLUDE_FILE, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral UNABLE_TO_OPEN_LOG_FILE = new MessageLiteral(
			"MBI_QS_W0018", QlikSenseImportLiterals.UNABLE_TO_OPEN_LOG_FILE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral PROCESSING_LOG_FILE = new MessageLiteral(
			"MBI_QS_S0019", QlikSenseImportLiterals.PROCESSING_LOG_FILE, MessageLiteral.MessageLevel.STATUS);

	/**
	 * This pair shares a subject but not a level: the YES variant is ERROR (E0020) and the NO
	 * variant WARNING (W0021), each with its own text constant, so the variant a caller picks
	 * decides how severely the condition is reported.
	 */
	public static final MessageLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES = new MessageLiteral(
			"MBI_QS_E0020", QlikSenseImportLiterals.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO = new MessageLiteral(
			"MBI_QS_W0021", QlikSenseImportLiterals.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral FILEPATH_NOT_EMPTY = new MessageLiteral(
			"MBI_QS_E0022", QlikSenseImportLiterals.FILEPATH_NOT_EMPTY, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral CONNECTION_NOT_FOUND = new MessageLiteral(
			"MBI_QS_W0023", QlikSenseImportLiterals.CONNECTION_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The only FATAL message in the class, hence the F in its id.
	 */
	public static final MessageLiteral FATAL_BRIDGE_ERROR = new MessageLiteral(
			"MBI_QS_F0024", QlikSenseImportLiterals.FATAL_BRIDGE_ERROR, MessageLiteral.MessageLevel.FATAL);

	/**
	 * Has an ERROR form only, unlike the log-file pair above, which also has a WARNING form.
	 */
	public static final MessageLiteral LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES = new MessageLiteral(
			"MBI_QS_E0025", QlikSenseImportLiterals.LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES, MessageLiteral.MessageLevel.ERROR);

	/**
	 * The nine messages from here to the end have same-named counterparts in MBI_QSS with the same
	 * levels but different ids, e.g. MBI_QS_S0026 here against MBI_QSS_S0001 there, so the two
	 * sets stay distinguishable by id.
	 */
	public static final MessageLiteral IMPORTING_FILE = new MessageLiteral(
			"MBI_QS_S0026", QlikSenseImportLiterals.IMPORTING_FILE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral EXCEPTION = new MessageLiteral(
			"MBI_QS_E0027", QlikSenseImportLiterals.EXCEPTION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral FILE_IMPORT_ERROR = new MessageLiteral(
			"MBI_QS_E0028", QlikSenseImportLiterals.FILE_IMPORT_ERROR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral PROCESSING_MODEL_SOURCE = new MessageLiteral(
			"MBI_QS_S0029", QlikSenseImportLiterals.PROCESSING_MODEL_SOURCE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral MODEL_SOURCE_MISSING = new MessageLiteral(
			"MBI_QS_W0030", QlikSenseImportLiterals.MODEL_SOURCE_MISSING, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MODIFICATION_TIME_MISSING = new MessageLiteral(
			"MBI_QS_W0031", QlikSenseImportLiterals.MODIFICATION_TIME_MISSING, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MODEL_SOURCE_NOT_READABLE = new MessageLiteral(
			"MBI_QS_W0032", QlikSenseImportLiterals.MODEL_SOURCE_NOT_READABLE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral NOTHIG_TO_IMPORT = new MessageLiteral(
			"MBI_QS_W0033", QlikSenseImportLiterals.NOTHIG_TO_IMPORT, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The fourth INFO message, after I0002, I0003 and I0017.
	 */
	public static final MessageLiteral MSG_LOADING_DRIVERS = new MessageLiteral(
			"MBI_QS_I0034", QlikSenseImportLiterals.MSG_LOADING_DRIVERS, MessageLiteral.MessageLevel.INFO);
}
