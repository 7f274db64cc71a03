/*
 * Declares the option descriptors and numbered log messages of the Denodo import as static
 * constants set once at class load. Every option here takes its default from DenodoImportLiterals
 * and none passes null; all but the driver location are of kind STRING. Messages join a code, a
 * text and a level, numbered 0001 to 0010 in one sequence across levels. prefix() returns the
 * private class prefix.
 */
package MITI.messages.MIRDenodo;

import MITI.literals.DenodoImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Denodo import bridge; every text comes from
 * DenodoImportLiterals.
 */
public class MBI_DENODO {

	private static final String PREFIX = "DenodoImport";

	/**
	 * Returns the private PREFIX constant unchanged; there is no way to set it.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * The only DIRECTORY option in this class; only its label and kind are fixed here, and its
	 * name, description and default come from DenodoImportLiterals.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
			"Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			DenodoImportLiterals.BP_DRIVER_LOCATION_NAME, DenodoImportLiterals.BP_DRIVER_LOCATION_DESC,
			DenodoImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_URL_DENODO = new BridgeOptionLiteral(
			"JDBC connection URL", BridgeOptionLiteral.BridgeOptionType.STRING,
			DenodoImportLiterals.BP_URL_DENODO_NAME, DenodoImportLiterals.BP_URL_DENODO_DESC,
			DenodoImportLiterals.BP_URL_DENODO_DEFAULT);

	/**
	 * User and password take default texts from the literals class, where the Hive options for the
	 * same purpose pass null.
	 */
	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
			"User", BridgeOptionLiteral.BridgeOptionType.STRING,
			DenodoImportLiterals.BP_USER_NAME, DenodoImportLiterals.BP_USER_DESC,
			DenodoImportLiterals.BP_USER_DEFAULT);

	public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral(
			"Password", BridgeOptionLiteral.BridgeOptionType.STRING,
			DenodoImportLiterals.BP_PASSWORD_NAME, DenodoImportLiterals.BP_PASSWORD_DESC,
			DenodoImportLiterals.BP_PASSWORD_DEFAULT);

	public static final BridgeOptionLiteral BP_DENODO_DATABASE = new BridgeOptionLiteral(
			"Database", BridgeOptionLiteral.BridgeOptionType.STRING,
			DenodoImportLiterals.BP_DENODO_DATABASE_NAME, DenodoImportLiterals.BP_DENODO_DATABASE_DESC,
			DenodoImportLiterals.BP_DENODO_DATABASE_DEFAULT);

	public static final BridgeOptionLiteral BP_DENODO_VIEWS = new BridgeOptionLiteral(
			"Views", BridgeOptionLiteral.BridgeOptionType.STRING,
			DenodoImportLiterals.BP_DENODO_VIEWS_NAME, DenodoImportLiterals.BP_DENODO_VIEWS_DESC,
			DenodoImportLiterals.BP_DENODO_VIEWS_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			DenodoImportLiterals.BP_MISCELLANEOUS_NAME, DenodoImportLiterals.BP_MISCELLANEOUS_DESC,
			DenodoImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	public static final MessageLiteral MSG_LOADING_METADATA_FROM_DENODO = new MessageLiteral(
			"MBI_DENODO_I0001", DenodoImportLiterals.MSG_LOADING_METADATA_FROM_DENODO, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_SET_MODELPROP = new MessageLiteral(
			"MBI_DENODO_I0002", DenodoImportLiterals.MSG_SET_MODELPROP, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral ERR_SQL_QUERY_FAILED = new MessageLiteral(
			"MBI_DENODO_E0003", DenodoImportLiterals.ERR_SQL_QUERY_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_LOAD_DRIVER_FAILED = new MessageLiteral(
			"MBI_DENODO_E0004", DenodoImportLiterals.MSG_LOAD_DRIVER_FAILED, MessageLiteral.MessageLevel.ERROR);

	/**
	 * The only DEBUG message in this class, code letter D.
	 */
	public static final MessageLiteral DBG_CONNECTED = new MessageLiteral(
			"MBI_DENODO_D0005", DenodoImportLiterals.DBG_CONNECTED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral(
			"MBI_DENODO_I0006", DenodoImportLiterals.MSG_TEST_EXECUTED, MessageLiteral.MessageLevel.INFO);

	/**
	 * Named MSG_ but at ERROR level; the third argument, mirrored by E in the code, decides the
	 * level.
	 */
	public static final MessageLiteral MSG_DATABASE_DOESNT_EXIST = new MessageLiteral(
			"MBI_DENODO_E0007", DenodoImportLiterals.MSG_DATABASE_DOESNT_EXIST, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_DRIVER_INFO = new MessageLiteral(
			"MBI_DENODO_I0008", DenodoImportLiterals.MSG_DRIVER_INFO, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_DENODO_INFO = new MessageLiteral(
			"MBI_DENODO_I0009", DenodoImportLiterals.MSG_DENODO_INFO, MessageLiteral.MessageLevel.INFO);

	/**
	 * Highest number, 0010; the next message would take 0011.
	 */
	public static final MessageLiteral ERR_UNSUPPORTED_VERSION = new MessageLiteral(
			"MBI_DENODO_E0010", DenodoImportLiterals.ERR_UNSUPPORTED_VERSION, MessageLiteral.MessageLevel.ERROR);
}
