/*
 * Declares the Sybase import bridge's options as static BridgeOptionLiteral constants, built once
 * when the class loads. Each one pairs a quoted label and an option type with name, description
 * and default texts from JdbcSybaseImportLiterals. prefix() returns "JdbcSybaseImport", the
 * literals class name without its Literals suffix. Field names mix SYBASE prefixes, SYBASE
 * suffixes and plain forms, so search for the exact name before editing.
 */
package MITI.messages.MIRJdbcSybase;

import MITI.literals.JdbcSybaseImportLiterals;
import MITI.util.text.BridgeOptionLiteral;

/**
 * Option literals of the Sybase import bridge; every text comes from JdbcSybaseImportLiterals.
 */
public class MBI_JDBCSYBS {

	private static final String PREFIX = "JdbcSybaseImport";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
			"Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			JdbcSybaseImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcSybaseImportLiterals.BP_DRIVER_LOCATION_DESC,
			JdbcSybaseImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	/**
	 * Host and port put SYBASE at the end of their names. Database and schema put it after BP_.
	 */
	public static final BridgeOptionLiteral BP_HOST_SYBASE = new BridgeOptionLiteral(
			"Host", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSybaseImportLiterals.BP_HOST_SYBASE_NAME, JdbcSybaseImportLiterals.BP_HOST_SYBASE_DESC,
			JdbcSybaseImportLiterals.BP_HOST_SYBASE_DEFAULT);

	public static final BridgeOptionLiteral BP_PORT_SYBASE = new BridgeOptionLiteral(
			"Port", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSybaseImportLiterals.BP_PORT_SYBASE_NAME, JdbcSybaseImportLiterals.BP_PORT_SYBASE_DESC,
			JdbcSybaseImportLiterals.BP_PORT_SYBASE_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
			"User", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSybaseImportLiterals.BP_USER_NAME, JdbcSybaseImportLiterals.BP_USER_DESC,
			JdbcSybaseImportLiterals.BP_USER_DEFAULT);

	/**
	 * The default comes from BP_CATALOG_JDBC_DEFAULT, a constant not named after this database
	 * option.
	 */
	public static final BridgeOptionLiteral BP_SYBASE_DATABASE = new BridgeOptionLiteral(
			"Database", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSybaseImportLiterals.BP_SYBASE_DATABASE_NAME, JdbcSybaseImportLiterals.BP_SYBASE_DATABASE_DESC,
			JdbcSybaseImportLiterals.BP_CATALOG_JDBC_DEFAULT);

	/**
	 * Typed REPOSITORY_SUBSET. The default is BP_SCHEMA_JDBC_DEFAULT rather than a SYBASE-named
	 * constant.
	 */
	public static final BridgeOptionLiteral BP_SYBASE_SCHEMA = new BridgeOptionLiteral(
			"Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcSybaseImportLiterals.BP_SYBASE_SCHEMA_NAME, JdbcSybaseImportLiterals.BP_SYBASE_SCHEMA_DESC,
			JdbcSybaseImportLiterals.BP_SCHEMA_JDBC_DEFAULT);

	/**
	 * Miscellaneous is the last option, a STRING with the default BP_MISCELLANEOUS_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSybaseImportLiterals.BP_MISCELLANEOUS_NAME, JdbcSybaseImportLiterals.BP_MISCELLANEOUS_DESC,
			JdbcSybaseImportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
