/*
 * Declares the DB2 import bridge's options as static BridgeOptionLiteral constants, built once
 * when the class loads. Each constant is made from a quoted label, an option type, and the name,
 * description and default texts held in JdbcDb2ImportLiterals. prefix() returns the fixed key text
 * "JdbcDb2Import", which is the literals class name without its Literals suffix.
 */
package MITI.messages.MIRJdbcDb2;

import MITI.literals.JdbcDb2ImportLiterals;
import MITI.util.text.BridgeOptionLiteral;

/**
 * Option literals of the DB2 import bridge; every text comes from JdbcDb2ImportLiterals.
 */
public class MBI_JDBC4_DB2 {

	private static final String PREFIX = "JdbcDb2Import";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Typed DIRECTORY rather than STRING, unlike the host, port, database and user options that
	 * follow.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
			"Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			JdbcDb2ImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcDb2ImportLiterals.BP_DRIVER_LOCATION_DESC,
			JdbcDb2ImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral(
			"Host", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcDb2ImportLiterals.BP_HOST_NAME, JdbcDb2ImportLiterals.BP_HOST_DESC,
			JdbcDb2ImportLiterals.BP_HOST_DEFAULT);

	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral(
			"Port", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcDb2ImportLiterals.BP_PORT_NAME, JdbcDb2ImportLiterals.BP_PORT_DESC,
			JdbcDb2ImportLiterals.BP_PORT_DEFAULT);

	public static final BridgeOptionLiteral BP_DATABASE_NAME = new BridgeOptionLiteral(
			"Database", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcDb2ImportLiterals.BP_DATABASE_NAME_NAME, JdbcDb2ImportLiterals.BP_DATABASE_NAME_DESC,
			JdbcDb2ImportLiterals.BP_DATABASE_NAME_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
			"User", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcDb2ImportLiterals.BP_USER_NAME, JdbcDb2ImportLiterals.BP_USER_DESC,
			JdbcDb2ImportLiterals.BP_USER_DEFAULT);

	/**
	 * Typed REPOSITORY_SUBSET. Its default comes from BP_SCHEMA_DEFAULT, not from a DB2-named
	 * constant, so renaming that literal means changing this reference too.
	 */
	public static final BridgeOptionLiteral BP_DB2_SCHEMA = new BridgeOptionLiteral(
			"Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcDb2ImportLiterals.BP_DB2_SCHEMA_NAME, JdbcDb2ImportLiterals.BP_DB2_SCHEMA_DESC,
			JdbcDb2ImportLiterals.BP_SCHEMA_DEFAULT);

	/**
	 * Miscellaneous is the last of the seven options and is a STRING option with its own default
	 * text.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcDb2ImportLiterals.BP_MISCELLANEOUS_NAME, JdbcDb2ImportLiterals.BP_MISCELLANEOUS_DESC,
			JdbcDb2ImportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
