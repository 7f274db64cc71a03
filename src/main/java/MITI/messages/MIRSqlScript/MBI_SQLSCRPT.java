/*
 * Builds the option and message definitions for a script import. There are eleven selectable
 * values (BridgeEnumerationLiteral), two sets grouping them (BridgeOptionEnumerationLiteral),
 * eleven options (BridgeOptionLiteral) and twenty-eight MessageLiteral constants, plus prefix(),
 * which returns a fixed string. All constants are static final and are initialized in declaration
 * order when the class loads, so each set is built after its values and each enumerated option
 * after its set. The two enumerated options receive their set and one member of it. The four
 * directory and five string options instead receive a final text constant from
 * SqlScriptImportLiterals.
 */
package MITI.messages.MIRSqlScript;

import MITI.literals.SqlScriptImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the SQL script import bridges; every text comes from
 * SqlScriptImportLiterals.
 */
public class MBI_SQLSCRPT {

	/**
	 * No literal below uses this value; in this class it is read only by prefix().
	 */
	private static final String PREFIX = "SqlScriptImport";

	/**
	 * Returns the same string on every call, independent of every other constant declared here.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * The first argument is the value's identifier string and the second is its text constant;
	 * both are fixed when the class loads.
	 */
	public static final BridgeEnumerationLiteral BP_TERADATA_UTILITY_ENUM_BTEQ = new BridgeEnumerationLiteral(
			"BTEQ", SqlScriptImportLiterals.BP_TERADATA_UTILITY_ENUM_BTEQ);

	public static final BridgeEnumerationLiteral BP_TERADATA_UTILITY_ENUM_FASTLOAD = new BridgeEnumerationLiteral(
			"FastLoad", SqlScriptImportLiterals.BP_TERADATA_UTILITY_ENUM_FASTLOAD);

	public static final BridgeEnumerationLiteral BP_TERADATA_UTILITY_ENUM_FASTEXPORT = new BridgeEnumerationLiteral(
			"FastExport", SqlScriptImportLiterals.BP_TERADATA_UTILITY_ENUM_FASTEXPORT);

	/**
	 * This set must stay below the three values it lists. Java runs static initializers in textual
	 * order, and referring to a value declared further down by its simple name in this initializer
	 * is an illegal forward reference at compile time.
	 */
	public static final BridgeOptionEnumerationLiteral BP_TERADATA_UTILITY_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_TERADATA_UTILITY_ENUM_BTEQ, BP_TERADATA_UTILITY_ENUM_FASTLOAD, BP_TERADATA_UTILITY_ENUM_FASTEXPORT});

	/**
	 * ENUMERATED options use the six-argument form: identifier, type, name text, description text,
	 * the value set above, and a value literal. Here that literal is BTEQ, the set's first member.
	 * Passing a literal that BP_TERADATA_UTILITY_ENUM does not list would pair the option with a
	 * value outside its own set.
	 */
	public static final BridgeOptionLiteral BP_TERADATA_UTILITY = new BridgeOptionLiteral(
			"Teradata Utility", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			SqlScriptImportLiterals.BP_TERADATA_UTILITY_NAME, SqlScriptImportLiterals.BP_TERADATA_UTILITY_DESC,
			BP_TERADATA_UTILITY_ENUM, BP_TERADATA_UTILITY_ENUM_BTEQ);

	/**
	 * DIRECTORY and STRING options use the five-argument form. They take no value set, and their
	 * last argument is a text constant rather than a value literal.
	 */
	public static final BridgeOptionLiteral BP_HDFS_CONFIG_DIR = new BridgeOptionLiteral(
			"Hadoop configuration directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			SqlScriptImportLiterals.BP_HDFS_CONFIG_DIR_NAME, SqlScriptImportLiterals.BP_HDFS_CONFIG_DIR_DESC,
			SqlScriptImportLiterals.BP_HDFS_CONFIG_DIR_DEFAULT);

	/**
	 * This option, BP_HIVE_SCRIPT_DIR_PATH and BP_SAS_CODE_DIR_PATH all pass the same identifier
	 * string, Directory, and the same type. They differ only in their SqlScriptImportLiterals
	 * constants, so editing one of those constants changes just that option.
	 */
	public static final BridgeOptionLiteral BP_SCRIPT_DIRECTORY_PATH = new BridgeOptionLiteral(
			"Directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_PATH_NAME, SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_PATH_DESC,
			SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_PATH_DEFAULT);

	public static final BridgeOptionLiteral BP_HIVE_SCRIPT_DIR_PATH = new BridgeOptionLiteral(
			"Directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			SqlScriptImportLiterals.BP_HIVE_SCRIPT_DIR_PATH_NAME, SqlScriptImportLiterals.BP_HIVE_SCRIPT_DIR_PATH_DESC,
			SqlScriptImportLiterals.BP_HIVE_SCRIPT_DIR_PATH_DEFAULT);

	public static final BridgeOptionLiteral BP_SAS_CODE_DIR_PATH = new BridgeOptionLiteral(
			"Directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			SqlScriptImportLiterals.BP_SAS_CODE_DIR_PATH_NAME, SqlScriptImportLiterals.BP_SAS_CODE_DIR_PATH_DESC,
			SqlScriptImportLiterals.BP_SAS_CODE_DIR_PATH_DEFAULT);

	/**
	 * The eight language values appear in BP_LANGUAGE_ENUM in this same declaration order, with
	 * HiveQL first.
	 */
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_HIVEQL = new BridgeEnumerationLiteral(
			"Apache HiveQL", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_HIVEQL);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_DB2 = new BridgeEnumerationLiteral(
			"IBM DB2 SQL", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_DB2);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_ORACLE = new BridgeEnumerationLiteral(
			"Oracle PL/SQL", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_ORACLE);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_POSTGRESQL = new BridgeEnumerationLiteral(
			"PostgreSQL", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_POSTGRESQL);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_SNOWFLAKE = new BridgeEnumerationLiteral(
			"Snowflake", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_SNOWFLAKE);

	/**
	 * The three Teradata language values are separate objects from the three Teradata utility
	 * values above, with different identifier strings (Teradata BTEQ against BTEQ, for example).
	 * As a result, the two sets share no member.
	 */
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_TERADATA = new BridgeEnumerationLiteral(
			"Teradata BTEQ", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_TERADATA);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_TERADATA_FASTLOAD = new BridgeEnumerationLiteral(
			"Teradata FastLoad", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_TERADATA_FASTLOAD);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_TERADATA_FASTEXPORT = new BridgeEnumerationLiteral(
			"Teradata FastExport", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_TERADATA_FASTEXPORT);

	/**
	 * Built once from the eight language values. As with the utility set, a new value has to be
	 * declared above this line before it can be listed in the array.
	 */
	public static final BridgeOptionEnumerationLiteral BP_LANGUAGE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_LANGUAGE_ENUM_HIVEQL, BP_LANGUAGE_ENUM_DB2, BP_LANGUAGE_ENUM_ORACLE, BP_LANGUAGE_ENUM_POSTGRESQL, BP_LANGUAGE_ENUM_SNOWFLAKE, BP_LANGUAGE_ENUM_TERADATA, BP_LANGUAGE_ENUM_TERADATA_FASTLOAD, BP_LANGUAGE_ENUM_TERADATA_FASTEXPORT});

	/**
	 * Passes HiveQL, the first member of BP_LANGUAGE_ENUM, as the last argument, the same way
	 * BP_TERADATA_UTILITY passes BTEQ.
	 */
	public static final BridgeOptionLiteral BP_LANGUAGE = new BridgeOptionLiteral(
			"Script language", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			SqlScriptImportLiterals.BP_LANGUAGE_NAME, SqlScriptImportLiterals.BP_LANGUAGE_DESC,
			BP_LANGUAGE_ENUM, BP_LANGUAGE_ENUM_HIVEQL);

	/**
	 * The five STRING options from here down to BP_MISCELLANEOUS follow one pattern. Each takes
	 * its identifier string and the STRING type, then the name, description and final text
	 * constants from SqlScriptImportLiterals whose names are the field name plus _NAME, _DESC and
	 * _DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_SCRIPT_FILE_FILTER = new BridgeOptionLiteral(
			"File Filter", BridgeOptionLiteral.BridgeOptionType.STRING,
			SqlScriptImportLiterals.BP_SCRIPT_FILE_FILTER_NAME, SqlScriptImportLiterals.BP_SCRIPT_FILE_FILTER_DESC,
			SqlScriptImportLiterals.BP_SCRIPT_FILE_FILTER_DEFAULT);

	public static final BridgeOptionLiteral BP_SCRIPT_DIRECTORY_FILTER = new BridgeOptionLiteral(
			"Directory Filter", BridgeOptionLiteral.BridgeOptionType.STRING,
			SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_FILTER_NAME, SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_FILTER_DESC,
			SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_FILTER_DEFAULT);

	public static final BridgeOptionLiteral BP_INCLUDE_FILTER = new BridgeOptionLiteral(
			"Include filter", BridgeOptionLiteral.BridgeOptionType.STRING,
			SqlScriptImportLiterals.BP_INCLUDE_FILTER_NAME, SqlScriptImportLiterals.BP_INCLUDE_FILTER_DESC,
			SqlScriptImportLiterals.BP_INCLUDE_FILTER_DEFAULT);

	public static final BridgeOptionLiteral BP_EXCLUDE_FILTER = new BridgeOptionLiteral(
			"Exclude filter", BridgeOptionLiteral.BridgeOptionType.STRING,
			SqlScriptImportLiterals.BP_EXCLUDE_FILTER_NAME, SqlScriptImportLiterals.BP_EXCLUDE_FILTER_DESC,
			SqlScriptImportLiterals.BP_EXCLUDE_FILTER_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			SqlScriptImportLiterals.BP_MISCELLANEOUS_NAME, SqlScriptImportLiterals.BP_MISCELLANEOUS_DESC,
			SqlScriptImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * Message identifiers are MBI_SQLSCRPT_ followed by a letter and four digits, and they run
	 * without gaps from 0001 to 0028. In every constant the letter matches the level: E with
	 * ERROR, W with WARNING, S with STATUS and D with DEBUG. For example, W0007 goes with WARNING,
	 * and the field prefix (ERR, WRN, STS, DBG) agrees with both.
	 */
	public static final MessageLiteral ERR_MISSING_REQUIRED_DIRECTORY = new MessageLiteral(
			"MBI_SQLSCRPT_E0001", SqlScriptImportLiterals.ERR_MISSING_REQUIRED_DIRECTORY, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_FAILED_LOAD_FILE = new MessageLiteral(
			"MBI_SQLSCRPT_E0002", SqlScriptImportLiterals.ERR_FAILED_LOAD_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral STS_PROCESSING_DIRECTORY = new MessageLiteral(
			"MBI_SQLSCRPT_S0003", SqlScriptImportLiterals.STS_PROCESSING_DIRECTORY, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral DBG_PROCESSING_FILE = new MessageLiteral(
			"MBI_SQLSCRPT_D0004", SqlScriptImportLiterals.DBG_PROCESSING_FILE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SUBSTITUTIONS = new MessageLiteral(
			"MBI_SQLSCRPT_D0005", SqlScriptImportLiterals.DBG_SUBSTITUTIONS, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral STS_PARSING_OPERATIONS = new MessageLiteral(
			"MBI_SQLSCRPT_S0006", SqlScriptImportLiterals.STS_PARSING_OPERATIONS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral WRN_UNSUPPORTED_ENCODING = new MessageLiteral(
			"MBI_SQLSCRPT_W0007", SqlScriptImportLiterals.WRN_UNSUPPORTED_ENCODING, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_FILE_CORRUPTED = new MessageLiteral(
			"MBI_SQLSCRPT_E0008", SqlScriptImportLiterals.ERR_FILE_CORRUPTED, MessageLiteral.MessageLevel.ERROR);

	/**
	 * This constant shares the FILE_CORRUPTED name with E0008 but sits at DEBUG level, with its
	 * own identifier and its own text constant.
	 */
	public static final MessageLiteral DBG_FILE_CORRUPTED = new MessageLiteral(
			"MBI_SQLSCRPT_D0009", SqlScriptImportLiterals.DBG_FILE_CORRUPTED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral WRN_CANNOT_REDEFINE_DATASET = new MessageLiteral(
			"MBI_SQLSCRPT_W0010", SqlScriptImportLiterals.WRN_CANNOT_REDEFINE_DATASET, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_CANNOT_FIND_SOURCE = new MessageLiteral(
			"MBI_SQLSCRPT_W0011", SqlScriptImportLiterals.WRN_CANNOT_FIND_SOURCE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral STS_PARSING_FILE = new MessageLiteral(
			"MBI_SQLSCRPT_S0012", SqlScriptImportLiterals.STS_PARSING_FILE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral WRN_CANNOT_RESOLVE_CONNECTION = new MessageLiteral(
			"MBI_SQLSCRPT_W0013", SqlScriptImportLiterals.WRN_CANNOT_RESOLVE_CONNECTION, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral STS_PROCESSED_STATEMENTS = new MessageLiteral(
			"MBI_SQLSCRPT_S0014", SqlScriptImportLiterals.STS_PROCESSED_STATEMENTS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral WRN_EXPRESSION_PARSING_ERROR = new MessageLiteral(
			"MBI_SQLSCRPT_W0015", SqlScriptImportLiterals.WRN_EXPRESSION_PARSING_ERROR, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Pairs with W0015 the same way: same base name, but DEBUG level, a separate text constant and
	 * the next number.
	 */
	public static final MessageLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = new MessageLiteral(
			"MBI_SQLSCRPT_D0016", SqlScriptImportLiterals.DBG_EXPRESSION_PARSING_ERROR_DETAILED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = new MessageLiteral(
			"MBI_SQLSCRPT_D0017", SqlScriptImportLiterals.DBG_EXPRESSION_UNRECOGNIZED_STMT, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral STS_RESTORE_MODEL_FROM_CACHE = new MessageLiteral(
			"MBI_SQLSCRPT_S0018", SqlScriptImportLiterals.STS_RESTORE_MODEL_FROM_CACHE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral WRN_MATCH = new MessageLiteral(
			"MBI_SQLSCRPT_W0019", SqlScriptImportLiterals.WRN_MATCH, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_TRAVERS_DIR = new MessageLiteral(
			"MBI_SQLSCRPT_W0020", SqlScriptImportLiterals.WRN_TRAVERS_DIR, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral DBG_SCANNED_FILES = new MessageLiteral(
			"MBI_SQLSCRPT_D0021", SqlScriptImportLiterals.DBG_SCANNED_FILES, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_PROCESSING_DIRECTORY = new MessageLiteral(
			"MBI_SQLSCRPT_D0022", SqlScriptImportLiterals.DBG_PROCESSING_DIRECTORY, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral WRN_DIRECTORY_PROCESSED = new MessageLiteral(
			"MBI_SQLSCRPT_W0023", SqlScriptImportLiterals.WRN_DIRECTORY_PROCESSED, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_NOTRANSFORMATIONS = new MessageLiteral(
			"MBI_SQLSCRPT_W0024", SqlScriptImportLiterals.WRN_NOTRANSFORMATIONS, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_YAML_INVALID = new MessageLiteral(
			"MBI_SQLSCRPT_E0025", SqlScriptImportLiterals.ERR_YAML_INVALID, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRN_INCOMPATIBLE_TYPE = new MessageLiteral(
			"MBI_SQLSCRPT_W0026", SqlScriptImportLiterals.WRN_INCOMPATIBLE_TYPE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_STORETYPE_NOTSUPPORTED = new MessageLiteral(
			"MBI_SQLSCRPT_W0027", SqlScriptImportLiterals.WRN_STORETYPE_NOTSUPPORTED, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The last number in use is 0028, so a new message would take 0029 to keep the run of
	 * identifiers without gaps.
	 */
	public static final MessageLiteral WRN_MAPPINGNAME_NOTUNIQUE = new MessageLiteral(
			"MBI_SQLSCRPT_W0028", SqlScriptImportLiterals.WRN_MAPPINGNAME_NOTUNIQUE, MessageLiteral.MessageLevel.WARNING);
}
