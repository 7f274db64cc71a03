/*
 * Declares the PostgreSQL import bridge's options and its warning messages as static constants,
 * built once when the class loads. Options pair a quoted label and an option type with name,
 * description and default texts from JdbcPostgreSqlImportLiterals. Messages pair an identifier
 * with a text from that same class and a level. prefix() returns "JdbcPostgreSqlImport", the
 * literals class name without Literals.
 */
package MITI.messages.MIRJdbcPostgreSql;

import MITI.literals.JdbcPostgreSqlImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the PostgreSQL import bridge; every text comes from
 * JdbcPostgreSqlImportLiterals.
 */
public class MBI_JDBCPOST {

	private static final String PREFIX = "JdbcPostgreSqlImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * The driver location is the only DIRECTORY-typed option here; every other option is STRING,
	 * except the schema.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
			"Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			JdbcPostgreSqlImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcPostgreSqlImportLiterals.BP_DRIVER_LOCATION_DESC,
			JdbcPostgreSqlImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral(
			"Host", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcPostgreSqlImportLiterals.BP_HOST_NAME, JdbcPostgreSqlImportLiterals.BP_HOST_DESC,
			JdbcPostgreSqlImportLiterals.BP_HOST_DEFAULT);

	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral(
			"Port", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcPostgreSqlImportLiterals.BP_PORT_NAME, JdbcPostgreSqlImportLiterals.BP_PORT_DESC,
			JdbcPostgreSqlImportLiterals.BP_PORT_DEFAULT);

	public static final BridgeOptionLiteral BP_DATABASE = new BridgeOptionLiteral(
			"Database", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcPostgreSqlImportLiterals.BP_DATABASE_NAME, JdbcPostgreSqlImportLiterals.BP_DATABASE_DESC,
			JdbcPostgreSqlImportLiterals.BP_DATABASE_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
			"User", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcPostgreSqlImportLiterals.BP_USER_NAME, JdbcPostgreSqlImportLiterals.BP_USER_DESC,
			JdbcPostgreSqlImportLiterals.BP_USER_DEFAULT);

	/**
	 * null is passed where the other options pass a *_DEFAULT constant, so the schema gets no
	 * default text from the literals class.
	 */
	public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral(
			"Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcPostgreSqlImportLiterals.BP_SCHEMA_NAME, JdbcPostgreSqlImportLiterals.BP_SCHEMA_DESC,
			null);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcPostgreSqlImportLiterals.BP_MISCELLANEOUS_NAME, JdbcPostgreSqlImportLiterals.BP_MISCELLANEOUS_DESC,
			JdbcPostgreSqlImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * Identifiers follow the pattern class name, level letter (W for WARNING), then a four-digit
	 * running number. A further warning would therefore take MBI_JDBCPOST_W0003.
	 */
	public static final MessageLiteral PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET = new MessageLiteral(
			"MBI_JDBCPOST_W0001", JdbcPostgreSqlImportLiterals.PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET, MessageLiteral.MessageLevel.WARNING);

	/**
	 * This is the second warning in the sequence. Its letter W matches its WARNING level.
	 */
	public static final MessageLiteral WRN_WILL_SCHEMA_LOADING_AGAIN = new MessageLiteral(
			"MBI_JDBCPOST_W0002", JdbcPostgreSqlImportLiterals.WRN_WILL_SCHEMA_LOADING_AGAIN, MessageLiteral.MessageLevel.WARNING);
}
