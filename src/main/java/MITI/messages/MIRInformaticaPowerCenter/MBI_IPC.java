/*
 * Holds the PowerCenter import side's constants: three options, one text literal passed through
 * unchanged, and forty log messages at DEBUG, INFO, WARNING and ERROR levels. All are public
 * static final, built once in declaration order when the class loads, and read straight from the
 * fields. No field refers to another field of this class, and no enumerated option is declared.
 * Fields can therefore be moved without forward-reference errors. prefix() returns a fixed string
 * and is the only method.
 */
package MITI.messages.MIRInformaticaPowerCenter;

import MITI.literals.InformaticaPowerCenterImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Option and message literals of the PowerCenter import bridge; every text comes from
 * InformaticaPowerCenterImportLiterals.
 */
public class MBI_IPC {

	/**
	 * Only prefix() reads this.
	 */
	private static final String PREFIX = "InformaticaPowerCenterImport";

	/**
	 * Returns PREFIX unchanged.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * A FILE-typed option that takes its default from BP_FILE_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			InformaticaPowerCenterImportLiterals.BP_FILE_NAME, InformaticaPowerCenterImportLiterals.BP_FILE_DESC,
			InformaticaPowerCenterImportLiterals.BP_FILE_DEFAULT);

	/**
	 * A DIRECTORY option. The field name, BP_VARIABLE_VALUES_DIR, differs from its in-code string
	 * "Parameter files directory", so a search by one does not find the other.
	 */
	public static final BridgeOptionLiteral BP_VARIABLE_VALUES_DIR = new BridgeOptionLiteral(
			"Parameter files directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			InformaticaPowerCenterImportLiterals.BP_VARIABLE_VALUES_DIR_NAME, InformaticaPowerCenterImportLiterals.BP_VARIABLE_VALUES_DIR_DESC,
			InformaticaPowerCenterImportLiterals.BP_VARIABLE_VALUES_DIR_DEFAULT);

	/**
	 * Takes a _DEFAULT literal, whereas the Informatica Developer import class's Miscellaneous
	 * option passes null in that position.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			InformaticaPowerCenterImportLiterals.BP_MISCELLANEOUS_NAME, InformaticaPowerCenterImportLiterals.BP_MISCELLANEOUS_DESC,
			InformaticaPowerCenterImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * The same object as the literals class field, assigned with no wrapper. It is the only field
	 * here that is neither an option nor a message.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_FORMAT_NAME = InformaticaPowerCenterImportLiterals.BRIDGE_FORMAT_NAME;

	public static final MessageLiteral WRN_UNKNOWN_PROPERTY_VALUE = new MessageLiteral(
			"MBI_IPC_W0001", InformaticaPowerCenterImportLiterals.WRN_UNKNOWN_PROPERTY_VALUE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_PARSING_FILE = new MessageLiteral(
			"MBI_IPC_I0002", InformaticaPowerCenterImportLiterals.MSG_PARSING_FILE, MessageLiteral.MessageLevel.INFO);

	/**
	 * The first ERROR here. It sits between INFO codes because numbering ignores level.
	 */
	public static final MessageLiteral ERR_NOT_POWERCENTER_FILE = new MessageLiteral(
			"MBI_IPC_E0003", InformaticaPowerCenterImportLiterals.ERR_NOT_POWERCENTER_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_JAVAPROCESSING_MODEL = new MessageLiteral(
			"MBI_IPC_I0004", InformaticaPowerCenterImportLiterals.MSG_JAVAPROCESSING_MODEL, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_PROCESSING_OBJECT = new MessageLiteral(
			"MBI_IPC_I0005", InformaticaPowerCenterImportLiterals.MSG_PROCESSING_OBJECT, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_CANNOT_ACCEPT_FK = new MessageLiteral(
			"MBI_IPC_W0006", InformaticaPowerCenterImportLiterals.WRN_CANNOT_ACCEPT_FK, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_INCONSISTENT_INDEX_FIELD = new MessageLiteral(
			"MBI_IPC_W0007", InformaticaPowerCenterImportLiterals.WRN_INCONSISTENT_INDEX_FIELD, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_UNSUPPORTED_TRANSFORMATION_TYPE = new MessageLiteral(
			"MBI_IPC_W0008", InformaticaPowerCenterImportLiterals.WRN_UNSUPPORTED_TRANSFORMATION_TYPE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_VARS_DIR_NOT_FOUND = new MessageLiteral(
			"MBI_IPC_E0009", InformaticaPowerCenterImportLiterals.ERR_VARS_DIR_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_PROCESSING_FOLDER = new MessageLiteral(
			"MBI_IPC_I0010", InformaticaPowerCenterImportLiterals.MSG_PROCESSING_FOLDER, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral ERR_CANNOT_FIND_SHORTCUT_FOLDER = new MessageLiteral(
			"MBI_IPC_E0011", InformaticaPowerCenterImportLiterals.ERR_CANNOT_FIND_SHORTCUT_FOLDER, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_CANNOT_FIND_SHORTCUT_OBJECT = new MessageLiteral(
			"MBI_IPC_E0012", InformaticaPowerCenterImportLiterals.ERR_CANNOT_FIND_SHORTCUT_OBJECT, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_CANNOT_PROCESS_CONNECTOR = new MessageLiteral(
			"MBI_IPC_E0013", InformaticaPowerCenterImportLiterals.ERR_CANNOT_PROCESS_CONNECTOR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_CANNOT_FIND_SESSION = new MessageLiteral(
			"MBI_IPC_E0014", InformaticaPowerCenterImportLiterals.ERR_CANNOT_FIND_SESSION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRN_PK_FIELD_IS_MISSING = new MessageLiteral(
			"MBI_IPC_W0015", InformaticaPowerCenterImportLiterals.WRN_PK_FIELD_IS_MISSING, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_MISSING_TRANSFORMATION_ELEMENT = new MessageLiteral(
			"MBI_IPC_E0016", InformaticaPowerCenterImportLiterals.ERR_MISSING_TRANSFORMATION_ELEMENT, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_CORRUPTED_MAPPLET = new MessageLiteral(
			"MBI_IPC_E0017", InformaticaPowerCenterImportLiterals.ERR_CORRUPTED_MAPPLET, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_CANT_FIND_REFERENCED_OBJECT = new MessageLiteral(
			"MBI_IPC_E0018", InformaticaPowerCenterImportLiterals.ERR_CANT_FIND_REFERENCED_OBJECT, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_CORRUPTED_UNION_TRANSFORMATION = new MessageLiteral(
			"MBI_IPC_E0019", InformaticaPowerCenterImportLiterals.ERR_CORRUPTED_UNION_TRANSFORMATION, MessageLiteral.MessageLevel.ERROR);

	/**
	 * The two unsupported database-type warnings are 0020 and 0023. The parameter-file messages
	 * 0021 and 0022 are numbered between them.
	 */
	public static final MessageLiteral WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS = new MessageLiteral(
			"MBI_IPC_W0020", InformaticaPowerCenterImportLiterals.WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The parameter-file messages share one naming pattern but not one level. Locating (0021),
	 * found (0022) and resolved (0025) are INFO, while not-found (0024) is WARNING.
	 */
	public static final MessageLiteral MSG_LOCATING_PARAMETER_FILE = new MessageLiteral(
			"MBI_IPC_I0021", InformaticaPowerCenterImportLiterals.MSG_LOCATING_PARAMETER_FILE, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FOUND_PARAMETER_FILE = new MessageLiteral(
			"MBI_IPC_I0022", InformaticaPowerCenterImportLiterals.MSG_FOUND_PARAMETER_FILE, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY = new MessageLiteral(
			"MBI_IPC_W0023", InformaticaPowerCenterImportLiterals.WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Named with MSG_ but raised at WARNING, with code W0024. The level and the letter follow the
	 * third argument, not the name prefix.
	 */
	public static final MessageLiteral MSG_NOTFOUND_PARAMETER_FILE = new MessageLiteral(
			"MBI_IPC_W0024", InformaticaPowerCenterImportLiterals.MSG_NOTFOUND_PARAMETER_FILE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_RESOLVED_PARAMETER_FILE = new MessageLiteral(
			"MBI_IPC_I0025", InformaticaPowerCenterImportLiterals.MSG_RESOLVED_PARAMETER_FILE, MessageLiteral.MessageLevel.INFO);

	/**
	 * The ODBC and general parse-error messages carry MSG_ yet are ERROR level, as in the
	 * Informatica Developer import class. Here their codes are 0026 and 0027.
	 */
	public static final MessageLiteral MSG_PARSE_ERROR_ODBC = new MessageLiteral(
			"MBI_IPC_E0026", InformaticaPowerCenterImportLiterals.MSG_PARSE_ERROR_ODBC, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_PARSE_ERROR = new MessageLiteral(
			"MBI_IPC_E0027", InformaticaPowerCenterImportLiterals.MSG_PARSE_ERROR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral HARVESTING_USE_NEW = new MessageLiteral(
			"MBI_IPC_I0028", InformaticaPowerCenterImportLiterals.HARVESTING_USE_NEW, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_DUPLICATE_OBJECT = new MessageLiteral(
			"MBI_IPC_W0029", InformaticaPowerCenterImportLiterals.WRN_DUPLICATE_OBJECT, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The first DEBUG message. D marks this level, as it does for 0033 and 0034.
	 */
	public static final MessageLiteral DEBUG_LINE = new MessageLiteral(
			"MBI_IPC_D0030", InformaticaPowerCenterImportLiterals.DEBUG_LINE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERROR_IMPORT_OBJECT = new MessageLiteral(
			"MBI_IPC_E0031", InformaticaPowerCenterImportLiterals.ERROR_IMPORT_OBJECT, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERROR_INVALID_XML_CHAR = new MessageLiteral(
			"MBI_IPC_E0032", InformaticaPowerCenterImportLiterals.ERROR_INVALID_XML_CHAR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral DEBUG_ERROR = new MessageLiteral(
			"MBI_IPC_D0033", InformaticaPowerCenterImportLiterals.DEBUG_ERROR, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * A DEBUG counterpart to MSG_LOCATING_PARAMETER_FILE. It has its own code, 0034, and its own
	 * literal rather than reusing 0021.
	 */
	public static final MessageLiteral DEBUG_LOCATING_PARAMETER_FILE = new MessageLiteral(
			"MBI_IPC_D0034", InformaticaPowerCenterImportLiterals.DEBUG_LOCATING_PARAMETER_FILE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERROR_PARSE_EXPRESSION_PRM = new MessageLiteral(
			"MBI_IPC_E0035", InformaticaPowerCenterImportLiterals.ERROR_PARSE_EXPRESSION_PRM, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_CANT_FIND_INSTANCE_OBJECT = new MessageLiteral(
			"MBI_IPC_E0036", InformaticaPowerCenterImportLiterals.ERR_CANT_FIND_INSTANCE_OBJECT, MessageLiteral.MessageLevel.ERROR);

	/**
	 * A WARNING, numbered 0037, among neighbouring error and info codes.
	 */
	public static final MessageLiteral WRN_MAX_FEATURE_COUNT_REACHED = new MessageLiteral(
			"MBI_IPC_W0037", InformaticaPowerCenterImportLiterals.WRN_MAX_FEATURE_COUNT_REACHED, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_HARVESTED = new MessageLiteral(
			"MBI_IPC_I0038", InformaticaPowerCenterImportLiterals.MSG_HARVESTED, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_FILE_COMMAND = new MessageLiteral(
			"MBI_IPC_W0039", InformaticaPowerCenterImportLiterals.WRN_FILE_COMMAND, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The highest code in use is 0040. No level letter reappears with a repeated number anywhere
	 * in the class.
	 */
	public static final MessageLiteral WRN_MISSING_VAR = new MessageLiteral(
			"MBI_IPC_W0040", InformaticaPowerCenterImportLiterals.WRN_MISSING_VAR, MessageLiteral.MessageLevel.WARNING);
}
