/*
 * Defines the Denodo import bridge's user-facing text as one singleton collection of keyed
 * literals. The collection covers the bridge description, the name, description and default of
 * each bridge parameter, and the progress, debug and error messages. A private constructor names
 * the collection, and one static instance holds it. Each public constant is an inner TextLiteral
 * bound to that instance through COLLECTION.new, pairing a lowercase key that mirrors the
 * constant's name with its default English text. Static fields initialize in source order, so the
 * instance must stay declared above every literal; otherwise COLLECTION.new would run on a null
 * outer instance and throw NullPointerException.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * The constructor is private and no factory is shown, so the static COLLECTION field is the only
 * instance, and it is reached only through the literals built on it.
 */
public class DenodoImportLiterals extends TextLiteralCollection
{
	/// <summary> Private constructor for singleton pattern. </summary>
	private DenodoImportLiterals()
	{
		// The name passed to the base class identifies this collection, and every literal below is
		// created against this one instance, so they all share it.
		super( "DenodoImport" );
	}

	/// <summary> Instance for singleton pattern. </summary>
	private static TextLiteralCollection COLLECTION = new DenodoImportLiterals();

	// BEGIN Common strings used in BridgeSpecs ================================================
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_DENODO_IMPORT_DESCRIPTION				= COLLECTION.new TextLiteral( "bridge_spec_denodo_import_description", "Imports metadata from a DENODO Platform using JDBC.\nThe ${BridgeLib.import_bridge_name} imports the following data sources and views:\n- data sources: JDBC, delimited file (data route: Local)\n- views: base view, materialized view, derived views (join view, union view, minus view, intersection view, selection view, interface view)\n\n${BridgeLib.bridge_spec_common_requirements_header}\nUser Privilege Requirements:\nYou can use any custom read only user with at least the following privileges:\n - Connect, Metadata, and Read privileges are required to read metadata\n - Admin privilege is required to read metadata about data sources that you did not create/own (without the data source metadata, the Denodo model cannot stitch views to their source models)\n - Write privilege is required for Denodo version 7 (or newer) to obtain the SQL used to create a view (to execute the command DESC VQL VIEW etc.)\n\nJava Requirements:\nYou may need to use the Miscellaneous parameter to specify a Java environment supported by Denodo Virtual DataPort, if the default JVM is not compatible (OpenJDK 11 instead of Oracle JVM 8) (e.g. -jre \"c:\\Program Files\\Java\\jre1.8.0_211\\bin\\javaw.exe\").\n \n${BridgeLib.bridge_spec_common_faq_header}\nQ: What Denodo patches must be applied?\nA: For Denodo Platform 6.0 only, you must apply patch 20171205 or newer.\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}" );
	// END Common strings used in BridgeSpecs   ================================================

	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_NAME				= COLLECTION.new TextLiteral( "bp_driver_location_name", "Driver location" );
	/**
	 * Driver location, URL, user, password, database, views and miscellaneous each use the same
	 * trio of constants: display name, then description, then default. This description names the
	 * required driver class, its display name and the jar's path under the Denodo home, so update
	 * it if that driver requirement changes.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DESC				= COLLECTION.new TextLiteral( "bp_driver_location_desc", "This parameter is optional.\n\nThe JDBC driver located in the directory <DENODO_HOME>/tools/client-drivers/jdbc/denodo-vdp-jdbcdriver.jar\n\nThe 'com.denodo.vdp.jdbc.Driver' JDBC driver with the 'Denodo Native Driver' name is required." );
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DEFAULT			= COLLECTION.new TextLiteral( "bp_driver_location_default", "" );
	public static final TextLiteralCollection.TextLiteral BP_URL_DENODO_NAME					= COLLECTION.new TextLiteral( "bp_url_denodo_name", "JDBC connection URL" );
	/**
	 * The URL text makes the database name mandatory and shows non-ASCII names percent-encoded. In
	 * its example, the three-character name becomes nine escaped bytes, three per character.
	 */
	public static final TextLiteralCollection.TextLiteral BP_URL_DENODO_DESC					= COLLECTION.new TextLiteral( "bp_url_denodo_desc", "Syntax of the JDBC connection URL:\njdbc:vdb://<hostName>:<port>/<databaseName>[?<paramName>=<paramValue> [&<paramName>=<paramValue>]* ]\nThe name of the database is mandatory.\nFor example:\nJDBC connection URL sample\njdbc:vdb://localhost:9999/admin?queryTimeout=100000&chunkTimeout=1000&userAgent=myApplication&autoCommit=true\n\nIf the name of the database contains non-ASCII characters, they have to be URL-encoded, e.g.\nThe name of the database is \"テスト\", the connection URL to the database will be the following:\njdbc:vdb://localhost:9999/%E3%83%86%E3%82%B9%E3%83%88?queryTimeout=900000&chunkTimeout=1000&userAgent=myApplication&autoCommit=true" );
	public static final TextLiteralCollection.TextLiteral BP_URL_DENODO_DEFAULT					= COLLECTION.new TextLiteral( "bp_url_denodo_default", "" );
	public static final TextLiteralCollection.TextLiteral BP_USER_NAME							= COLLECTION.new TextLiteral( "bp_user_name", "User" );
	public static final TextLiteralCollection.TextLiteral BP_USER_DESC							= COLLECTION.new TextLiteral( "bp_user_desc", "The database user name on whose behalf the connection is being made." );
	public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT						= COLLECTION.new TextLiteral( "bp_user_default", "" );
	public static final TextLiteralCollection.TextLiteral BP_PASSWORD_NAME						= COLLECTION.new TextLiteral( "bp_password_name", "Password" );
	public static final TextLiteralCollection.TextLiteral BP_PASSWORD_DESC						= COLLECTION.new TextLiteral( "bp_password_desc", "The database user's password on whose behalf the connection is being made." );
	public static final TextLiteralCollection.TextLiteral BP_PASSWORD_DEFAULT					= COLLECTION.new TextLiteral( "bp_password_default", "" );
	public static final TextLiteralCollection.TextLiteral BP_DENODO_DATABASE_NAME				= COLLECTION.new TextLiteral( "bp_denodo_database_name", "Database" );
	public static final TextLiteralCollection.TextLiteral BP_DENODO_DATABASE_DESC				= COLLECTION.new TextLiteral( "bp_denodo_database_desc", "Name of the database you would like to import." );
	public static final TextLiteralCollection.TextLiteral BP_DENODO_DATABASE_DEFAULT			= COLLECTION.new TextLiteral( "bp_denodo_database_default", "" );
	public static final TextLiteralCollection.TextLiteral BP_DENODO_VIEWS_NAME					= COLLECTION.new TextLiteral( "bp_denodo_views_name", "Views" );
	/**
	 * Documents the filter syntax users type: semicolon-separated patterns where '%' matches any
	 * run of text, including none, and '_' matches exactly one character, with a 'NOT' prefix
	 * marking an exclusion. By that text, "A%; NOT %test" imports a view named Abc but leaves out
	 * Alpha_test, which starts with A but ends with test.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DENODO_VIEWS_DESC					= COLLECTION.new TextLiteral( "bp_denodo_views_desc", "Views you would like to import.\nWhen this parameter is empty all available non-system Views are imported.\nUse semicolons to separate View names in the list (e.g. view1;view2).\n\nYou can specify view name patterns using '%', '_' or 'NOT' keywords.\n'%': represents a segment of text of any length, including an empty text.\n'_': represents any character (only one character).\n\nPatterns support inclusions and exclusions, e.g.\n\"A%; %B; %C%; D\" that tries to get view names that:\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\nTo exclude a pattern, prefix it with 'NOT', e.g.\n\"A%; NOT %test\"\nThis imports views with name started with 'A' and not ended with 'test'" );
	public static final TextLiteralCollection.TextLiteral BP_DENODO_VIEWS_DEFAULT				= COLLECTION.new TextLiteral( "bp_denodo_views_default", "" );
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME					= COLLECTION.new TextLiteral( "bp_miscellaneous_name", "Miscellaneous" );
	/**
	 * Only the -s option is specific to this bridge; the text before it is a ${BridgeLib...} token
	 * for the common import options.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC					= COLLECTION.new TextLiteral( "bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}\n\nDENODO OPTIONS\n-s\nImport system objects that are skipped by default." );
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT				= COLLECTION.new TextLiteral( "bp_miscellaneous_default", "" );
	/**
	 * Takes one argument in {0}.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_LOADING_METADATA_FROM_DENODO		= COLLECTION.new TextLiteral( "msg_loading_metadata_from_denodo", "Loading metadata from '{0}'." );
	public static final TextLiteralCollection.TextLiteral MSG_SET_MODELPROP						= COLLECTION.new TextLiteral( "msg_set_modelprop", "Setting model properties" );
	/**
	 * {0} receives the SQL error and {1} the query that failed, in that order, so callers must
	 * pass both.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_SQL_QUERY_FAILED					= COLLECTION.new TextLiteral( "err_sql_query_failed", "SQL error ({0}) occurred when executing the query: {1}." );
	/**
	 * {0} is the missing driver's name; the text sends users to the 'Driver location' parameter,
	 * so keep this wording aligned with that parameter's display name.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_LOAD_DRIVER_FAILED				= COLLECTION.new TextLiteral( "msg_load_driver_failed", "The required JDBC driver, '{0}' is missing. Please consult the 'Driver location' configuration parameter for instructions on how to make the Driver available to the application." );
	public static final TextLiteralCollection.TextLiteral DBG_CONNECTED							= COLLECTION.new TextLiteral( "dbg_connected", "Connected." );
	public static final TextLiteralCollection.TextLiteral MSG_TEST_EXECUTED						= COLLECTION.new TextLiteral( "msg_test_executed", "Testing the database connection" );
	/**
	 * {0} is the database name that was not found.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_DATABASE_DOESNT_EXIST			= COLLECTION.new TextLiteral( "msg_database_doesnt_exist", "The database '{0}' doesn't exist." );
	/**
	 * Four placeholders in fixed order: name, version string, major number, minor number.
	 * MSG_DENODO_INFO below uses the same order, so callers can pass matching arguments to either
	 * message.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_DRIVER_INFO						= COLLECTION.new TextLiteral( "msg_driver_info", "Found JDBC driver '{0}'. Version: '{1}' (major:{2} minor:{3})" );
	public static final TextLiteralCollection.TextLiteral MSG_DENODO_INFO						= COLLECTION.new TextLiteral( "msg_denodo_info", "Loaded '{0}' version: '{1}' (major:{2} minor:{3})" );
	/**
	 * Has no placeholders; the patch it names matches the FAQ answer in the bridge description, so
	 * change both together.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_UNSUPPORTED_VERSION				= COLLECTION.new TextLiteral( "err_unsupported_version", "Unsupported version of Denodo. Please, apply patch 20171205 or newer to Denodo Platform." );
}
