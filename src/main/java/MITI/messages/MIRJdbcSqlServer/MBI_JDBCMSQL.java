/*
 * Declares the SQL Server import bridge's options and one warning message as static constants,
 * built once when the class loads. Options combine a quoted label, an option type, and name,
 * description and default texts from JdbcSqlServerImportLiterals. prefix() returns
 * "JdbcSqlServerImport", the literals class name without its Literals suffix. Most option fields
 * carry an MSSQL part in their names, but the driver location and miscellaneous fields do not.
 */
package MITI.messages.MIRJdbcSqlServer;

import MITI.literals.JdbcSqlServerImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the SQL Server import bridge; every text comes from
 * JdbcSqlServerImportLiterals.
 */
public class MBI_JDBCMSQL {

	private static final String PREFIX = "JdbcSqlServerImport";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
			"Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			JdbcSqlServerImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcSqlServerImportLiterals.BP_DRIVER_LOCATION_DESC,
			JdbcSqlServerImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_MSSQL_HOST = new BridgeOptionLiteral(
			"Host", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSqlServerImportLiterals.BP_MSSQL_HOST_NAME, JdbcSqlServerImportLiterals.BP_MSSQL_HOST_DESC,
			JdbcSqlServerImportLiterals.BP_MSSQL_HOST_DEFAULT);

	public static final BridgeOptionLiteral BP_MSSQL_PORT = new BridgeOptionLiteral(
			"Port", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSqlServerImportLiterals.BP_MSSQL_PORT_NAME, JdbcSqlServerImportLiterals.BP_MSSQL_PORT_DESC,
			JdbcSqlServerImportLiterals.BP_MSSQL_PORT_DEFAULT);

	/**
	 * The field and its literals are named SERVICE, while the quoted label reads "Instance".
	 * Search by both names when changing it.
	 */
	public static final BridgeOptionLiteral BP_MSSQL_SERVICE = new BridgeOptionLiteral(
			"Instance", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSqlServerImportLiterals.BP_MSSQL_SERVICE_NAME, JdbcSqlServerImportLiterals.BP_MSSQL_SERVICE_DESC,
			JdbcSqlServerImportLiterals.BP_MSSQL_SERVICE_DEFAULT);

	/**
	 * Its name and description use the MSSQL-named literals, but the default is BP_USER_DEFAULT,
	 * which lacks the MSSQL part.
	 */
	public static final BridgeOptionLiteral BP_MSSQL_USER = new BridgeOptionLiteral(
			"User", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSqlServerImportLiterals.BP_MSSQL_USER_NAME, JdbcSqlServerImportLiterals.BP_MSSQL_USER_DESC,
			JdbcSqlServerImportLiterals.BP_USER_DEFAULT);

	/**
	 * Database, schema and procedures all pass null instead of a *_DEFAULT constant. None of them
	 * gets a default text from the literals class.
	 */
	public static final BridgeOptionLiteral BP_MSSQL_DATABASE = new BridgeOptionLiteral(
			"Database", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSqlServerImportLiterals.BP_MSSQL_DATABASE_NAME, JdbcSqlServerImportLiterals.BP_MSSQL_DATABASE_DESC,
			null);

	public static final BridgeOptionLiteral BP_MSSQL_SCHEMA = new BridgeOptionLiteral(
			"Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcSqlServerImportLiterals.BP_MSSQL_SCHEMA_NAME, JdbcSqlServerImportLiterals.BP_MSSQL_SCHEMA_DESC,
			null);

	/**
	 * Like the schema, stored procedures and functions are a REPOSITORY_SUBSET option. This makes
	 * two options of that type in this class.
	 */
	public static final BridgeOptionLiteral BP_MSSQL_PROCEDURES = new BridgeOptionLiteral(
			"Stored Procedures, Functions", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcSqlServerImportLiterals.BP_MSSQL_PROCEDURES_NAME, JdbcSqlServerImportLiterals.BP_MSSQL_PROCEDURES_DESC,
			null);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSqlServerImportLiterals.BP_MISCELLANEOUS_NAME, JdbcSqlServerImportLiterals.BP_MISCELLANEOUS_DESC,
			JdbcSqlServerImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * The only message in this class. Its identifier is the class name, W for its WARNING level,
	 * and the running number 0001.
	 */
	public static final MessageLiteral MSG_SEVERAL_DB_SPECIFIED = new MessageLiteral(
			"MBI_JDBCMSQL_W0001", JdbcSqlServerImportLiterals.MSG_SEVERAL_DB_SPECIFIED, MessageLiteral.MessageLevel.WARNING);
}
