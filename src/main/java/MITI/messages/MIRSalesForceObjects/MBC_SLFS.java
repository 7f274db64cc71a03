/*
 * Builds, once at class initialization, seven BridgeOptionLiteral options and eight MessageLiteral
 * messages of a Salesforce objects import as static final constants, with prefix() returning the
 * private PREFIX. Option texts come as NAME, DESC and DEFAULT triples of one stem from
 * SalesForceObjectsImportLiterals. Each message takes one text constant from that class plus an id
 * and a MessageLevel. Option fields use an SLFS_ stem, message fields an SLFC_ stem, and message
 * ids MBC_SLFS_.
 */
package MITI.messages.MIRSalesForceObjects;

import MITI.literals.SalesForceObjectsImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Salesforce import bridge; every text comes from
 * SalesForceObjectsImportLiterals.
 */
public class MBC_SLFS {

	/**
	 * Private; callers read it through prefix(), which returns it unchanged.
	 */
	private static final String PREFIX = "SalesForceObjectsImport";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral SLFS_INSTANCE_URL = new BridgeOptionLiteral(
			"Login URL", BridgeOptionLiteral.BridgeOptionType.STRING,
			SalesForceObjectsImportLiterals.SLFS_INSTANCE_URL_NAME, SalesForceObjectsImportLiterals.SLFS_INSTANCE_URL_DESC,
			SalesForceObjectsImportLiterals.SLFS_INSTANCE_URL_DEFAULT);

	/**
	 * The user, password, consumer key and consumer secret options that follow the login URL are
	 * all typed STRING.
	 */
	public static final BridgeOptionLiteral SLFS_USER = new BridgeOptionLiteral(
			"User", BridgeOptionLiteral.BridgeOptionType.STRING,
			SalesForceObjectsImportLiterals.SLFS_USER_NAME, SalesForceObjectsImportLiterals.SLFS_USER_DESC,
			SalesForceObjectsImportLiterals.SLFS_USER_DEFAULT);

	public static final BridgeOptionLiteral SLFS_PASSWORD = new BridgeOptionLiteral(
			"Password", BridgeOptionLiteral.BridgeOptionType.STRING,
			SalesForceObjectsImportLiterals.SLFS_PASSWORD_NAME, SalesForceObjectsImportLiterals.SLFS_PASSWORD_DESC,
			SalesForceObjectsImportLiterals.SLFS_PASSWORD_DEFAULT);

	public static final BridgeOptionLiteral SLFS_CONSUMER_KEY = new BridgeOptionLiteral(
			"Consumer key", BridgeOptionLiteral.BridgeOptionType.STRING,
			SalesForceObjectsImportLiterals.SLFS_CONSUMER_KEY_NAME, SalesForceObjectsImportLiterals.SLFS_CONSUMER_KEY_DESC,
			SalesForceObjectsImportLiterals.SLFS_CONSUMER_KEY_DEFAULT);

	public static final BridgeOptionLiteral SLFS_CONSUMER_SECRET = new BridgeOptionLiteral(
			"Consumer secret", BridgeOptionLiteral.BridgeOptionType.STRING,
			SalesForceObjectsImportLiterals.SLFS_CONSUMER_SECRET_NAME, SalesForceObjectsImportLiterals.SLFS_CONSUMER_SECRET_DESC,
			SalesForceObjectsImportLiterals.SLFS_CONSUMER_SECRET_DEFAULT);

	/**
	 * The only option here not typed STRING; REPOSITORY_SUBSET is also the kind MBI_QSS gives its
	 * applications option.
	 */
	public static final BridgeOptionLiteral SLFS_OBJECTS = new BridgeOptionLiteral(
			"Objects", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			SalesForceObjectsImportLiterals.SLFS_OBJECTS_NAME, SalesForceObjectsImportLiterals.SLFS_OBJECTS_DESC,
			SalesForceObjectsImportLiterals.SLFS_OBJECTS_DEFAULT);

	public static final BridgeOptionLiteral SLFS_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			SalesForceObjectsImportLiterals.SLFS_MISCELLANEOUS_NAME, SalesForceObjectsImportLiterals.SLFS_MISCELLANEOUS_DESC,
			SalesForceObjectsImportLiterals.SLFS_MISCELLANEOUS_DEFAULT);

	/**
	 * Ids are MBC_SLFS_, a level letter (S STATUS, I INFO, E ERROR) and a number from 0001 to 0008
	 * in declaration order. SLFC_INSTANCE_URL_NOT_FOUND, for example, is fourth and ERROR, giving
	 * MBC_SLFS_E0004; a new message would take 0009.
	 */
	public static final MessageLiteral SLFC_CONNECTING = new MessageLiteral(
			"MBC_SLFS_S0001", SalesForceObjectsImportLiterals.SLFC_CONNECTING, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral SLFC_ACCESS_TOKEN_IS_EMPTY = new MessageLiteral(
			"MBC_SLFS_I0002", SalesForceObjectsImportLiterals.SLFC_ACCESS_TOKEN_IS_EMPTY, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral SLFC_FOUND_ACCESS_TOKEN_INSTANCE_URL = new MessageLiteral(
			"MBC_SLFS_I0003", SalesForceObjectsImportLiterals.SLFC_FOUND_ACCESS_TOKEN_INSTANCE_URL, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral SLFC_INSTANCE_URL_NOT_FOUND = new MessageLiteral(
			"MBC_SLFS_E0004", SalesForceObjectsImportLiterals.SLFC_INSTANCE_URL_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral SLFC_RETRIVIE_ACCESS_TOKEN = new MessageLiteral(
			"MBC_SLFS_I0005", SalesForceObjectsImportLiterals.SLFC_RETRIVIE_ACCESS_TOKEN, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral SLFC_USE_ACCESS_TOKEN = new MessageLiteral(
			"MBC_SLFS_I0006", SalesForceObjectsImportLiterals.SLFC_USE_ACCESS_TOKEN, MessageLiteral.MessageLevel.INFO);

	/**
	 * ERROR, whereas the two token messages just before it, I0005 and I0006, are INFO.
	 */
	public static final MessageLiteral SLFC_CAN_NOT_RETRIVIE_ACCESS_TOKEN = new MessageLiteral(
			"MBC_SLFS_E0007", SalesForceObjectsImportLiterals.SLFC_CAN_NOT_RETRIVIE_ACCESS_TOKEN, MessageLiteral.MessageLevel.ERROR);

	/**
	 * The last message and the second STATUS one, after SLFC_CONNECTING (S0001).
	 */
	public static final MessageLiteral SLFC_RETRIEVING_OBJECTS = new MessageLiteral(
			"MBC_SLFS_S0008", SalesForceObjectsImportLiterals.SLFC_RETRIEVING_OBJECTS, MessageLiteral.MessageLevel.STATUS);
}
