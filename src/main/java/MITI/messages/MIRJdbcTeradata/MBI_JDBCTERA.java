/*
 * Declares the Teradata import bridge's options and one error message as static constants, built
 * once when the class loads. Texts come from JdbcTeradataImportLiterals. prefix() returns
 * "JdbcTeradataImport", the literals class name without its Literals suffix. The class has no port
 * or database option: the connection options are host and user only, followed by the schema.
 */
package MITI.messages.MIRJdbcTeradata;

import MITI.literals.JdbcTeradataImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Teradata import bridge; every text comes from
 * JdbcTeradataImportLiterals.
 */
public class MBI_JDBCTERA {

	private static final String PREFIX = "JdbcTeradataImport";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
			"Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			JdbcTeradataImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcTeradataImportLiterals.BP_DRIVER_LOCATION_DESC,
			JdbcTeradataImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_DBMS_HOST = new BridgeOptionLiteral(
			"Host", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcTeradataImportLiterals.BP_DBMS_HOST_NAME, JdbcTeradataImportLiterals.BP_DBMS_HOST_DESC,
			JdbcTeradataImportLiterals.BP_DBMS_HOST_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
			"User", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcTeradataImportLiterals.BP_USER_NAME, JdbcTeradataImportLiterals.BP_USER_DESC,
			JdbcTeradataImportLiterals.BP_USER_DEFAULT);

	/**
	 * The REPOSITORY_SUBSET schema option takes BP_SCHEMA_DEFAULT, which lacks the TERADATA part
	 * found in its name and description literals.
	 */
	public static final BridgeOptionLiteral BP_TERADATA_SCHEMA = new BridgeOptionLiteral(
			"Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcTeradataImportLiterals.BP_TERADATA_SCHEMA_NAME, JdbcTeradataImportLiterals.BP_TERADATA_SCHEMA_DESC,
			JdbcTeradataImportLiterals.BP_SCHEMA_DEFAULT);

	/**
	 * null replaces a *_DEFAULT constant, so this Miscellaneous option gets no default text from
	 * the literals class.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS_TERADATA = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcTeradataImportLiterals.BP_MISCELLANEOUS_TERADATA_NAME, JdbcTeradataImportLiterals.BP_MISCELLANEOUS_TERADATA_DESC,
			null);

	/**
	 * The E in the identifier matches the ERROR level. 0001 starts this class's message numbering.
	 */
	public static final MessageLiteral ERR_VIEW_ACCESS = new MessageLiteral(
			"MBI_JDBCTERA_E0001", JdbcTeradataImportLiterals.ERR_VIEW_ACCESS, MessageLiteral.MessageLevel.ERROR);
}
