/*
 * Declares the SQL Server Analysis Services import bridge's two options and its messages as static
 * constants, built once when the class loads. Texts come from MicrosoftSqlServerAsLiterals.
 * prefix() returns "MicrosoftSqlServerAs", the literals class name without its Literals suffix;
 * this is the only class here whose prefix lacks an Import part. Message identifiers start with
 * MBC_SSASDX_, the class name, followed by a level letter (I INFO, E ERROR, D DEBUG, W WARNING)
 * and a number. Numbers run 0001 to 0020 in one sequence across levels.
 */
package MITI.messages.MIRMicrosoftSqlServerAs;

import MITI.literals.MicrosoftSqlServerAsLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the SQL Server Analysis Services import bridge; every text comes
 * from MicrosoftSqlServerAsLiterals.
 */
public class MBC_SSASDX {

	private static final String PREFIX = "MicrosoftSqlServerAs";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * The file option's field and literals end in _I. It is typed FILE and is the only option here
	 * besides Miscellaneous.
	 */
	public static final BridgeOptionLiteral BP_FILE_I = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			MicrosoftSqlServerAsLiterals.BP_FILE_I_NAME, MicrosoftSqlServerAsLiterals.BP_FILE_I_DESC,
			MicrosoftSqlServerAsLiterals.BP_FILE_I_DEFAULT);

	/**
	 * Miscellaneous is the second and last option. It is typed STRING with
	 * BP_MISCELLANEOUS_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftSqlServerAsLiterals.BP_MISCELLANEOUS_NAME, MicrosoftSqlServerAsLiterals.BP_MISCELLANEOUS_DESC,
			MicrosoftSqlServerAsLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * Number 0001 is an INFO message, so the sequence does not begin with errors.
	 */
	public static final MessageLiteral MSG_WROTE_CONFIG_FILE = new MessageLiteral(
			"MBC_SSASDX_I0001", MicrosoftSqlServerAsLiterals.MSG_WROTE_CONFIG_FILE, MessageLiteral.MessageLevel.INFO);

	/**
	 * The two parse-error messages take E0002 and E0003. One of them names ODBC.
	 */
	public static final MessageLiteral MSG_PARSE_ERROR_ODBC = new MessageLiteral(
			"MBC_SSASDX_E0002", MicrosoftSqlServerAsLiterals.MSG_PARSE_ERROR_ODBC, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_PARSE_ERROR = new MessageLiteral(
			"MBC_SSASDX_E0003", MicrosoftSqlServerAsLiterals.MSG_PARSE_ERROR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_PARSING_FILE = new MessageLiteral(
			"MBC_SSASDX_I0004", MicrosoftSqlServerAsLiterals.MSG_PARSING_FILE, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_PROCESSING_MODEL = new MessageLiteral(
			"MBC_SSASDX_I0005", MicrosoftSqlServerAsLiterals.MSG_PROCESSING_MODEL, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral ERR_NOT_SSAS_FILE = new MessageLiteral(
			"MBC_SSASDX_E0006", MicrosoftSqlServerAsLiterals.ERR_NOT_SSAS_FILE, MessageLiteral.MessageLevel.ERROR);

	/**
	 * D0007 is the first DEBUG message. Its D letter matches its DEBUG level.
	 */
	public static final MessageLiteral DEBUG_MSG = new MessageLiteral(
			"MBC_SSASDX_D0007", MicrosoftSqlServerAsLiterals.DEBUG_MSG, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERROR_MSG = new MessageLiteral(
			"MBC_SSASDX_E0008", MicrosoftSqlServerAsLiterals.ERROR_MSG, MessageLiteral.MessageLevel.ERROR);

	/**
	 * E0009 directly follows E0008. These are the only two consecutive ERROR numbers after 0003.
	 */
	public static final MessageLiteral TOOL_INVALID_MANDATORY_OPTION = new MessageLiteral(
			"MBC_SSASDX_E0009", MicrosoftSqlServerAsLiterals.TOOL_INVALID_MANDATORY_OPTION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral INFO_MSG = new MessageLiteral(
			"MBC_SSASDX_I0010", MicrosoftSqlServerAsLiterals.INFO_MSG, MessageLiteral.MessageLevel.INFO);

	/**
	 * W0011 is the first warning; later warnings take 0013, 0017 and 0020.
	 */
	public static final MessageLiteral WRN_MISSING_EXTERNAL_CONNECTION = new MessageLiteral(
			"MBC_SSASDX_W0011", MicrosoftSqlServerAsLiterals.WRN_MISSING_EXTERNAL_CONNECTION, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_PROCESSING_TABLE = new MessageLiteral(
			"MBC_SSASDX_I0012", MicrosoftSqlServerAsLiterals.MSG_PROCESSING_TABLE, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_EXPRESSION_PARSING_ERROR = new MessageLiteral(
			"MBC_SSASDX_W0013", MicrosoftSqlServerAsLiterals.WRN_EXPRESSION_PARSING_ERROR, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Debug messages 0014 and 0015 sit between the 0013 warning and the 0016 info message.
	 */
	public static final MessageLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = new MessageLiteral(
			"MBC_SSASDX_D0014", MicrosoftSqlServerAsLiterals.DBG_EXPRESSION_PARSING_ERROR_DETAILED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = new MessageLiteral(
			"MBC_SSASDX_D0015", MicrosoftSqlServerAsLiterals.DBG_EXPRESSION_UNRECOGNIZED_STMT, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral INF_COMPATIBILITY_LEVEL = new MessageLiteral(
			"MBC_SSASDX_I0016", MicrosoftSqlServerAsLiterals.INF_COMPATIBILITY_LEVEL, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = new MessageLiteral(
			"MBC_SSASDX_W0017", MicrosoftSqlServerAsLiterals.WRN_CANNOT_RETRIEVE_FILE_PATH, MessageLiteral.MessageLevel.WARNING);

	/**
	 * E0018 is the last error number. It is followed by an info message and a warning.
	 */
	public static final MessageLiteral ERROR_PROCESSING_POWERQUERY_STATEMENT = new MessageLiteral(
			"MBC_SSASDX_E0018", MicrosoftSqlServerAsLiterals.ERROR_PROCESSING_POWERQUERY_STATEMENT, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral INFO_MULTIPLE_PARTITIONS = new MessageLiteral(
			"MBC_SSASDX_I0019", MicrosoftSqlServerAsLiterals.INFO_MULTIPLE_PARTITIONS, MessageLiteral.MessageLevel.INFO);

	/**
	 * W0020 is the highest number used. A new message would take 0021 with the letter of its
	 * level.
	 */
	public static final MessageLiteral UNKNOWN_OLEDB_PROVIDER = new MessageLiteral(
			"MBC_SSASDX_W0020", MicrosoftSqlServerAsLiterals.UNKNOWN_OLEDB_PROVIDER, MessageLiteral.MessageLevel.WARNING);
}
