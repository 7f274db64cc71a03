/*
 * Declares the Spanner import bridge's options as static BridgeOptionLiteral constants, built once
 * when the class loads. Each one takes its name, description and default texts from
 * JdbcSpannerImportLiterals. prefix() returns "JdbcSpannerImport", the literals class name without
 * its Literals suffix. Unlike the other JDBC bridges here, there is no driver location, user or
 * schema option. Instead, project, instance and database come first, then a key file and an extra
 * connection line.
 */
package MITI.messages.MIRJdbcSpanner;

import MITI.literals.JdbcSpannerImportLiterals;
import MITI.util.text.BridgeOptionLiteral;

/**
 * Option literals of the Spanner import bridge; every text comes from JdbcSpannerImportLiterals.
 */
public class MBI_JDBCSPANNER {

	private static final String PREFIX = "JdbcSpannerImport";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_PROJECT = new BridgeOptionLiteral(
			"Project", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSpannerImportLiterals.BP_PROJECT_NAME, JdbcSpannerImportLiterals.BP_PROJECT_DESC,
			JdbcSpannerImportLiterals.BP_PROJECT_DEFAULT);

	public static final BridgeOptionLiteral BP_INSTANCE = new BridgeOptionLiteral(
			"Instance", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSpannerImportLiterals.BP_INSTANCE_NAME, JdbcSpannerImportLiterals.BP_INSTANCE_DESC,
			JdbcSpannerImportLiterals.BP_INSTANCE_DEFAULT);

	public static final BridgeOptionLiteral BP_DATABASE = new BridgeOptionLiteral(
			"Database", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSpannerImportLiterals.BP_DATABASE_NAME, JdbcSpannerImportLiterals.BP_DATABASE_DESC,
			JdbcSpannerImportLiterals.BP_DATABASE_DEFAULT);

	/**
	 * This is the only FILE-typed option in this class. Its label names the two key formats it
	 * accepts: p12 or JSON.
	 */
	public static final BridgeOptionLiteral BP_KEY = new BridgeOptionLiteral(
			"Private Key Path (p12 or JSON)", BridgeOptionLiteral.BridgeOptionType.FILE,
			JdbcSpannerImportLiterals.BP_KEY_NAME, JdbcSpannerImportLiterals.BP_KEY_DESC,
			JdbcSpannerImportLiterals.BP_KEY_DEFAULT);

	/**
	 * A STRING option labelled "Extra JDBC line", with its own default text.
	 */
	public static final BridgeOptionLiteral BP_EXTRA = new BridgeOptionLiteral(
			"Extra JDBC line", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSpannerImportLiterals.BP_EXTRA_NAME, JdbcSpannerImportLiterals.BP_EXTRA_DESC,
			JdbcSpannerImportLiterals.BP_EXTRA_DEFAULT);

	/**
	 * Host is declared after the key and extra options, not next to the project, instance and
	 * database options.
	 */
	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral(
			"Host", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSpannerImportLiterals.BP_HOST_NAME, JdbcSpannerImportLiterals.BP_HOST_DESC,
			JdbcSpannerImportLiterals.BP_HOST_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSpannerImportLiterals.BP_MISCELLANEOUS_NAME, JdbcSpannerImportLiterals.BP_MISCELLANEOUS_DESC,
			JdbcSpannerImportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
