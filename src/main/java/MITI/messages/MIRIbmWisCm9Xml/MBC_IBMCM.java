/*
 * Declares the option descriptors, enumerations and numbered log messages of the IBM common model
 * bridges as static constants. It holds four ENUMERATED options: the server version and three
 * name-override options for database, schema and DBMS. Each enumeration is built from members
 * declared above it, then passed with one member as default to its option. Each override option is
 * followed by a STRING option holding the name itself. Messages join a code, a text and a level,
 * numbered 0001 to 0023 in one sequence.
 */
package MITI.messages.MIRIbmWisCm9Xml;

import MITI.literals.IbmWisCmXmlLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the IBM common model import and export bridges; every text comes
 * from IbmWisCmXmlLiterals.
 */
public class MBC_IBMCM {

	private static final String PREFIX = "IbmWisCmXml";

	/**
	 * Returns the private PREFIX constant; nothing in the class changes it.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Version members come before BP_IIS_VERSION_ENUM because static fields initialize in textual
	 * order; declared after it, the array would hold null.
	 */
	public static final BridgeEnumerationLiteral BP_IIS_VERSION_ENUM_113 = new BridgeEnumerationLiteral(
			"11.3", IbmWisCmXmlLiterals.BP_IIS_VERSION_ENUM_113);

	public static final BridgeEnumerationLiteral BP_IIS_VERSION_ENUM_115 = new BridgeEnumerationLiteral(
			"11.5", IbmWisCmXmlLiterals.BP_IIS_VERSION_ENUM_115);

	/**
	 * Members in array order, 11.3 then 11.5; a further version member would need to be declared
	 * above and listed here.
	 */
	public static final BridgeOptionEnumerationLiteral BP_IIS_VERSION_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_IIS_VERSION_ENUM_113, BP_IIS_VERSION_ENUM_115});

	/**
	 * The default is BP_IIS_VERSION_ENUM_113, the first member.
	 */
	public static final BridgeOptionLiteral BP_IIS_VERSION = new BridgeOptionLiteral(
			"IBM InfoSphere Information Server version", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			IbmWisCmXmlLiterals.BP_IIS_VERSION_NAME, IbmWisCmXmlLiterals.BP_IIS_VERSION_DESC,
			BP_IIS_VERSION_ENUM, BP_IIS_VERSION_ENUM_113);

	/**
	 * BP_FILE_I and BP_FILE_E both carry the label "File" and kind FILE but read different literal
	 * keys. They are separate options that cannot be told apart by label alone.
	 */
	public static final BridgeOptionLiteral BP_FILE_I = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			IbmWisCmXmlLiterals.BP_FILE_I_NAME, IbmWisCmXmlLiterals.BP_FILE_I_DESC,
			IbmWisCmXmlLiterals.BP_FILE_I_DEFAULT);

	/**
	 * The only DIRECTORY option in this class; its default comes from the literals class.
	 */
	public static final BridgeOptionLiteral BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY = new BridgeOptionLiteral(
			"IBM InfoSphere Information Server installation directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			IbmWisCmXmlLiterals.BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_NAME, IbmWisCmXmlLiterals.BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_DESC,
			IbmWisCmXmlLiterals.BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_DEFAULT);

	public static final BridgeOptionLiteral BP_FILE_E = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			IbmWisCmXmlLiterals.BP_FILE_E_NAME, IbmWisCmXmlLiterals.BP_FILE_E_DESC,
			IbmWisCmXmlLiterals.BP_FILE_E_DEFAULT);

	/**
	 * Its label reads "Import joins" while its literal keys are the EXPORT_JOINS ones. It is
	 * BOOLEAN with a null default, like BP_EXPORT_LEVELS below.
	 */
	public static final BridgeOptionLiteral BP_EXPORT_JOINS = new BridgeOptionLiteral(
			"Import joins", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
			IbmWisCmXmlLiterals.BP_EXPORT_JOINS_NAME, IbmWisCmXmlLiterals.BP_EXPORT_JOINS_DESC,
			null);

	public static final BridgeOptionLiteral BP_EXPORT_LEVELS = new BridgeOptionLiteral(
			"Import levels", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
			IbmWisCmXmlLiterals.BP_EXPORT_LEVELS_NAME, IbmWisCmXmlLiterals.BP_EXPORT_LEVELS_DESC,
			null);

	public static final BridgeOptionLiteral BP_MODEL_NAMESPACE = new BridgeOptionLiteral(
			"Model namespace", BridgeOptionLiteral.BridgeOptionType.STRING,
			IbmWisCmXmlLiterals.BP_MODEL_NAMESPACE_NAME, IbmWisCmXmlLiterals.BP_MODEL_NAMESPACE_DESC,
			IbmWisCmXmlLiterals.BP_MODEL_NAMESPACE_DEFAULT);

	public static final BridgeOptionLiteral BP_HOST_SYSTEM_NAME = new BridgeOptionLiteral(
			"Host system name", BridgeOptionLiteral.BridgeOptionType.STRING,
			IbmWisCmXmlLiterals.BP_HOST_SYSTEM_NAME_NAME, IbmWisCmXmlLiterals.BP_HOST_SYSTEM_NAME_DESC,
			IbmWisCmXmlLiterals.BP_HOST_SYSTEM_NAME_DEFAULT);

	/**
	 * Database override choices list OVERRIDE first and IF_EMPTY second; both must be declared
	 * above BP_DATABASE_NAME_OVERRIDE_ENUM, which reads them.
	 */
	public static final BridgeEnumerationLiteral BP_DBNAME_OVERRIDE_ENUM_OVERRIDE = new BridgeEnumerationLiteral(
			"Use database name to override bridge value", IbmWisCmXmlLiterals.BP_DBNAME_OVERRIDE_ENUM_OVERRIDE);

	public static final BridgeEnumerationLiteral BP_DBNAME_OVERRIDE_ENUM_IF_EMPTY = new BridgeEnumerationLiteral(
			"Use database name if bridge value is empty", IbmWisCmXmlLiterals.BP_DBNAME_OVERRIDE_ENUM_IF_EMPTY);

	public static final BridgeOptionEnumerationLiteral BP_DATABASE_NAME_OVERRIDE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_DBNAME_OVERRIDE_ENUM_OVERRIDE, BP_DBNAME_OVERRIDE_ENUM_IF_EMPTY});

	/**
	 * The default is IF_EMPTY, the second member. The schema and DBMS override options below
	 * follow the same pattern with the same IF_EMPTY default.
	 */
	public static final BridgeOptionLiteral BP_DATABASE_NAME_OVERRIDE = new BridgeOptionLiteral(
			"Replace incorrect or missing database name", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			IbmWisCmXmlLiterals.BP_DATABASE_NAME_OVERRIDE_NAME, IbmWisCmXmlLiterals.BP_DATABASE_NAME_OVERRIDE_DESC,
			BP_DATABASE_NAME_OVERRIDE_ENUM, BP_DBNAME_OVERRIDE_ENUM_IF_EMPTY);

	/**
	 * STRING option holding the database name itself, with a default from the literals class; it
	 * follows its override option.
	 */
	public static final BridgeOptionLiteral BP_DATABASE_NAME = new BridgeOptionLiteral(
			"Database name", BridgeOptionLiteral.BridgeOptionType.STRING,
			IbmWisCmXmlLiterals.BP_DATABASE_NAME_NAME, IbmWisCmXmlLiterals.BP_DATABASE_NAME_DESC,
			IbmWisCmXmlLiterals.BP_DATABASE_NAME_DEFAULT);

	/**
	 * Schema choices mirror the database ones in order and wording, with their own members and
	 * literal keys.
	 */
	public static final BridgeEnumerationLiteral BP_SCHEMA_OVERRIDE_ENUM_OVERRIDE = new BridgeEnumerationLiteral(
			"Use schema name to override bridge value", IbmWisCmXmlLiterals.BP_SCHEMA_OVERRIDE_ENUM_OVERRIDE);

	public static final BridgeEnumerationLiteral BP_SCHEMA_OVERRIDE_ENUM_IF_EMPTY = new BridgeEnumerationLiteral(
			"Use schema name if bridge value is empty", IbmWisCmXmlLiterals.BP_SCHEMA_OVERRIDE_ENUM_IF_EMPTY);

	public static final BridgeOptionEnumerationLiteral BP_SCHEMA_NAME_OVERRIDE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_SCHEMA_OVERRIDE_ENUM_OVERRIDE, BP_SCHEMA_OVERRIDE_ENUM_IF_EMPTY});

	public static final BridgeOptionLiteral BP_SCHEMA_NAME_OVERRIDE = new BridgeOptionLiteral(
			"Replace incorrect or missing schema name", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			IbmWisCmXmlLiterals.BP_SCHEMA_NAME_OVERRIDE_NAME, IbmWisCmXmlLiterals.BP_SCHEMA_NAME_OVERRIDE_DESC,
			BP_SCHEMA_NAME_OVERRIDE_ENUM, BP_SCHEMA_OVERRIDE_ENUM_IF_EMPTY);

	public static final BridgeOptionLiteral BP_SCHEMA_NAME = new BridgeOptionLiteral(
			"Schema name", BridgeOptionLiteral.BridgeOptionType.STRING,
			IbmWisCmXmlLiterals.BP_SCHEMA_NAME_NAME, IbmWisCmXmlLiterals.BP_SCHEMA_NAME_DESC,
			IbmWisCmXmlLiterals.BP_SCHEMA_NAME_DEFAULT);

	/**
	 * DBMS choices complete the third override set; no member or enumeration is shared between the
	 * three sets.
	 */
	public static final BridgeEnumerationLiteral BP_DBMS_OVERRIDE_ENUM_OVERRIDE = new BridgeEnumerationLiteral(
			"Use DBMS name to override bridge value", IbmWisCmXmlLiterals.BP_DBMS_OVERRIDE_ENUM_OVERRIDE);

	public static final BridgeEnumerationLiteral BP_DBMS_OVERRIDE_ENUM_IF_EMPTY = new BridgeEnumerationLiteral(
			"Use DBMS name if bridge value is empty", IbmWisCmXmlLiterals.BP_DBMS_OVERRIDE_ENUM_IF_EMPTY);

	public static final BridgeOptionEnumerationLiteral BP_DBMS_NAME_OVERRIDE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_DBMS_OVERRIDE_ENUM_OVERRIDE, BP_DBMS_OVERRIDE_ENUM_IF_EMPTY});

	public static final BridgeOptionLiteral BP_DBMS_NAME_OVERRIDE = new BridgeOptionLiteral(
			"Replace incorrect or missing DBMS name", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			IbmWisCmXmlLiterals.BP_DBMS_NAME_OVERRIDE_NAME, IbmWisCmXmlLiterals.BP_DBMS_NAME_OVERRIDE_DESC,
			BP_DBMS_NAME_OVERRIDE_ENUM, BP_DBMS_OVERRIDE_ENUM_IF_EMPTY);

	public static final BridgeOptionLiteral BP_DBMS_NAME = new BridgeOptionLiteral(
			"DBMS name", BridgeOptionLiteral.BridgeOptionType.STRING,
			IbmWisCmXmlLiterals.BP_DBMS_NAME_NAME, IbmWisCmXmlLiterals.BP_DBMS_NAME_DESC,
			IbmWisCmXmlLiterals.BP_DBMS_NAME_DEFAULT);

	public static final BridgeOptionLiteral BP_DBMS_SERVER_INSTANCE_NAME = new BridgeOptionLiteral(
			"DBMS server instance name", BridgeOptionLiteral.BridgeOptionType.STRING,
			IbmWisCmXmlLiterals.BP_DBMS_SERVER_INSTANCE_NAME_NAME, IbmWisCmXmlLiterals.BP_DBMS_SERVER_INSTANCE_NAME_DESC,
			IbmWisCmXmlLiterals.BP_DBMS_SERVER_INSTANCE_NAME_DEFAULT);

	/**
	 * All four BOOLEAN options in this class (joins, levels, qualify table names, skip duplicate
	 * expressions) pass null as default.
	 */
	public static final BridgeOptionLiteral BP_QUALIFY_TABLE_NAMES = new BridgeOptionLiteral(
			"Qualify table names", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
			IbmWisCmXmlLiterals.BP_QUALIFY_TABLE_NAMES_NAME, IbmWisCmXmlLiterals.BP_QUALIFY_TABLE_NAMES_DESC,
			null);

	public static final BridgeOptionLiteral BP_CONNECTIONS = new BridgeOptionLiteral(
			"Connections", BridgeOptionLiteral.BridgeOptionType.STRING,
			IbmWisCmXmlLiterals.BP_CONNECTIONS_NAME, IbmWisCmXmlLiterals.BP_CONNECTIONS_DESC,
			IbmWisCmXmlLiterals.BP_CONNECTIONS_DEFAULT);

	public static final BridgeOptionLiteral BP_SKIP_DUPLICATE_EXPRESSIONS = new BridgeOptionLiteral(
			"Skip duplicate expressions", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
			IbmWisCmXmlLiterals.BP_SKIP_DUPLICATE_EXPRESSIONS_NAME, IbmWisCmXmlLiterals.BP_SKIP_DUPLICATE_EXPRESSIONS_DESC,
			null);

	public static final MessageLiteral ERR_FAILED_TO_WRITE_FILE = new MessageLiteral(
			"MBC_IBMCM_E0001", IbmWisCmXmlLiterals.ERR_FAILED_TO_WRITE_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_START_PROCESSING_MODEL = new MessageLiteral(
			"MBC_IBMCM_I0002", IbmWisCmXmlLiterals.MSG_START_PROCESSING_MODEL, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_MODEL_PROCESSED = new MessageLiteral(
			"MBC_IBMCM_I0003", IbmWisCmXmlLiterals.MSG_MODEL_PROCESSED, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_EXPORT_COMPLETED = new MessageLiteral(
			"MBC_IBMCM_I0004", IbmWisCmXmlLiterals.MSG_EXPORT_COMPLETED, MessageLiteral.MessageLevel.INFO);

	/**
	 * Two warnings in a row, 0005 and 0006; the W letter follows the WARNING level.
	 */
	public static final MessageLiteral WRN_CANNOT_EXPORT_CLASSIFIER_MAP = new MessageLiteral(
			"MBC_IBMCM_W0005", IbmWisCmXmlLiterals.WRN_CANNOT_EXPORT_CLASSIFIER_MAP, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_CANNOT_EXPORT_FEATURE_MAP = new MessageLiteral(
			"MBC_IBMCM_W0006", IbmWisCmXmlLiterals.WRN_CANNOT_EXPORT_FEATURE_MAP, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_START_PROCESSING_FILE = new MessageLiteral(
			"MBC_IBMCM_I0007", IbmWisCmXmlLiterals.MSG_START_PROCESSING_FILE, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral ERR_FAILED_TO_LOAD_FILE = new MessageLiteral(
			"MBC_IBMCM_E0008", IbmWisCmXmlLiterals.ERR_FAILED_TO_LOAD_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_IMPORT_COMPLETED = new MessageLiteral(
			"MBC_IBMCM_I0009", IbmWisCmXmlLiterals.MSG_IMPORT_COMPLETED, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_MDS_FILE_LOADED = new MessageLiteral(
			"MBC_IBMCM_I0010", IbmWisCmXmlLiterals.MSG_MDS_FILE_LOADED, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_UNKNOWN_KEY_TYPE = new MessageLiteral(
			"MBC_IBMCM_W0011", IbmWisCmXmlLiterals.WRN_UNKNOWN_KEY_TYPE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_UNSUPPORTED_LINK = new MessageLiteral(
			"MBC_IBMCM_W0012", IbmWisCmXmlLiterals.WRN_UNSUPPORTED_LINK, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_FAILED_TO_STITCH = new MessageLiteral(
			"MBC_IBMCM_E0013", IbmWisCmXmlLiterals.ERR_FAILED_TO_STITCH, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRN_ASSOCIATION_TO_PHYSICAL_CLASS = new MessageLiteral(
			"MBC_IBMCM_W0014", IbmWisCmXmlLiterals.WRN_ASSOCIATION_TO_PHYSICAL_CLASS, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_ASSOCIATION_WRONG_ROLES = new MessageLiteral(
			"MBC_IBMCM_W0015", IbmWisCmXmlLiterals.WRN_ASSOCIATION_WRONG_ROLES, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_NO_MODEL_SOURCE = new MessageLiteral(
			"MBC_IBMCM_W0016", IbmWisCmXmlLiterals.WRN_NO_MODEL_SOURCE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_WRONG_OUTPUT_FILE = new MessageLiteral(
			"MBC_IBMCM_E0017", IbmWisCmXmlLiterals.ERR_WRONG_OUTPUT_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_IBM_DIRECTORY_IS_NOT_VALID = new MessageLiteral(
			"MBC_IBMCM_E0018", IbmWisCmXmlLiterals.ERR_IBM_DIRECTORY_IS_NOT_VALID, MessageLiteral.MessageLevel.ERROR);

	/**
	 * No level prefix in the name, but INFO in both the code and the level argument;
	 * CONNECTION_MAPPING_ENTRY follows as 0020.
	 */
	public static final MessageLiteral CONNECTION_MAPPING_HELP = new MessageLiteral(
			"MBC_IBMCM_I0019", IbmWisCmXmlLiterals.CONNECTION_MAPPING_HELP, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral CONNECTION_MAPPING_ENTRY = new MessageLiteral(
			"MBC_IBMCM_I0020", IbmWisCmXmlLiterals.CONNECTION_MAPPING_ENTRY, MessageLiteral.MessageLevel.INFO);

	/**
	 * ERROR level without an ERR_ prefix; the E code letter matches the level.
	 */
	public static final MessageLiteral WRONG_CONNECTION_MAP_SPEC = new MessageLiteral(
			"MBC_IBMCM_E0021", IbmWisCmXmlLiterals.WRONG_CONNECTION_MAP_SPEC, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRN_WRONG_PROPERTY_TYPE = new MessageLiteral(
			"MBC_IBMCM_W0022", IbmWisCmXmlLiterals.WRN_WRONG_PROPERTY_TYPE, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Highest number, 0023, at WARNING; the next message would take 0024.
	 */
	public static final MessageLiteral SKIPPING_DUPLICATE_OBJECT = new MessageLiteral(
			"MBC_IBMCM_W0023", IbmWisCmXmlLiterals.SKIPPING_DUPLICATE_OBJECT, MessageLiteral.MessageLevel.WARNING);
}
