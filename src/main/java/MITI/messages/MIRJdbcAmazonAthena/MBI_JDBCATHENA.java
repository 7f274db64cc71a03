/*
 * Declares five bridge option literals for an Athena JDBC import, and keeps a fixed prefix string
 * that prefix() returns. Each literal is built once at class load from a label, an option type and
 * the name, description and default texts in JdbcAmazonAthenaImportLiterals. The class keeps no
 * other state and needs no call order.
 */
package MITI.messages.MIRJdbcAmazonAthena;

import MITI.literals.JdbcAmazonAthenaImportLiterals;
import MITI.util.text.BridgeOptionLiteral;

/**
 * Option literals of the Amazon Athena import bridge; every text comes from
 * JdbcAmazonAthenaImportLiterals.
 */
public class MBI_JDBCATHENA {

	/**
	 * Private, so callers can read it only through prefix(); changing it changes what every caller
	 * of prefix() receives.
	 */
	private static final String PREFIX = "JdbcAmazonAthenaImport";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_S3_LOCATION = new BridgeOptionLiteral(
			"S3 location", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcAmazonAthenaImportLiterals.BP_S3_LOCATION_NAME, JdbcAmazonAthenaImportLiterals.BP_S3_LOCATION_DESC,
			JdbcAmazonAthenaImportLiterals.BP_S3_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_REGION = new BridgeOptionLiteral(
			"AWS region", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcAmazonAthenaImportLiterals.BP_REGION_NAME, JdbcAmazonAthenaImportLiterals.BP_REGION_DESC,
			JdbcAmazonAthenaImportLiterals.BP_REGION_DEFAULT);

	/**
	 * The only option here typed REPOSITORY_SUBSET; the other four are STRING.
	 */
	public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral(
			"Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcAmazonAthenaImportLiterals.BP_SCHEMA_NAME, JdbcAmazonAthenaImportLiterals.BP_SCHEMA_DESC,
			JdbcAmazonAthenaImportLiterals.BP_SCHEMA_DEFAULT);

	/**
	 * The field is named BP_KEY, but its name, description and default come from the
	 * BP_ACCESS_KEY_* texts, so search for both names.
	 */
	public static final BridgeOptionLiteral BP_KEY = new BridgeOptionLiteral(
			"Access key ID", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcAmazonAthenaImportLiterals.BP_ACCESS_KEY_NAME, JdbcAmazonAthenaImportLiterals.BP_ACCESS_KEY_DESC,
			JdbcAmazonAthenaImportLiterals.BP_ACCESS_KEY_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcAmazonAthenaImportLiterals.BP_MISCELLANEOUS_NAME, JdbcAmazonAthenaImportLiterals.BP_MISCELLANEOUS_DESC,
			JdbcAmazonAthenaImportLiterals.BP_MISCELLANEOUS_DEFAULT);

}
