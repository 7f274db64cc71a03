/*
 * Holds, as static constants built once when the class loads, the option descriptors and numbered
 * log messages of the Hive import. Each BridgeOptionLiteral joins a quoted label and a value kind
 * (STRING, FILE, DIRECTORY or REPOSITORY_SUBSET) with a name and description from
 * ApacheHiveImportLiterals. It also takes a default from that class or null. Each MessageLiteral
 * joins a code, a text and a severity level. Nothing here changes after loading, and the only
 * method returns the private prefix constant.
 */
package MITI.messages.MIRApacheHive;

import MITI.literals.ApacheHiveImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Hive import bridges; every text comes from
 * ApacheHiveImportLiterals.
 */
public class MBI_APCHHIVE {

	/**
	 * Kept private and reached only through prefix(), so the string can be edited here without
	 * touching callers that use the method.
	 */
	private static final String PREFIX = "ApacheHiveImport";

	/**
	 * Returns PREFIX unchanged on every call; there is no setter, so the value cannot change at
	 * run time.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Only the quoted label and the STRING kind are fixed here. Name, description and default come
	 * from ApacheHiveImportLiterals, so user-visible text for this option is edited in that class.
	 */
	public static final BridgeOptionLiteral BP_HIVE_URL = new BridgeOptionLiteral(
			"URL", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_HIVE_URL_NAME, ApacheHiveImportLiterals.BP_HIVE_URL_DESC,
			ApacheHiveImportLiterals.BP_HIVE_URL_DEFAULT);

	/**
	 * Passes null as the default, so this option gets no default text, unlike the URL option
	 * above. Password, user proxy, schema, table, SerDe jars, metastore user and metastore
	 * password do the same.
	 */
	public static final BridgeOptionLiteral BP_HIVE_USER = new BridgeOptionLiteral(
			"User", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_HIVE_USER_NAME, ApacheHiveImportLiterals.BP_HIVE_USER_DESC,
			null);

	public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral(
			"Password", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_PASSWORD_NAME, ApacheHiveImportLiterals.BP_PASSWORD_DESC,
			null);

	/**
	 * Declared as FILE rather than STRING, so the option kind, not the label, says the value names
	 * a file. Its default comes from the literals class, like the Kerberos configuration file
	 * option below.
	 */
	public static final BridgeOptionLiteral BP_KERBEROS_KEYTAB_FILE = new BridgeOptionLiteral(
			"Keytab file", BridgeOptionLiteral.BridgeOptionType.FILE,
			ApacheHiveImportLiterals.BP_KERBEROS_KEYTAB_FILE_NAME, ApacheHiveImportLiterals.BP_KERBEROS_KEYTAB_FILE_DESC,
			ApacheHiveImportLiterals.BP_KERBEROS_KEYTAB_FILE_DEFAULT);

	public static final BridgeOptionLiteral BP_KERBEROS_USER_PROXY = new BridgeOptionLiteral(
			"User proxy", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_KERBEROS_USER_PROXY_NAME, ApacheHiveImportLiterals.BP_KERBEROS_USER_PROXY_DESC,
			null);

	/**
	 * The only option in this class of kind REPOSITORY_SUBSET; all others are STRING, FILE or
	 * DIRECTORY, and the table option right after it is plain STRING.
	 */
	public static final BridgeOptionLiteral BP_HIVE_SCHEMA = new BridgeOptionLiteral(
			"Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			ApacheHiveImportLiterals.BP_HIVE_SCHEMA_NAME, ApacheHiveImportLiterals.BP_HIVE_SCHEMA_DESC,
			null);

	public static final BridgeOptionLiteral BP_HIVE_TABLE = new BridgeOptionLiteral(
			"Table", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_HIVE_TABLE_NAME, ApacheHiveImportLiterals.BP_HIVE_TABLE_DESC,
			null);

	public static final BridgeOptionLiteral BP_HIVE_SERDE_JARS = new BridgeOptionLiteral(
			"SerDe jars list", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_HIVE_SERDE_JARS_NAME, ApacheHiveImportLiterals.BP_HIVE_SERDE_JARS_DESC,
			null);

	/**
	 * One of two DIRECTORY options, with BP_JDBC_DRIVER_DIR below; both take their defaults from
	 * the literals class.
	 */
	public static final BridgeOptionLiteral BP_JAVA_DRIVER_DIR = new BridgeOptionLiteral(
			"Java library directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			ApacheHiveImportLiterals.BP_JAVA_DRIVER_DIR_NAME, ApacheHiveImportLiterals.BP_JAVA_DRIVER_DIR_DESC,
			ApacheHiveImportLiterals.BP_JAVA_DRIVER_DIR_DEFAULT);

	public static final BridgeOptionLiteral BP_KERBEROS_CONFIG_FILE = new BridgeOptionLiteral(
			"Kerberos configuration file", BridgeOptionLiteral.BridgeOptionType.FILE,
			ApacheHiveImportLiterals.BP_KERBEROS_CONFIG_FILE_NAME, ApacheHiveImportLiterals.BP_KERBEROS_CONFIG_FILE_DESC,
			ApacheHiveImportLiterals.BP_KERBEROS_CONFIG_FILE_DEFAULT);

	public static final BridgeOptionLiteral BP_JDBC_DRIVER_DIR = new BridgeOptionLiteral(
			"Metastore JDBC driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			ApacheHiveImportLiterals.BP_JDBC_DRIVER_DIR_NAME, ApacheHiveImportLiterals.BP_JDBC_DRIVER_DIR_DESC,
			ApacheHiveImportLiterals.BP_JDBC_DRIVER_DIR_DEFAULT);

	/**
	 * This label and the next two end in an asterisk that is part of the string itself; no other
	 * option label in this class does.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_CLASS = new BridgeOptionLiteral(
			"Metastore JDBC driver class*", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_DRIVER_CLASS_NAME, ApacheHiveImportLiterals.BP_DRIVER_CLASS_DESC,
			ApacheHiveImportLiterals.BP_DRIVER_CLASS_DEFAULT);

	public static final BridgeOptionLiteral BP_JDBC_URL = new BridgeOptionLiteral(
			"Metastore JDBC URL*", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_JDBC_URL_NAME, ApacheHiveImportLiterals.BP_JDBC_URL_DESC,
			ApacheHiveImportLiterals.BP_JDBC_URL_DEFAULT);

	public static final BridgeOptionLiteral BP_METASTORE_DBNAME = new BridgeOptionLiteral(
			"Metastore database name*", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_METASTORE_DBNAME_NAME, ApacheHiveImportLiterals.BP_METASTORE_DBNAME_DESC,
			ApacheHiveImportLiterals.BP_METASTORE_DBNAME_DEFAULT);

	/**
	 * Metastore credentials are options separate from BP_HIVE_USER and BP_PASSWORD above, each
	 * with its own literal keys and a null default.
	 */
	public static final BridgeOptionLiteral BP_HIVE_USER_META = new BridgeOptionLiteral(
			"Metastore user", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_HIVE_USER_META_NAME, ApacheHiveImportLiterals.BP_HIVE_USER_META_DESC,
			null);

	public static final BridgeOptionLiteral BP_PASSWORD_META = new BridgeOptionLiteral(
			"Metastore password", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_PASSWORD_META_NAME, ApacheHiveImportLiterals.BP_PASSWORD_META_DESC,
			null);

	/**
	 * Last option declared; unlike the credential options, it takes its default text from the
	 * literals class.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			ApacheHiveImportLiterals.BP_MISCELLANEOUS_NAME, ApacheHiveImportLiterals.BP_MISCELLANEOUS_DESC,
			ApacheHiveImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	public static final MessageLiteral ERR_EXECUTING_QUERY_FAILED = new MessageLiteral(
			"MBI_APCHHIVE_E0001", ApacheHiveImportLiterals.ERR_EXECUTING_QUERY_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_REMOTE_JAR_NOT_FOUND = new MessageLiteral(
			"MBI_APCHHIVE_E0002", ApacheHiveImportLiterals.ERR_REMOTE_JAR_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);

	/**
	 * The level is set by the third argument, not by the name prefix. This MSG_ constant is INFO,
	 * but MSG_CONNECTION_FAILED just below is ERROR with code letter E.
	 */
	public static final MessageLiteral MSG_DRIVER_INFO = new MessageLiteral(
			"MBI_APCHHIVE_I0003", ApacheHiveImportLiterals.MSG_DRIVER_INFO, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CONNECTION_FAILED = new MessageLiteral(
			"MBI_APCHHIVE_E0004", ApacheHiveImportLiterals.MSG_CONNECTION_FAILED, MessageLiteral.MessageLevel.ERROR);

	/**
	 * The only DEBUG message in this class, hence the D in "MBI_APCHHIVE_D0005".
	 */
	public static final MessageLiteral DBG_CONNECTED = new MessageLiteral(
			"MBI_APCHHIVE_D0005", ApacheHiveImportLiterals.DBG_CONNECTED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral MSG_LOADING_SCHEMAS = new MessageLiteral(
			"MBI_APCHHIVE_I0006", ApacheHiveImportLiterals.MSG_LOADING_SCHEMAS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_CLASSIFIERS = new MessageLiteral(
			"MBI_APCHHIVE_I0007", ApacheHiveImportLiterals.MSG_LOADING_CLASSIFIERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_METADATA_FROM_DBMS = new MessageLiteral(
			"MBI_APCHHIVE_I0008", ApacheHiveImportLiterals.MSG_LOADING_METADATA_FROM_DBMS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral ERR_NAME_COLLISION = new MessageLiteral(
			"MBI_APCHHIVE_E0009", ApacheHiveImportLiterals.ERR_NAME_COLLISION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_SET_MODELPROP = new MessageLiteral(
			"MBI_APCHHIVE_I0010", ApacheHiveImportLiterals.MSG_SET_MODELPROP, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_METAORIGIN = new MessageLiteral(
			"MBI_APCHHIVE_I0011", ApacheHiveImportLiterals.MSG_CREATING_METAORIGIN, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_CLASSFIERS = new MessageLiteral(
			"MBI_APCHHIVE_I0012", ApacheHiveImportLiterals.MSG_CREATING_CLASSFIERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_FEATURES = new MessageLiteral(
			"MBI_APCHHIVE_I0013", ApacheHiveImportLiterals.MSG_CREATING_FEATURES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_INDEXES = new MessageLiteral(
			"MBI_APCHHIVE_I0014", ApacheHiveImportLiterals.MSG_CREATING_INDEXES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_STATEMENT = new MessageLiteral(
			"MBI_APCHHIVE_I0015", ApacheHiveImportLiterals.MSG_CREATING_STATEMENT, MessageLiteral.MessageLevel.INFO);

	/**
	 * First WARNING here; W0016, W0018 and W0025 are the class's three warnings.
	 */
	public static final MessageLiteral WRN_EMPTY_DATASCHEMA = new MessageLiteral(
			"MBI_APCHHIVE_W0016", ApacheHiveImportLiterals.WRN_EMPTY_DATASCHEMA, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Another MSG_-named constant at ERROR level; its code letter E follows the level, not the
	 * name.
	 */
	public static final MessageLiteral MSG_LOAD_DRIVER_FAILED = new MessageLiteral(
			"MBI_APCHHIVE_E0017", ApacheHiveImportLiterals.MSG_LOAD_DRIVER_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRN_NO_AVAILABLE_SCHEMES = new MessageLiteral(
			"MBI_APCHHIVE_W0018", ApacheHiveImportLiterals.WRN_NO_AVAILABLE_SCHEMES, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = new MessageLiteral(
			"MBI_APCHHIVE_E0019", ApacheHiveImportLiterals.MSG_SCHEMAS_LIST_LOAD_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral(
			"MBI_APCHHIVE_I0020", ApacheHiveImportLiterals.MSG_TEST_EXECUTED, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral(
			"MBI_APCHHIVE_E0021", ApacheHiveImportLiterals.MSG_CONNECTION_TEST_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_LOADING_INDEXES = new MessageLiteral(
			"MBI_APCHHIVE_I0022", ApacheHiveImportLiterals.MSG_LOADING_INDEXES, MessageLiteral.MessageLevel.INFO);

	/**
	 * Carries no ERR_ or MSG_ prefix yet is ERROR with an E code, so errors are found by level or
	 * code letter rather than by name prefix.
	 */
	public static final MessageLiteral SQL_EXCEPTION = new MessageLiteral(
			"MBI_APCHHIVE_E0023", ApacheHiveImportLiterals.SQL_EXCEPTION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_START_PARALLEL_TASK = new MessageLiteral(
			"MBI_APCHHIVE_I0024", ApacheHiveImportLiterals.MSG_START_PARALLEL_TASK, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_NON_EMPTY_EXPORT_DIRECTORY = new MessageLiteral(
			"MBI_APCHHIVE_W0025", ApacheHiveImportLiterals.WRN_NON_EMPTY_EXPORT_DIRECTORY, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_LOCATION_COLLISION = new MessageLiteral(
			"MBI_APCHHIVE_E0026", ApacheHiveImportLiterals.ERR_LOCATION_COLLISION, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Highest number in use, 0027; each number 0001 to 0027 appears once in this class, so the
	 * next free one is 0028.
	 */
	public static final MessageLiteral MSG_SCHEMAS_ARE_CHANGED = new MessageLiteral(
			"MBI_APCHHIVE_I0027", ApacheHiveImportLiterals.MSG_SCHEMAS_ARE_CHANGED, MessageLiteral.MessageLevel.INFO);
}
