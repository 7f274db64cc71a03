/*
 * Declares the option descriptors and the single log message of the BigQuery import as static
 * constants built at class load. Options take names, descriptions and, where given, defaults from
 * GoogleBigQueryImportLiterals, and prefix() returns the private class prefix.
 */
package MITI.messages.MIRGoogleBigQuery;

import MITI.literals.GoogleBigQueryImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Google BigQuery import bridge; every text comes from
 * GoogleBigQueryImportLiterals.
 */
public class MBI_GOOG_BQ {

	private static final String PREFIX = "GoogleBigQueryImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Client ID and project ID pass null, so they have no default text; the key file and
	 * Miscellaneous options take theirs from the literals class.
	 */
	public static final BridgeOptionLiteral BP_BQ_SERVICE_CLIENT_ID = new BridgeOptionLiteral(
			"Service client ID", BridgeOptionLiteral.BridgeOptionType.STRING,
			GoogleBigQueryImportLiterals.BP_BQ_SERVICE_CLIENT_ID_NAME, GoogleBigQueryImportLiterals.BP_BQ_SERVICE_CLIENT_ID_DESC,
			null);

	public static final BridgeOptionLiteral BP_KEY_FILE = new BridgeOptionLiteral(
			"Private key file", BridgeOptionLiteral.BridgeOptionType.FILE,
			GoogleBigQueryImportLiterals.BP_KEY_FILE_NAME, GoogleBigQueryImportLiterals.BP_KEY_FILE_DESC,
			GoogleBigQueryImportLiterals.BP_KEY_FILE_DEFAULT);

	public static final BridgeOptionLiteral BP_PROJECT_ID = new BridgeOptionLiteral(
			"Project ID", BridgeOptionLiteral.BridgeOptionType.STRING,
			GoogleBigQueryImportLiterals.BP_PROJECT_ID_NAME, GoogleBigQueryImportLiterals.BP_PROJECT_ID_DESC,
			null);

	/**
	 * Of kind REPOSITORY_SUBSET rather than STRING, and passed no default.
	 */
	public static final BridgeOptionLiteral BP_DATASET_ID = new BridgeOptionLiteral(
			"Dataset", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			GoogleBigQueryImportLiterals.BP_DATASET_ID_NAME, GoogleBigQueryImportLiterals.BP_DATASET_ID_DESC,
			null);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			GoogleBigQueryImportLiterals.BP_MISCELLANEOUS_NAME, GoogleBigQueryImportLiterals.BP_MISCELLANEOUS_DESC,
			GoogleBigQueryImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	public static final MessageLiteral MSG_LOADING_DRIVERS = new MessageLiteral(
			"MBI_GOOG_BQ_I0001", GoogleBigQueryImportLiterals.MSG_LOADING_DRIVERS, MessageLiteral.MessageLevel.INFO);
}
