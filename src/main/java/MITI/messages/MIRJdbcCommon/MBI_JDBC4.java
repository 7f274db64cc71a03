/*
 * Declares the option and message literals shared by the JDBC import code, all as static final
 * constants built once when the class loads. Each option literal pairs a label and an option type
 * with name, description and default texts from JdbcCommonImportLiterals. The two stored procedure
 * options also take an enumeration of choice items and a default item from that same enumeration.
 * Each message literal pairs a unique id with a text from JdbcCommonImportLiterals and a
 * MessageLevel. Nothing changes after class initialization, so no call order is needed, but
 * declaration order matters because later constants refer to earlier ones.
 */
package MITI.messages.MIRJdbcCommon;

import MITI.literals.JdbcCommonImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals shared by the JDBC import bridges; every text comes from
 * JdbcCommonImportLiterals.
 */
public class MBI_JDBC4 {

	public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral(
			"Password", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_PASSWORD_NAME, JdbcCommonImportLiterals.BP_PASSWORD_DESC,
			JdbcCommonImportLiterals.BP_PASSWORD_DEFAULT);

	/**
	 * Typed REPOSITORY_SUBSET rather than STRING, and its default comes from
	 * BP_SCHEMA_JDBC_DEFAULT, not from a BP_SCHEMA_GENERIC_* default text.
	 */
	public static final BridgeOptionLiteral BP_SCHEMA_GENERIC = new BridgeOptionLiteral(
			"Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcCommonImportLiterals.BP_SCHEMA_GENERIC_NAME, JdbcCommonImportLiterals.BP_SCHEMA_GENERIC_DESC,
			JdbcCommonImportLiterals.BP_SCHEMA_JDBC_DEFAULT);

	/**
	 * These items must stay above BP_STORED_PROCEDURE_DETAILS_ENUM, because Java rejects a
	 * simple-name forward reference to a static field inside a static initializer. Moving them
	 * below would not compile.
	 */
	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_NONE = new BridgeEnumerationLiteral(
			"None", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_NONE);

	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE = new BridgeEnumerationLiteral(
			"Signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE);

	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE = new BridgeEnumerationLiteral(
			"Code, signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE);

	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE = new BridgeEnumerationLiteral(
			"Lineage, code, signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE);

	/**
	 * The array order sets the item order: none, signature, code with signature, then lineage with
	 * code and signature. Inserting an item shifts the position of every item after it.
	 */
	public static final BridgeOptionEnumerationLiteral BP_STORED_PROCEDURE_DETAILS_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_IMPORT_ENUM_ITEM_NONE, BP_IMPORT_ENUM_ITEM_SIGNATURE, BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE, BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE});

	/**
	 * Uses the constructor form that also takes an enumeration and a default item. The default,
	 * BP_IMPORT_ENUM_ITEM_NONE, is the first element of BP_STORED_PROCEDURE_DETAILS_ENUM, so the
	 * default is always one of the listed choices.
	 */
	public static final BridgeOptionLiteral BP_STORED_PROCEDURE_DETAILS = new BridgeOptionLiteral(
			"Stored procedure details", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_NAME, JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_DESC,
			BP_STORED_PROCEDURE_DETAILS_ENUM, BP_IMPORT_ENUM_ITEM_NONE);

	/**
	 * Starts a second, separate set of items backed by the *_NOLINEAGE texts. These are different
	 * objects from the items above, even where the labels match, as with "None".
	 */
	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE = new BridgeEnumerationLiteral(
			"None", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE);

	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_NOLINEAGE = new BridgeEnumerationLiteral(
			"Signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE_NOLINEAGE);

	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_NOLINEAGE = new BridgeEnumerationLiteral(
			"Code, signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_NOLINEAGE);

	/**
	 * Has three items only, built from the NOLINEAGE items. It matches
	 * BP_STORED_PROCEDURE_DETAILS_ENUM without the lineage choice.
	 */
	public static final BridgeOptionEnumerationLiteral BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE, BP_IMPORT_ENUM_ITEM_SIGNATURE_NOLINEAGE, BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_NOLINEAGE});

	/**
	 * Same label and ENUMERATED type as BP_STORED_PROCEDURE_DETAILS, but it takes the three-item
	 * enumeration and its own name and description. Its default is
	 * BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE, the first item of that set, so the default and the
	 * choices come from the same group.
	 */
	public static final BridgeOptionLiteral BP_STORED_PROCEDURE_DETAILS_NOLINEAGE = new BridgeOptionLiteral(
			"Stored procedure details", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_NAME, JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_DESC,
			BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_ENUM, BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE);

	/**
	 * A BOOLEAN option that passes null in the default position, where most options here pass a
	 * *_DEFAULT text.
	 */
	public static final BridgeOptionLiteral BP_IMPORT_INDEXES = new BridgeOptionLiteral(
			"Import indexes", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
			JdbcCommonImportLiterals.BP_IMPORT_INDEXES_NAME, JdbcCommonImportLiterals.BP_IMPORT_INDEXES_DESC,
			null);

	/**
	 * A STRING option that, like BP_IMPORT_INDEXES, passes null as its last argument.
	 */
	public static final BridgeOptionLiteral BP_TABLES = new BridgeOptionLiteral(
			"Tables and views", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_TABLES_NAME, JdbcCommonImportLiterals.BP_TABLES_DESC,
			null);

	/**
	 * Has the same field name as MBI_JDBCATHENA.BP_MISCELLANEOUS but takes its texts from
	 * JdbcCommonImportLiterals, so the two are different literals. Code must import the one it
	 * means.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_MISCELLANEOUS_NAME, JdbcCommonImportLiterals.BP_MISCELLANEOUS_DESC,
			JdbcCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	public static final MessageLiteral MSG_CONNECTION_FAILED = new MessageLiteral(
			"MBI_JDBC4_E0001", JdbcCommonImportLiterals.MSG_CONNECTION_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_LOAD_DRIVER_FAILED = new MessageLiteral(
			"MBI_JDBC4_E0002", JdbcCommonImportLiterals.MSG_LOAD_DRIVER_FAILED, MessageLiteral.MessageLevel.ERROR);

	/**
	 * A warning, not an error: the id letter W and MessageLevel.WARNING agree, as the id letter
	 * and level do for every message in this class.
	 */
	public static final MessageLiteral MSG_DUPLICATE_PROC_NAMES = new MessageLiteral(
			"MBI_JDBC4_W0003", JdbcCommonImportLiterals.MSG_DUPLICATE_PROC_NAMES, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The first DEBUG-level literal; DBG_NAME_COLLISION_RESOLVED is the only other one.
	 */
	public static final MessageLiteral DBG_CONNECTED = new MessageLiteral(
			"MBI_JDBC4_D0004", JdbcCommonImportLiterals.DBG_CONNECTED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = new MessageLiteral(
			"MBI_JDBC4_E0005", JdbcCommonImportLiterals.MSG_SCHEMAS_LIST_LOAD_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral(
			"MBI_JDBC4_E0006", JdbcCommonImportLiterals.MSG_CONNECTION_TEST_FAILED, MessageLiteral.MessageLevel.ERROR);

	/**
	 * The only INFO literal among the ERROR literals from 0005 to 0008 around it.
	 */
	public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral(
			"MBI_JDBC4_I0007", JdbcCommonImportLiterals.MSG_TEST_EXECUTED, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_OPERATIONS_LIST_LOAD_FAILED = new MessageLiteral(
			"MBI_JDBC4_E0008", JdbcCommonImportLiterals.MSG_OPERATIONS_LIST_LOAD_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_LOADING_SCHEMAS = new MessageLiteral(
			"MBI_JDBC4_I0009", JdbcCommonImportLiterals.MSG_LOADING_SCHEMAS, MessageLiteral.MessageLevel.INFO);

	/**
	 * The MSG_START_LOADING_* literals from here to 0017 cover classifiers, procedures, features,
	 * arguments, primary keys, foreign keys, indexes and synonyms. Later ids add statements,
	 * triggers, sequences, properties and objects under the same prefix.
	 */
	public static final MessageLiteral MSG_START_LOADING_CLASSIFIERS = new MessageLiteral(
			"MBI_JDBC4_I0010", JdbcCommonImportLiterals.MSG_START_LOADING_CLASSIFIERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_START_LOADING_PROCEDURES = new MessageLiteral(
			"MBI_JDBC4_I0011", JdbcCommonImportLiterals.MSG_START_LOADING_PROCEDURES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_START_LOADING_FEATURES = new MessageLiteral(
			"MBI_JDBC4_I0012", JdbcCommonImportLiterals.MSG_START_LOADING_FEATURES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_START_LOADING_ARGUMENTS = new MessageLiteral(
			"MBI_JDBC4_I0013", JdbcCommonImportLiterals.MSG_START_LOADING_ARGUMENTS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_START_LOADING_PK = new MessageLiteral(
			"MBI_JDBC4_I0014", JdbcCommonImportLiterals.MSG_START_LOADING_PK, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_START_LOADING_FK = new MessageLiteral(
			"MBI_JDBC4_I0015", JdbcCommonImportLiterals.MSG_START_LOADING_FK, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_START_LOADING_INDEXES = new MessageLiteral(
			"MBI_JDBC4_I0016", JdbcCommonImportLiterals.MSG_START_LOADING_INDEXES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_START_LOADING_SYNONYMS = new MessageLiteral(
			"MBI_JDBC4_I0017", JdbcCommonImportLiterals.MSG_START_LOADING_SYNONYMS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_SET_MODELPROP = new MessageLiteral(
			"MBI_JDBC4_I0018", JdbcCommonImportLiterals.MSG_SET_MODELPROP, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_METAORIGIN = new MessageLiteral(
			"MBI_JDBC4_I0019", JdbcCommonImportLiterals.MSG_CREATING_METAORIGIN, MessageLiteral.MessageLevel.INFO);

	/**
	 * The MSG_CREATING_* literals from 0020 to 0027 name one element kind each. Their order
	 * differs from the MSG_START_LOADING_* set: indexes come before foreign keys here.
	 */
	public static final MessageLiteral MSG_CREATING_CLASSFIERS = new MessageLiteral(
			"MBI_JDBC4_I0020", JdbcCommonImportLiterals.MSG_CREATING_CLASSFIERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_FEATURES = new MessageLiteral(
			"MBI_JDBC4_I0021", JdbcCommonImportLiterals.MSG_CREATING_FEATURES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_PK = new MessageLiteral(
			"MBI_JDBC4_I0022", JdbcCommonImportLiterals.MSG_CREATING_PK, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_INDEXES = new MessageLiteral(
			"MBI_JDBC4_I0023", JdbcCommonImportLiterals.MSG_CREATING_INDEXES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_FK = new MessageLiteral(
			"MBI_JDBC4_I0024", JdbcCommonImportLiterals.MSG_CREATING_FK, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_PROCEDURES = new MessageLiteral(
			"MBI_JDBC4_I0025", JdbcCommonImportLiterals.MSG_CREATING_PROCEDURES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_ARGUMENTS = new MessageLiteral(
			"MBI_JDBC4_I0026", JdbcCommonImportLiterals.MSG_CREATING_ARGUMENTS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_SYNONYMS = new MessageLiteral(
			"MBI_JDBC4_I0027", JdbcCommonImportLiterals.MSG_CREATING_SYNONYMS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_METADATA_FROM_DBMS = new MessageLiteral(
			"MBI_JDBC4_I0028", JdbcCommonImportLiterals.MSG_LOADING_METADATA_FROM_DBMS, MessageLiteral.MessageLevel.INFO);

	/**
	 * Level WARNING, so this literal ranks below the ERROR literals declared next to it.
	 */
	public static final MessageLiteral WRN_EMPTY_DATASCHEMA = new MessageLiteral(
			"MBI_JDBC4_W0029", JdbcCommonImportLiterals.WRN_EMPTY_DATASCHEMA, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The field name has no MSG_, ERR_ or WRN_ prefix, but the level is ERROR. The third argument
	 * sets the level, not the field prefix.
	 */
	public static final MessageLiteral SQL_EXCEPTION = new MessageLiteral(
			"MBI_JDBC4_E0030", JdbcCommonImportLiterals.SQL_EXCEPTION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_START_LOADING_STATEMENT = new MessageLiteral(
			"MBI_JDBC4_I0031", JdbcCommonImportLiterals.MSG_START_LOADING_STATEMENT, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_STATEMENT = new MessageLiteral(
			"MBI_JDBC4_I0032", JdbcCommonImportLiterals.MSG_CREATING_STATEMENT, MessageLiteral.MessageLevel.INFO);

	/**
	 * Starts five WARNING literals in a row, 0033 to 0037. The WRN_TRIGG_* pair at 0046 and 0047
	 * follows the same field-name pattern.
	 */
	public static final MessageLiteral WRN_PROC_SCHEMA_NF = new MessageLiteral(
			"MBI_JDBC4_W0033", JdbcCommonImportLiterals.WRN_PROC_SCHEMA_NF, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_PROC_CLASSIFIER_NF = new MessageLiteral(
			"MBI_JDBC4_W0034", JdbcCommonImportLiterals.WRN_PROC_CLASSIFIER_NF, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_ARG_PROC_NF = new MessageLiteral(
			"MBI_JDBC4_W0035", JdbcCommonImportLiterals.WRN_ARG_PROC_NF, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_ARG_NONAME = new MessageLiteral(
			"MBI_JDBC4_W0036", JdbcCommonImportLiterals.WRN_ARG_NONAME, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_ALIAS_SCHEMA_NF = new MessageLiteral(
			"MBI_JDBC4_W0037", JdbcCommonImportLiterals.WRN_ALIAS_SCHEMA_NF, MessageLiteral.MessageLevel.WARNING);

	/**
	 * ERR_NAME_COLLISION and ERR_SYNONYM_LOOP are ERROR level. SYNONYM_NOREF at 0040 is a WARNING,
	 * even though it has no WRN_ prefix.
	 */
	public static final MessageLiteral ERR_NAME_COLLISION = new MessageLiteral(
			"MBI_JDBC4_E0038", JdbcCommonImportLiterals.ERR_NAME_COLLISION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_SYNONYM_LOOP = new MessageLiteral(
			"MBI_JDBC4_E0039", JdbcCommonImportLiterals.ERR_SYNONYM_LOOP, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral SYNONYM_NOREF = new MessageLiteral(
			"MBI_JDBC4_W0040", JdbcCommonImportLiterals.SYNONYM_NOREF, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_DRIVER_INFO = new MessageLiteral(
			"MBI_JDBC4_I0041", JdbcCommonImportLiterals.MSG_DRIVER_INFO, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_DUPLICATE_ENTRY = new MessageLiteral(
			"MBI_JDBC4_W0042", JdbcCommonImportLiterals.WRN_DUPLICATE_ENTRY, MessageLiteral.MessageLevel.WARNING);

	/**
	 * WARN_BAD_SCHEMA_FILTER (warning, 0043) and ERR_BAD_SCHEMA_FILTER (error, 0052) are separate
	 * literals with separate texts and levels. Code picks the level by picking the field.
	 */
	public static final MessageLiteral WARN_BAD_SCHEMA_FILTER = new MessageLiteral(
			"MBI_JDBC4_W0043", JdbcCommonImportLiterals.WARN_BAD_SCHEMA_FILTER, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_START_LOADING_TRIGGERS = new MessageLiteral(
			"MBI_JDBC4_I0044", JdbcCommonImportLiterals.MSG_START_LOADING_TRIGGERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_TRIGGERS = new MessageLiteral(
			"MBI_JDBC4_I0045", JdbcCommonImportLiterals.MSG_CREATING_TRIGGERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_TRIGG_SCHEMA_NF = new MessageLiteral(
			"MBI_JDBC4_W0046", JdbcCommonImportLiterals.WRN_TRIGG_SCHEMA_NF, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_TRIGG_CLASSIFIER_NF = new MessageLiteral(
			"MBI_JDBC4_W0047", JdbcCommonImportLiterals.WRN_TRIGG_CLASSIFIER_NF, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_START_LOADING_SEQUENCES = new MessageLiteral(
			"MBI_JDBC4_I0048", JdbcCommonImportLiterals.MSG_START_LOADING_SEQUENCES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_SEQUENCES = new MessageLiteral(
			"MBI_JDBC4_I0049", JdbcCommonImportLiterals.MSG_CREATING_SEQUENCES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_BAD_USER_SCHEMA_NAME = new MessageLiteral(
			"MBI_JDBC4_W0050", JdbcCommonImportLiterals.WRN_BAD_USER_SCHEMA_NAME, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_NO_AVAILABLE_SCHEMES = new MessageLiteral(
			"MBI_JDBC4_W0051", JdbcCommonImportLiterals.WRN_NO_AVAILABLE_SCHEMES, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_BAD_SCHEMA_FILTER = new MessageLiteral(
			"MBI_JDBC4_E0052", JdbcCommonImportLiterals.ERR_BAD_SCHEMA_FILTER, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRN_UNSUPPORTED_MINVERSION = new MessageLiteral(
			"MBI_JDBC4_W0053", JdbcCommonImportLiterals.WRN_UNSUPPORTED_MINVERSION, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_SYNONYM_NAME_IS_DUPLICATE = new MessageLiteral(
			"MBI_JDBC4_W0054", JdbcCommonImportLiterals.WRN_SYNONYM_NAME_IS_DUPLICATE, MessageLiteral.MessageLevel.WARNING);

	/**
	 * From 0055 to 0076 the literals come in MSG_LOADING_* and MSG_FINISHED_LOADING_* pairs, one
	 * pair per element kind, each pair on consecutive ids.
	 */
	public static final MessageLiteral MSG_LOADING_CLASSIFIERS = new MessageLiteral(
			"MBI_JDBC4_I0055", JdbcCommonImportLiterals.MSG_LOADING_CLASSIFIERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_CLASSIFIERS = new MessageLiteral(
			"MBI_JDBC4_I0056", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_CLASSIFIERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_FEATURES = new MessageLiteral(
			"MBI_JDBC4_I0057", JdbcCommonImportLiterals.MSG_LOADING_FEATURES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_FEATURES = new MessageLiteral(
			"MBI_JDBC4_I0058", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_FEATURES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_PROCEDURES = new MessageLiteral(
			"MBI_JDBC4_I0059", JdbcCommonImportLiterals.MSG_LOADING_PROCEDURES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_PROCEDURES = new MessageLiteral(
			"MBI_JDBC4_I0060", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_PROCEDURES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_ARGUMENTS = new MessageLiteral(
			"MBI_JDBC4_I0061", JdbcCommonImportLiterals.MSG_LOADING_ARGUMENTS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_ARGUMENTS = new MessageLiteral(
			"MBI_JDBC4_I0062", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_ARGUMENTS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_TRIGGERS = new MessageLiteral(
			"MBI_JDBC4_I0063", JdbcCommonImportLiterals.MSG_LOADING_TRIGGERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_TRIGGERS = new MessageLiteral(
			"MBI_JDBC4_I0064", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_TRIGGERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_PK = new MessageLiteral(
			"MBI_JDBC4_I0065", JdbcCommonImportLiterals.MSG_LOADING_PK, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_PK = new MessageLiteral(
			"MBI_JDBC4_I0066", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_PK, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_FK = new MessageLiteral(
			"MBI_JDBC4_I0067", JdbcCommonImportLiterals.MSG_LOADING_FK, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_FK = new MessageLiteral(
			"MBI_JDBC4_I0068", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_FK, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_INDEXES = new MessageLiteral(
			"MBI_JDBC4_I0069", JdbcCommonImportLiterals.MSG_LOADING_INDEXES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_INDEXES = new MessageLiteral(
			"MBI_JDBC4_I0070", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_INDEXES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_SYNONYMS = new MessageLiteral(
			"MBI_JDBC4_I0071", JdbcCommonImportLiterals.MSG_LOADING_SYNONYMS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_SYNONYMS = new MessageLiteral(
			"MBI_JDBC4_I0072", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_SYNONYMS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_STATEMENT = new MessageLiteral(
			"MBI_JDBC4_I0073", JdbcCommonImportLiterals.MSG_LOADING_STATEMENT, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_STATEMENT = new MessageLiteral(
			"MBI_JDBC4_I0074", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_STATEMENT, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_SEQUENCES = new MessageLiteral(
			"MBI_JDBC4_I0075", JdbcCommonImportLiterals.MSG_LOADING_SEQUENCES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_SEQUENCES = new MessageLiteral(
			"MBI_JDBC4_I0076", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_SEQUENCES, MessageLiteral.MessageLevel.INFO);

	/**
	 * Unlike the pairs above, properties get a START literal next to their LOADING and FINISHED
	 * literals, so all three take the consecutive ids 0077 to 0079.
	 */
	public static final MessageLiteral MSG_START_LOADING_PROPERTIES = new MessageLiteral(
			"MBI_JDBC4_I0077", JdbcCommonImportLiterals.MSG_START_LOADING_PROPERTIES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_PROPERTIES = new MessageLiteral(
			"MBI_JDBC4_I0078", JdbcCommonImportLiterals.MSG_LOADING_PROPERTIES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_PROPERTIES = new MessageLiteral(
			"MBI_JDBC4_I0079", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_PROPERTIES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_METADATA_LOADED = new MessageLiteral(
			"MBI_JDBC4_I0080", JdbcCommonImportLiterals.MSG_METADATA_LOADED, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_SCHEMES = new MessageLiteral(
			"MBI_JDBC4_I0081", JdbcCommonImportLiterals.MSG_CREATING_SCHEMES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CREATING_CONSTRAINTS = new MessageLiteral(
			"MBI_JDBC4_I0082", JdbcCommonImportLiterals.MSG_CREATING_CONSTRAINTS, MessageLiteral.MessageLevel.INFO);

	/**
	 * The second and last DEBUG literal; its id letter D matches DEBUG, as with DBG_CONNECTED.
	 */
	public static final MessageLiteral DBG_NAME_COLLISION_RESOLVED = new MessageLiteral(
			"MBI_JDBC4_D0083", JdbcCommonImportLiterals.DBG_NAME_COLLISION_RESOLVED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral MSG_DATABASE_INFO = new MessageLiteral(
			"MBI_JDBC4_I0084", JdbcCommonImportLiterals.MSG_DATABASE_INFO, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral ERR_INSUFFICIENT_TABLE_PRIVILEGIES = new MessageLiteral(
			"MBI_JDBC4_E0085", JdbcCommonImportLiterals.ERR_INSUFFICIENT_TABLE_PRIVILEGIES, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRN_SUPPRESSED_SUMMARY = new MessageLiteral(
			"MBI_JDBC4_W0086", JdbcCommonImportLiterals.WRN_SUPPRESSED_SUMMARY, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The field starts with MSG_, yet the literal is WARNING level with a W id. The level argument
	 * decides, not the field prefix.
	 */
	public static final MessageLiteral MSG_SCHEMES_FILTER_DOESNT_MATCH = new MessageLiteral(
			"MBI_JDBC4_W0087", JdbcCommonImportLiterals.MSG_SCHEMES_FILTER_DOESNT_MATCH, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_VALIDATE_DRIVER_FAILED = new MessageLiteral(
			"MBI_JDBC4_E0088", JdbcCommonImportLiterals.MSG_VALIDATE_DRIVER_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY = new MessageLiteral(
			"MBI_JDBC4_W0089", JdbcCommonImportLiterals.WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The literals from 0090 to 0095 are all ERROR level, with E ids and ERR_ field names.
	 */
	public static final MessageLiteral ERR_METADATA_ISNT_ACCESSIBLE = new MessageLiteral(
			"MBI_JDBC4_E0090", JdbcCommonImportLiterals.ERR_METADATA_ISNT_ACCESSIBLE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_MULTIPLE_IMPORT_ERRORS = new MessageLiteral(
			"MBI_JDBC4_E0091", JdbcCommonImportLiterals.ERR_MULTIPLE_IMPORT_ERRORS, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_NO_FEATURES = new MessageLiteral(
			"MBI_JDBC4_E0092", JdbcCommonImportLiterals.ERR_NO_FEATURES, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_SQL_QUERY_FAILED = new MessageLiteral(
			"MBI_JDBC4_E0093", JdbcCommonImportLiterals.ERR_SQL_QUERY_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_PROFILER_FAILED = new MessageLiteral(
			"MBI_JDBC4_E0094", JdbcCommonImportLiterals.ERR_PROFILER_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_PROFILER_SAMPLES_FAILED = new MessageLiteral(
			"MBI_JDBC4_E0095", JdbcCommonImportLiterals.ERR_PROFILER_SAMPLES_FAILED, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Ids 0096 to 0098 form the START, LOADING and FINISHED set for objects, the same shape as the
	 * properties set at 0077 to 0079.
	 */
	public static final MessageLiteral MSG_START_LOADING_OBJECTS = new MessageLiteral(
			"MBI_JDBC4_I0096", JdbcCommonImportLiterals.MSG_START_LOADING_OBJECTS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_OBJECTS = new MessageLiteral(
			"MBI_JDBC4_I0097", JdbcCommonImportLiterals.MSG_LOADING_OBJECTS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FINISHED_LOADING_OBJECTS = new MessageLiteral(
			"MBI_JDBC4_I0098", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_OBJECTS, MessageLiteral.MessageLevel.INFO);

	/**
	 * The three INCR_SCHEMA_* literals, 0099 to 0101, are INFO level and share a field prefix
	 * separate from the MSG_ family.
	 */
	public static final MessageLiteral INCR_SCHEMA_NO_CHANGES = new MessageLiteral(
			"MBI_JDBC4_I0099", JdbcCommonImportLiterals.INCR_SCHEMA_NO_CHANGES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral INCR_SCHEMA_CHANGES = new MessageLiteral(
			"MBI_JDBC4_I0100", JdbcCommonImportLiterals.INCR_SCHEMA_CHANGES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral INCR_SCHEMA_LOADING = new MessageLiteral(
			"MBI_JDBC4_I0101", JdbcCommonImportLiterals.INCR_SCHEMA_LOADING, MessageLiteral.MessageLevel.INFO);

	/**
	 * The field is named ERR_MODEL_LOADING, but its text comes from ERR_FAILED_IMPORT_MODEL, so
	 * search for both names. Its id, 0102, is the highest number in use.
	 */
	public static final MessageLiteral ERR_MODEL_LOADING = new MessageLiteral(
			"MBI_JDBC4_E0102", JdbcCommonImportLiterals.ERR_FAILED_IMPORT_MODEL, MessageLiteral.MessageLevel.ERROR);
}
