/*
 * Defines the fixed catalog for the Talend import: seven bridge option descriptors and a longer
 * list of message descriptors, all held in public static final fields. Each option descriptor
 * pairs a display label and a BridgeOptionType with a name, description and default read from
 * TalendImportLiterals. Each message descriptor pairs a string id with message text from
 * TalendImportLiterals and a MessageLiteral.MessageLevel. The class declares only final fields and
 * keeps no state that changes after initialization, so callers read the constants in any order,
 * and prefix() hands back one fixed key string.
 */
package MITI.messages.MIRTalend;

import MITI.literals.TalendImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Every member is static, so callers reach it by class name and never need an instance. The
 * constants are built once, in declaration order, when the class is first initialized, and all
 * callers share those same objects.
 */
public class MBI_TALEND {

	/**
	 * A string literal held in a static final field is a compile-time constant, so it is set
	 * before any other static field here. prefix() can therefore never see it as null, even if it
	 * is called while the other constants are still being built.
	 */
	private static final String PREFIX = "TalendImport";
	
	/**
	 * Returns the same fixed value on every call and reads nothing else, so the result does not
	 * depend on which options or messages have been used.
	 */
	public static String prefix() {
		return PREFIX;
	}
	
	/**
	 * Each option descriptor takes its arguments in one order: display label, BridgeOptionType,
	 * then the name, description and default constants from TalendImportLiterals. A new option
	 * should keep that order. This one is typed DIRECTORY.
	 */
	public static final BridgeOptionLiteral BP_INSTALL_DIR = new BridgeOptionLiteral(
			"Talend Studio directory",BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			TalendImportLiterals.BP_INSTALL_DIR_NAME,TalendImportLiterals.BP_INSTALL_DIR_DESC,
			TalendImportLiterals.BP_INSTALL_DIR_DEFAULT);
	
	/**
	 * Also typed DIRECTORY, with its name, description and default taken from the
	 * BP_PROJECT_FOLDER constants in TalendImportLiterals.
	 */
	public static final BridgeOptionLiteral BP_PROJECT_FOLDER = new BridgeOptionLiteral(
			"Project directory",BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			TalendImportLiterals.BP_PROJECT_FOLDER_NAME,TalendImportLiterals.BP_PROJECT_FOLDER_DESC,
			TalendImportLiterals.BP_PROJECT_FOLDER_DEFAULT);
	
	/**
	 * Uses the same label, "Project directory", as BP_PROJECT_FOLDER. The two options differ only
	 * in the name, description and default they take from TalendImportLiterals, so code that tells
	 * them apart must use those values or the field itself, not the label.
	 */
	public static final BridgeOptionLiteral BP_PROJECT_EXPORT_FOLDER = new BridgeOptionLiteral(
			"Project directory",BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			TalendImportLiterals.BP_PROJECT_EXPORT_FOLDER_NAME,TalendImportLiterals.BP_PROJECT_EXPORT_FOLDER_DESC,
			TalendImportLiterals.BP_PROJECT_EXPORT_FOLDER_DEFAULT);
	
	/**
	 * The only option here typed REPOSITORY_SUBSET. Every other option is DIRECTORY or STRING.
	 */
	public static final BridgeOptionLiteral BP_JOBS_TO_IMPORT = new BridgeOptionLiteral(
			"Project items",BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			TalendImportLiterals.BP_JOBS_TO_IMPORT_NAME,TalendImportLiterals.BP_JOBS_TO_IMPORT_DESC,
			TalendImportLiterals.BP_JOBS_TO_IMPORT_DEFAULT);
	
	/**
	 * Typed STRING, so its value is taken as free text rather than as a directory path.
	 */
	public static final BridgeOptionLiteral BP_JOB_CONTEXT = new BridgeOptionLiteral("Job Context"
			,BridgeOptionLiteral.BridgeOptionType.STRING,TalendImportLiterals.BP_JOB_CONTEXT_NAME
			,TalendImportLiterals.BP_JOB_CONTEXT_DESC, TalendImportLiterals.BP_JOB_CONTEXT_DEFAULT);
	
	/**
	 * Also typed STRING, with its name, description and default from the BP_MISCELLANEOUS
	 * constants.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
			BridgeOptionLiteral.BridgeOptionType.STRING,TalendImportLiterals.BP_MISCELLANEOUS_NAME,
			TalendImportLiterals.BP_MISCELLANEOUS_DESC,TalendImportLiterals.BP_MISCELLANEOUS_DEFAULT);
	
	/**
	 * The third option here typed DIRECTORY, after the install and project folder options.
	 */
	public static final BridgeOptionLiteral BP_CONTEXT_FILE_DIR = new BridgeOptionLiteral(
			"Context File Directory",BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			TalendImportLiterals.BP_CONTEXT_FILE_DIR_NAME, TalendImportLiterals.BP_CONTEXT_FILE_DIR_DESC,
			TalendImportLiterals.BP_CONTEXT_FILE_DIR_DEFAULT);
	
	public static final MessageLiteral DBG = new MessageLiteral("MBI_TALEND_D0001",
			TalendImportLiterals.DBG,MessageLiteral.MessageLevel.DEBUG);
	
	/**
	 * Numbers rise in declaration order but skip some values. For example, this entry is 0002 and
	 * the next ones are 0003 and 0004, then 0006 follows with no 0005. Each number appears only
	 * once in the shown list.
	 */
	public static final MessageLiteral WARN_CANT_ADD_FEATURE_TYPE = new MessageLiteral("MBI_TALEND_W0002",
			TalendImportLiterals.WARN_CANT_ADD_FEATURE_TYPE, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_UNDEFINED_FEATURE_TYPE = new MessageLiteral(
			"MBI_TALEND_W0003", TalendImportLiterals.WARN_UNDEFINED_FEATURE_TYPE, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_WRONG_FEATURE_TYPE = new MessageLiteral(
			"MBI_TALEND_W0004", TalendImportLiterals.WARN_WRONG_FEATURE_TYPE, MessageLiteral.MessageLevel.WARNING);
	
	/**
	 * The id jumps from W0004 to W0006 here. The field name carries the JS_EVALUATION part, and
	 * its text comes from the matching TalendImportLiterals constant.
	 */
	public static final MessageLiteral WARN_JS_EVALUATION_ERROR = new MessageLiteral(
			"MBI_TALEND_W0006", TalendImportLiterals.WARN_JS_EVALUATION_ERROR, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_NODETYPE_PARAMETER_NOT_FOUND = new MessageLiteral(
			"MBI_TALEND_W0007", TalendImportLiterals.WARN_NODETYPE_PARAMETER_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_NODETYPE_PARAMETER_TYPE_MISMATCH = new MessageLiteral(
			"MBI_TALEND_W0008", TalendImportLiterals.WARN_NODETYPE_PARAMETER_TYPE_MISMATCH, MessageLiteral.MessageLevel.WARNING);
	
	/**
	 * A DEBUG-level entry, like DBG at D0001 and DBG_UNABLE_TO_FIND_CONNECTION_NODE at D0039.
	 */
	public static final MessageLiteral DBG_IMPORTING_COMPONENT = new MessageLiteral(
			"MBI_TALEND_D0009", TalendImportLiterals.DBG_IMPORTING_COMPONENT, MessageLiteral.MessageLevel.DEBUG);
	
	public static final MessageLiteral WARN_AGGREGATE_EMPTY_GROUP_BY = new MessageLiteral(
			"MBI_TALEND_W0010", TalendImportLiterals.WARN_AGGREGATE_EMPTY_GROUP_BY, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_AGGREGATE_OPERATION_ON_GROUP_BY = new MessageLiteral(
			"MBI_TALEND_W0011", TalendImportLiterals.WARN_AGGREGATE_OPERATION_ON_GROUP_BY, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_CONNECTION_POINT_NOT_FOUND = new MessageLiteral(
			"MBI_TALEND_W0012", TalendImportLiterals.WARN_CONNECTION_POINT_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_DATASET_ALREADY_CONNECTED = new MessageLiteral(
			"MBI_TALEND_W0013", TalendImportLiterals.WARN_DATASET_ALREADY_CONNECTED, MessageLiteral.MessageLevel.WARNING);;
	
	/**
	 * Paired with STATUS_TALEND_VERSION below: this one is a WARNING at W0014, that one a STATUS
	 * at S0015.
	 */
	public static final MessageLiteral WARN_CANNOT_GET_TALEND_VERSION = new MessageLiteral(
			"MBI_TALEND_W0014", TalendImportLiterals.WARN_CANNOT_GET_TALEND_VERSION, MessageLiteral.MessageLevel.WARNING);
	
	/**
	 * The first STATUS-level entry in the list. Its id letter S matches that level.
	 */
	public static final MessageLiteral STATUS_TALEND_VERSION = new MessageLiteral(
			"MBI_TALEND_S0015", TalendImportLiterals.STATUS_TALEND_VERSION, MessageLiteral.MessageLevel.STATUS);
	
	public static final MessageLiteral ERROR_READING_FILE_CONTENTS = new MessageLiteral(
			"MBI_TALEND_E0016", TalendImportLiterals.ERROR_READING_FILE_CONTENTS, MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral WARN_JOB_NOT_FOUND = new MessageLiteral(
			"MBI_TALEND_W0017", TalendImportLiterals.WARN_JOB_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
	
	/**
	 * The field name starts with MSG_, but the level is ERROR and the id letter is E. The name
	 * prefix does not set the level; only the third argument does.
	 */
	public static final MessageLiteral MSG_PARSE_ERROR_ODBC = new MessageLiteral(
			"MBI_TALEND_E0018", TalendImportLiterals.MSG_PARSE_ERROR_ODBC, MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral NO_VERSION_JAR = new MessageLiteral(
			"MBI_TALEND_E0019", TalendImportLiterals.NO_VERSION_JAR, MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral WARN_FOLDER_NOT_FOUND = new MessageLiteral(
			"MBI_TALEND_W0020", TalendImportLiterals.WARN_FOLDER_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
	
	/**
	 * Numbering goes from W0020 straight to W0022, so 0021 is not used in the shown list.
	 */
	public static final MessageLiteral WARN_EMPTY_JOB = new MessageLiteral(
			"MBI_TALEND_W0022", TalendImportLiterals.WARN_EMPTY_JOB, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_NO_REPOSITORY_CONNECTION = new MessageLiteral(
			"MBI_TALEND_W0023", TalendImportLiterals.WARN_NO_REPOSITORY_CONNECTION, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_PATTERN_CONTAINS_NON_INT_VALUE = new MessageLiteral(
			"MBI_TALEND_W0024", TalendImportLiterals.WARN_PATTERN_CONTAINS_NON_INT_VALUE, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_FILE_NAME_IS_EMPTY = new MessageLiteral(
			"MBI_TALEND_W0025", TalendImportLiterals.WARN_FILE_NAME_IS_EMPTY, MessageLiteral.MessageLevel.WARNING);
	
	/**
	 * Numbering skips 0026 and 0027, going from W0025 to W0028.
	 */
	public static final MessageLiteral WARN_UNSUPPORTED_METADATA_ITEM = new MessageLiteral(
			"MBI_TALEND_W0028", TalendImportLiterals.WARN_UNSUPPORTED_METADATA_ITEM, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_METADATA_NOT_FOUND = new MessageLiteral(
			"MBI_TALEND_W0029", TalendImportLiterals.WARN_METADATA_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
	
	/**
	 * An ERROR-level entry whose field name has no ERROR_ prefix, so the level can only be read
	 * from the third argument.
	 */
	public static final MessageLiteral WRONG_TALEND_PROJECT_FOLDER = new MessageLiteral(
		"MBI_TALEND_E0030", TalendImportLiterals.WRONG_TALEND_PROJECT_FOLDER, MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral WARN_MISSING_TALEND_JARS = new MessageLiteral(
		"MBI_TALEND_W0031",TalendImportLiterals.WARN_MISSING_TALEND_JARS,MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_COULD_NOT_FIND_INPUT_METADATA = new MessageLiteral(
		"MBI_TALEND_W0032",TalendImportLiterals.WARN_COULD_NOT_FIND_INPUT_METADATA,MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARN_COULD_NOT_FIND_OUTPUT_METADATA = new MessageLiteral(
		"MBI_TALEND_W0033",TalendImportLiterals.WARN_COULD_NOT_FIND_OUTPUT_METADATA,MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral STATUS_IMPORTING_JOB = new MessageLiteral(
		"MBI_TALEND_S0034",TalendImportLiterals.STATUS_IMPORTING_JOB, MessageLiteral.MessageLevel.STATUS);
	
	public static final MessageLiteral INFO_TOTAL_IMPORTED = new MessageLiteral(
		"MBI_TALEND_I0035",TalendImportLiterals.INFO_TOTAL_IMPORTED,MessageLiteral.MessageLevel.INFO);
	
	public static final MessageLiteral INFO_USER_CONTEXT_SELECTED = new MessageLiteral(
		"MBI_TALEND_I0036",TalendImportLiterals.INFO_USER_CONTEXT_SELECTED,MessageLiteral.MessageLevel.INFO);
	
	public static final MessageLiteral WARN_USER_CONTEXT_NOT_FOUND = new MessageLiteral(
		"MBI_TALEND_W0037",TalendImportLiterals.WARN_USER_CONTEXT_NOT_FOUND,MessageLiteral.MessageLevel.WARNING);
	
	/**
	 * The declaration is split over three lines, but it still passes the same three arguments: id
	 * I0038, the matching TalendImportLiterals text and level INFO.
	 */
	public static final MessageLiteral INFO_USER_CONTEXT_NOT_SPECIFIED_USING_DEFAULT_CONTEXT = 
					new MessageLiteral("MBI_TALEND_I0038",
		TalendImportLiterals.INFO_USER_CONTEXT_NOT_SPECIFIED_USING_DEFAULT_CONTEXT,MessageLiteral.MessageLevel.INFO);
	
	/**
	 * This entry and the next share a name stem but are separate messages. This one has id D0039
	 * at DEBUG and the next has E0040 at ERROR, each with its own TalendImportLiterals text.
	 */
	public static final MessageLiteral DBG_UNABLE_TO_FIND_CONNECTION_NODE = new MessageLiteral(
		"MBI_TALEND_D0039",TalendImportLiterals.DBG_UNABLE_TO_FIND_CONNECTION_NODE,MessageLiteral.MessageLevel.DEBUG);
	
	public static final MessageLiteral ERROR_UNABLE_TO_FIND_CONNECTION_NODE = new MessageLiteral(
		"MBI_TALEND_E0040",TalendImportLiterals.ERROR_UNABLE_TO_FIND_CONNECTION_NODE,MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral INFO_SKIPPED_AS_DELETED = new MessageLiteral(
		"MBI_TALEND_I0041",TalendImportLiterals.INFO_SKIPPED_AS_DELETED,MessageLiteral.MessageLevel.INFO);
	
	/**
	 * The only FATAL-level entry in the list, with id letter F.
	 */
	public static final MessageLiteral FATAL_BRIDGE_ERROR =  new MessageLiteral(
		"MBI_TALEND_F0042",TalendImportLiterals.FATAL_BRIDGE_ERROR,MessageLiteral.MessageLevel.FATAL);
	
	public static final MessageLiteral ERR_FAILED_TO_IMPORT = new MessageLiteral(
		"MBI_TALEND_E0043",TalendImportLiterals.ERR_FAILED_TO_IMPORT,MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral WARN_XML_XPATH_ATTRIBUTE_MISSING = new MessageLiteral(
		"MBI_TALEND_W0044",TalendImportLiterals.WARN_XML_XPATH_ATTRIBUTE_MISSING,MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral ERR_MDM_QUERY_PARSING_FAILED = new MessageLiteral(
		"MBI_TALEND_E0045",TalendImportLiterals.ERR_MDM_QUERY_PARSING_FAILED,MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral WARNING_NO_TABLE_NAME_SPECIFIED = new MessageLiteral(
		"MBI_TALEND_W0046",TalendImportLiterals.WARNING_NO_TABLE_NAME_SPECIFIED,MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral ERROR_CONTEXT_FILES_FOLDER_NOT_EXISTS = new MessageLiteral(
		"MBI_TALEND_E0047",TalendImportLiterals.ERROR_CONTEXT_FILES_FOLDER_NOT_EXISTS,MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral WARNING_DUPLICATE_CONTEXT_VARIABLE= new MessageLiteral(
		"MBI_TALEND_W0048",TalendImportLiterals.WARNING_DUPLICATE_CONTEXT_VARIABLE,MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral ERROR_READING_PROPERTY_FILE = new MessageLiteral(
		"MBI_TALEND_E0049",TalendImportLiterals.ERROR_READING_PROPERTY_FILE,MessageLiteral.MessageLevel.ERROR);
	
	/**
	 * An ERROR-level entry. Its text comes from TalendImportLiterals.ERROR_UNSUPPORTED_JOB_TYPE,
	 * like every other message whose text shares its field's name.
	 */
	public static final MessageLiteral ERROR_UNSUPPORTED_JOB_TYPE = new MessageLiteral(
		"MBI_TALEND_E0050",TalendImportLiterals.ERROR_UNSUPPORTED_JOB_TYPE,MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral ERROR_TABLE_NAME_PROPERTY = new MessageLiteral(
		"MBI_TALEND_E0051",TalendImportLiterals.ERROR_TABLE_NAME_PROPERTY,MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral WARNING_NO_MDM_MODEL_NAME = new MessageLiteral(
		"MBI_TALEND_W0052",TalendImportLiterals.WARNING_NO_MDM_MODEL_NAME,MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARNING_CONTEXT_PARAMETER_TYPE_MISMATCH = new MessageLiteral(
		"MBI_TALEND_W0053",TalendImportLiterals.WARNING_CONTEXT_PARAMETER_TYPE_MISMATCH,MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARNING_POSITIONAL_PATTERN_INVALID = new MessageLiteral(
		"MBI_TALEND_W0054",TalendImportLiterals.WARNING_POSITIONAL_PATTERN_INVALID,MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral ERROR_READING_ITEM_FILE = new MessageLiteral(
		"MBI_TALEND_E0055",TalendImportLiterals.ERROR_READING_ITEM_FILE,MessageLiteral.MessageLevel.ERROR);
	
	/**
	 * Named INFO_, but the level is STATUS and the id letter is S. Both this entry and INFO_CMD
	 * below report at STATUS level.
	 */
	public static final MessageLiteral INFO_CMD_EXIT_CODE = new MessageLiteral(
		"MBI_TALEND_S0056",TalendImportLiterals.INFO_CMD_EXIT_CODE, MessageLiteral.MessageLevel.STATUS);
	
	public static final MessageLiteral INFO_CMD = new MessageLiteral(
		"MBI_TALEND_S0057",TalendImportLiterals.INFO_CMD, MessageLiteral.MessageLevel.STATUS);
	
	public static final MessageLiteral ERROR_UNSUPPORTED_CONFIGURATION = new MessageLiteral(
		"MBI_TALEND_E0058",TalendImportLiterals.ERROR_UNSUPPORTED_CONFIGURATION, MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral ERROR_CAN_NOT_GET_PROCESS_TYPE = new MessageLiteral(
		"MBI_TALEND_E0059",TalendImportLiterals.ERROR_CAN_NOT_GET_PROCESS_TYPE, MessageLiteral.MessageLevel.ERROR);
	
	/**
	 * Its id continues the sequence at W0060, right after E0059.
	 */
	public static final MessageLiteral WARNING_NO_DATAPREP_METADATA = new MessageLiteral(
			"MBI_TALEND_W0060",TalendImportLiterals.WARNING_NO_DATAPREP_METADATA, MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARNING_JDBC_DRIVER_NOT_RECOGNIZED = new MessageLiteral(
			"MBI_TALEND_W0061",TalendImportLiterals.WARNING_JDBC_DRIVER_NOT_RECOGNIZED, MessageLiteral.MessageLevel.WARNING);
		
	/**
	 * The level passed is INFO while the id carries the letter E. Anything that reads the level
	 * gets INFO, and anything that reads only the id letter sees E.
	 */
	public static final MessageLiteral INFO_PROCESSING_ITEM_LINKS = new MessageLiteral(
		"MBI_TALEND_E0062",TalendImportLiterals.INFO_PROCESSING_ITEM_LINKS, MessageLiteral.MessageLevel.INFO);
	
	public static final MessageLiteral WARNING_ITEM_LINKS_PROCESSING_FAILED = new MessageLiteral(
			"MBI_TALEND_W0063",TalendImportLiterals.WARNING_ITEM_LINKS_PROCESSING_FAILED,MessageLiteral.MessageLevel.WARNING);
	
	/**
	 * A WARNING-level entry at W0064. The trailing whitespace after the declaration has no effect
	 * on the value.
	 */
	public static final MessageLiteral WARNING_BACKUP_LOCATION = new MessageLiteral(
			"MBI_TALEND_W0064",TalendImportLiterals.WARNING_BACKUP_LOCATION,MessageLiteral.MessageLevel.WARNING);    
			
	public static final MessageLiteral WARNING_PREPARATION_NOT_FOUND = new MessageLiteral(
			"MBI_TALEND_W0065",TalendImportLiterals.WARNING_PREPARATION_NOT_FOUND,MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral WARNING_LINEAGE_FOLDER_NOT_EXISTS = new MessageLiteral(
			"MBI_TALEND_W0066",TalendImportLiterals.WARNING_LINEAGE_FOLDER_NOT_EXISTS,MessageLiteral.MessageLevel.WARNING);
			
	/**
	 * The highest number in the shown list is 0067. A number not already used, such as 0068, keeps
	 * each id in the list distinct.
	 */
	public static final MessageLiteral WARNING_CONNECTION_COMPONENT_UNSUPPORTED = new MessageLiteral(
			"MBI_TALEND_W0067",TalendImportLiterals.WARNING_CONNECTION_COMPONENT_UNSUPPORTED,MessageLiteral.MessageLevel.WARNING);
}
