/*
 * Builds, once at class initialization, nine BridgeOptionLiteral options and ten MessageLiteral
 * messages of a Qlik Sense Server import as static final constants, with prefix() returning the
 * private PREFIX string. Options take a label, a BridgeOptionType and the NAME, DESC and DEFAULT
 * constants of one stem from QlikSenseServerImportLiterals. Messages take an id, a text constant
 * from that class and a MessageLevel. Nothing is reassigned after initialization, so the constants
 * can be read in any order.
 */
package MITI.messages.MIRQlikSenseServer;

import MITI.literals.QlikSenseServerImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Qlik Sense Server import bridge; every text comes from
 * QlikSenseServerImportLiterals.
 */
public class MBI_QSS {

	/**
	 * Private, so prefix() is the only way code outside the class reads it.
	 */
	private static final String PREFIX = "QlikSenseServerImport";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_QLIKSENSE_ENGINE_API_URL = new BridgeOptionLiteral(
			"Server URL", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseServerImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_NAME, QlikSenseServerImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_DESC,
			QlikSenseServerImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_DEFAULT);

	public static final BridgeOptionLiteral BP_USER_DIRECTORY = new BridgeOptionLiteral(
			"Server user directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			QlikSenseServerImportLiterals.BP_USER_DIRECTORY_NAME, QlikSenseServerImportLiterals.BP_USER_DIRECTORY_DESC,
			QlikSenseServerImportLiterals.BP_USER_DIRECTORY_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
			"User name", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseServerImportLiterals.BP_USER_NAME, QlikSenseServerImportLiterals.BP_USER_DESC,
			QlikSenseServerImportLiterals.BP_USER_DEFAULT);

	public static final BridgeOptionLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION = new BridgeOptionLiteral(
			"User certificate", BridgeOptionLiteral.BridgeOptionType.FILE,
			QlikSenseServerImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME, QlikSenseServerImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC,
			QlikSenseServerImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_CERTIFICATE_PASSWORD = new BridgeOptionLiteral(
			"User certificate password", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseServerImportLiterals.BP_CERTIFICATE_PASSWORD_NAME, QlikSenseServerImportLiterals.BP_CERTIFICATE_PASSWORD_DESC,
			QlikSenseServerImportLiterals.BP_CERTIFICATE_PASSWORD_DEFAULT);

	/**
	 * Where MBI_QS has separate application name and ID options, this class has one
	 * REPOSITORY_SUBSET option. Its stem is BP_APP, so BP_APP_NAME here is the name text of this
	 * option, not an option of its own.
	 */
	public static final BridgeOptionLiteral BP_APP = new BridgeOptionLiteral(
			"Applications", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			QlikSenseServerImportLiterals.BP_APP_NAME, QlikSenseServerImportLiterals.BP_APP_DESC,
			QlikSenseServerImportLiterals.BP_APP_DEFAULT);

	public static final BridgeOptionLiteral BP_QLIKSENSE_LOG_LOCATION = new BridgeOptionLiteral(
			"Server log folder", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			QlikSenseServerImportLiterals.BP_QLIKSENSE_LOG_LOCATION_NAME, QlikSenseServerImportLiterals.BP_QLIKSENSE_LOG_LOCATION_DESC,
			QlikSenseServerImportLiterals.BP_QLIKSENSE_LOG_LOCATION_DEFAULT);

	/**
	 * A second DIRECTORY option next to the log folder; MBI_QS has no option built from a
	 * QVD_LOCATION stem.
	 */
	public static final BridgeOptionLiteral BP_QLIKSENSE_QVD_LOCATION = new BridgeOptionLiteral(
			"Server data folder", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			QlikSenseServerImportLiterals.BP_QLIKSENSE_QVD_LOCATION_NAME, QlikSenseServerImportLiterals.BP_QLIKSENSE_QVD_LOCATION_DESC,
			QlikSenseServerImportLiterals.BP_QLIKSENSE_QVD_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_CUSTOMIZATION = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseServerImportLiterals.BP_CUSTOMIZATION_NAME, QlikSenseServerImportLiterals.BP_CUSTOMIZATION_DESC,
			QlikSenseServerImportLiterals.BP_CUSTOMIZATION_DEFAULT);

	/**
	 * Ids restart at 0001 under the MBI_QSS_ stem and run to 0010 in declaration order; the letter
	 * after the stem matches the level (S STATUS, E ERROR, W WARNING, I INFO). Most names repeat
	 * those of MBI_QS, but since the stems differ no id here equals one there; IMPORTING_FILE, for
	 * example, is MBI_QSS_S0001 here and MBI_QS_S0026 there.
	 */
	public static final MessageLiteral IMPORTING_FILE = new MessageLiteral(
			"MBI_QSS_S0001", QlikSenseServerImportLiterals.IMPORTING_FILE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral EXCEPTION = new MessageLiteral(
			"MBI_QSS_E0002", QlikSenseServerImportLiterals.EXCEPTION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral FILE_IMPORT_ERROR = new MessageLiteral(
			"MBI_QSS_E0003", QlikSenseServerImportLiterals.FILE_IMPORT_ERROR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral PROCESSING_MODEL_SOURCE = new MessageLiteral(
			"MBI_QSS_S0004", QlikSenseServerImportLiterals.PROCESSING_MODEL_SOURCE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral MODEL_SOURCE_MISSING = new MessageLiteral(
			"MBI_QSS_W0005", QlikSenseServerImportLiterals.MODEL_SOURCE_MISSING, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MODIFICATION_TIME_MISSING = new MessageLiteral(
			"MBI_QSS_W0006", QlikSenseServerImportLiterals.MODIFICATION_TIME_MISSING, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MODEL_SOURCE_NOT_READABLE = new MessageLiteral(
			"MBI_QSS_W0007", QlikSenseServerImportLiterals.MODEL_SOURCE_NOT_READABLE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral NOTHIG_TO_IMPORT = new MessageLiteral(
			"MBI_QSS_W0008", QlikSenseServerImportLiterals.NOTHIG_TO_IMPORT, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The one message here with no same-named constant in MBI_QS; it is ninth and ERROR, hence
	 * E0009.
	 */
	public static final MessageLiteral CANNOT_CONNECT = new MessageLiteral(
			"MBI_QSS_E0009", QlikSenseServerImportLiterals.CANNOT_CONNECT, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Last in the sequence, so a new message would be numbered 0011 with the letter of its level.
	 */
	public static final MessageLiteral MSG_LOADING_DRIVERS = new MessageLiteral(
			"MBI_QSS_I0010", QlikSenseServerImportLiterals.MSG_LOADING_DRIVERS, MessageLiteral.MessageLevel.INFO);
}
