/*
 * Declares seventeen public final MessageLiteral constants and nothing else. Each one is built
 * from three arguments: an identifier string, the SapBwImportLiterals text constant with the same
 * field name, and a MessageLiteral.MessageLevel. The class has no methods and no other state. The
 * fields are set once, when the class loads, and cannot be reassigned afterwards.
 */
package MITI.messages.MIRSapJCo;

import MITI.literals.SapBwImportLiterals;
import MITI.util.text.MessageLiteral;

/**
 * Message literals of the SAP JCo client; every text comes from SapBwImportLiterals, with the
 * identifiers of MITI.messages.MIRSapBw.MBI_SAPBW.
 */
public class MBI_SAPBW {

	/**
	 * Each identifier is MBI_SAPBW_ followed by a letter and four digits, and in every constant
	 * here the letter matches the level: S with STATUS, E with ERROR and D with DEBUG. For
	 * example, S0003 pairs with STATUS. Keep that pairing and the matching field prefix (STS, ERR,
	 * DBG) when adding a constant.
	 */
	public static final MessageLiteral STS_CONNECTING = new MessageLiteral(
			"MBI_SAPBW_S0003", SapBwImportLiterals.STS_CONNECTING, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral ERR_CONNECTION_ERROR = new MessageLiteral(
			"MBI_SAPBW_E0004", SapBwImportLiterals.ERR_CONNECTION_ERROR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral DBG_RETRIEVING_REPOSITORY = new MessageLiteral(
			"MBI_SAPBW_D0005", SapBwImportLiterals.DBG_RETRIEVING_REPOSITORY, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERR_ERROR_RETRIEVING_REPOSITORY = new MessageLiteral(
			"MBI_SAPBW_E0006", SapBwImportLiterals.ERR_ERROR_RETRIEVING_REPOSITORY, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral DBG_RETRIEVING_FUNCTIONTEMPLATE = new MessageLiteral(
			"MBI_SAPBW_D0007", SapBwImportLiterals.DBG_RETRIEVING_FUNCTIONTEMPLATE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERR_FUNCTIONTEMPLATE_NOT_FOUND = new MessageLiteral(
			"MBI_SAPBW_E0008", SapBwImportLiterals.ERR_FUNCTIONTEMPLATE_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_EXECUTE_FUNCTION_ERROR = new MessageLiteral(
			"MBI_SAPBW_E0009", SapBwImportLiterals.ERR_EXECUTE_FUNCTION_ERROR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral STS_CONNECTION_SUCCESSFUL = new MessageLiteral(
			"MBI_SAPBW_S0012", SapBwImportLiterals.STS_CONNECTION_SUCCESSFUL, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral DBG_SYSTEM_DETAIL = new MessageLiteral(
			"MBI_SAPBW_D0013", SapBwImportLiterals.DBG_SYSTEM_DETAIL, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_HELLO_MESSAGE = new MessageLiteral(
			"MBI_SAPBW_D0014", SapBwImportLiterals.DBG_HELLO_MESSAGE, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * The numbers are not contiguous. After D0014 the next is D0019, and later ones jump to E0030,
	 * S0082, D0089 and E0104, so the count of fields says nothing about which numbers are in use.
	 */
	public static final MessageLiteral DBG_QUERY_TIME = new MessageLiteral(
			"MBI_SAPBW_D0019", SapBwImportLiterals.DBG_QUERY_TIME, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERR_CANNOT_CREATE_CONNECTION_FILE = new MessageLiteral(
			"MBI_SAPBW_E0030", SapBwImportLiterals.ERR_CANNOT_CREATE_CONNECTION_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral STS_DISCONNECTING = new MessageLiteral(
			"MBI_SAPBW_S0082", SapBwImportLiterals.STS_DISCONNECTING, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral DBG_READ_RECORDS_COUNTER = new MessageLiteral(
			"MBI_SAPBW_D0089", SapBwImportLiterals.DBG_READ_RECORDS_COUNTER, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_READING_TABLE = new MessageLiteral(
			"MBI_SAPBW_D0091", SapBwImportLiterals.DBG_READING_TABLE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERR_DIFFERENT_FUNCTION_VERSION = new MessageLiteral(
			"MBI_SAPBW_E0099", SapBwImportLiterals.ERR_DIFFERENT_FUNCTION_VERSION, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Despite the shared name with E0099, this is a separate message with its own identifier and
	 * its own text constant.
	 */
	public static final MessageLiteral ERR_DIFFERENT_FUNCTION_VERSION_OFFLINE = new MessageLiteral(
			"MBI_SAPBW_E0104", SapBwImportLiterals.ERR_DIFFERENT_FUNCTION_VERSION_OFFLINE, MessageLiteral.MessageLevel.ERROR);
}
