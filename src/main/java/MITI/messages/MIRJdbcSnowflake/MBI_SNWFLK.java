/*
 * Declares the Snowflake import bridge's options as static BridgeOptionLiteral constants, built
 * once when the class loads. Each constant takes its name, description and default from
 * JdbcSnowflakeImportLiterals, along with a quoted label and an option type. prefix() returns
 * "JdbcSnowflakeImport", the literals class name without its Literals suffix. There is no port
 * option; a warehouse option sits between host and database.
 */
package MITI.messages.MIRJdbcSnowflake;

import MITI.literals.JdbcSnowflakeImportLiterals;
import MITI.util.text.BridgeOptionLiteral;

/**
 * Option literals of the Snowflake import bridge; every text comes from
 * JdbcSnowflakeImportLiterals.
 */
public class MBI_SNWFLK {

	private static final String PREFIX = "JdbcSnowflakeImport";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
			"Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			JdbcSnowflakeImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcSnowflakeImportLiterals.BP_DRIVER_LOCATION_DESC,
			JdbcSnowflakeImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral(
			"Host", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSnowflakeImportLiterals.BP_HOST_NAME, JdbcSnowflakeImportLiterals.BP_HOST_DESC,
			JdbcSnowflakeImportLiterals.BP_HOST_DEFAULT);

	/**
	 * The warehouse passes null instead of a *_DEFAULT constant, so no default text comes from
	 * JdbcSnowflakeImportLiterals.
	 */
	public static final BridgeOptionLiteral BP_WAREHOUSE = new BridgeOptionLiteral(
			"Warehouse", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSnowflakeImportLiterals.BP_WAREHOUSE_NAME, JdbcSnowflakeImportLiterals.BP_WAREHOUSE_DESC,
			null);

	public static final BridgeOptionLiteral BP_DATABASE = new BridgeOptionLiteral(
			"Database", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSnowflakeImportLiterals.BP_DATABASE_NAME, JdbcSnowflakeImportLiterals.BP_DATABASE_DESC,
			JdbcSnowflakeImportLiterals.BP_DATABASE_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
			"User", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSnowflakeImportLiterals.BP_USER_NAME, JdbcSnowflakeImportLiterals.BP_USER_DESC,
			JdbcSnowflakeImportLiterals.BP_USER_DEFAULT);

	/**
	 * Typed REPOSITORY_SUBSET. Like the warehouse, it is built with a null default.
	 */
	public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral(
			"Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcSnowflakeImportLiterals.BP_SCHEMA_NAME, JdbcSnowflakeImportLiterals.BP_SCHEMA_DESC,
			null);

	/**
	 * The last option is a STRING with the default BP_MISCELLANEOUS_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSnowflakeImportLiterals.BP_MISCELLANEOUS_NAME, JdbcSnowflakeImportLiterals.BP_MISCELLANEOUS_DESC,
			JdbcSnowflakeImportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
