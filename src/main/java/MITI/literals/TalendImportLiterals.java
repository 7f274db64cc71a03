/*
 * Defines the Talend import's named set of user-facing texts. Each public constant pairs a lookup
 * key with its built-in English text: the bridge description, the name, help text and default of
 * each bridge parameter, and the log and status messages. Every constant is created through the
 * one private instance held in COLLECTION, so the constructor runs once and gives the set its
 * collection name. Static fields initialize top to bottom, which is why COLLECTION is assigned
 * before any constant. Message texts hold numbered placeholders such as {0}, and the code that
 * uses a message must supply its values in index order.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection, which also provides the TextLiteral inner type used unqualified
 * below; each constant is bound to the COLLECTION instance through the qualified COLLECTION.new
 * form.
 */
public class TalendImportLiterals extends TextLiteralCollection {

	/**
	 * Private, so no other class can create a second collection; the only instance is the one
	 * assigned to COLLECTION.
	 */
	private TalendImportLiterals() {
		// Passes the collection name to the superclass; every constant declared below belongs to
		// the instance built with this name.
		super("TalendImport");
	}
	
	/**
	 * Must stay above every TextLiteral constant. Static fields initialize in source order, and a
	 * qualified inner-class creation such as COLLECTION.new TextLiteral(...) throws
	 * NullPointerException while COLLECTION is still null.
	 */
	private static TextLiteralCollection COLLECTION = new TalendImportLiterals();
	
	// Bridge specifications
	public static final TextLiteral BRIDGE_SPEC_TALEND_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_talend_import_description", 
			"""
			This ${BridgeLib.import_bridge_name} parses Talend Data Integration (DI) jobs, joblets and connections \
			from a Talend DI project directory to extract the data models of their source and target data stores \
			(e.g. database schema, tables, columns) \
			as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.
			
			${BridgeLib.bridge_spec_common_requirements_header}
			n/a
			
			${BridgeLib.bridge_spec_common_faq_header}
			Q: How do we get lineage from hand written java code in  tJavaRow ?
			A: You can provide  the data mapping specifications at the bottom of the comment parameter of the custom code components like tJavaRow with the following syntax:
			
			*** lineage start ***
			output_row.newColumn = input_row.newColumn;
			output_row.newColumn1 = input_row.newColumn1;
			*** lineage end ***
			
			The user can specify data lineage dependencies using one or more statements with arithmetic operations and functions.
			The following three examples produce the same dependencies but different operations.
			
			output_row.newColumn = input_row.newColumn+input_row.newColumn1;
			
			output_row.newColumn = input_row.newColumn;
			output_row.newColumn = input_row.newColumn1;
			
			output_row.newColumn = custom_function(input_row.newColumn, input_row.newColumn1);
			
			The user can specify the control lineage dependencies using the Java ? : operator.
			
			output_row.newColumn = (input_row.newColumn > 0) ? input_row.newColumn1 : 12;
			
			Q: How do I import so that my connections will stitch to Talend Data Preparation?
			A: This bridge can take advantage of the backup from Talend Data Preparation, and will produce connections that will properly stitch (match) what is in Talend Data Preparation.
			1. To produce this backup, run the Data Preparation bridge with the "-backup" option under the Miscellaneous bridge parameter.
			2. Specify the "talenddatapreparation.backup" option in the Miscellaneous parameter for this bridge along with the backup input folder pathname produced in step (1.)
			
			${BridgeLib.bridge_spec_common_limitations_header}
			
			${BridgeLib.bridge_spec_common_support_header}""");

	// Bridge parameters	
	public static final TextLiteral BP_INSTALL_DIR_NAME = COLLECTION.new TextLiteral("bp_install_dir_name", "Talend studio directory");
	/**
	 * Text blocks drop their shared leading indentation. Because the closing quotes follow the
	 * last sentence, this text has no trailing newline. The dash list keeps one entry per line.
	 */
	public static final TextLiteral BP_INSTALL_DIR_DESC = COLLECTION.new TextLiteral("bp_install_dir_desc", 
			"""
			File directory where the appropriate version of the Talend Studio software is installed.
			The directory must have the following sub-directories and files under it:
			- plugins
			- configuration/config.ini
			- configuration/org.eclipse.update/platform.xml
			
			The directory should be available (relative) to the software accessing the Talend metadata.""");
	/**
	 * Each parameter is a NAME, DESC and DEFAULT triple whose keys share one stem, here
	 * bp_install_dir; only the suffix differs, and the default text is given as an empty string.
	 */
	public static final TextLiteral BP_INSTALL_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_install_dir_default", "");
	/**
	 * Starts the triple with the bp_project_folder stem; the matching description and default
	 * follow.
	 */
	public static final TextLiteral BP_PROJECT_FOLDER_NAME = COLLECTION.new TextLiteral("bp_project_folder_name", "Project directory");
	/**
	 * The two lines are joined by a newline, and the double space after 'have' is stored as
	 * written.
	 */
	public static final TextLiteral BP_PROJECT_FOLDER_DESC = COLLECTION.new TextLiteral("bp_project_folder_desc", 
			"""
			File directory where the Talend project is located.
			It should have  either a process, metadata or joblet directory.""");
	/**
	 * Default of the project directory triple, empty like the other defaults in this class.
	 */
	public static final TextLiteral BP_PROJECT_FOLDER_DEFAULT = COLLECTION.new TextLiteral("bp_project_folder_default", "");
	/**
	 * Shares the display text 'Project directory' with BP_PROJECT_FOLDER_NAME but has its own key,
	 * so the two texts are looked up separately and can change independently.
	 */
	public static final TextLiteral BP_PROJECT_EXPORT_FOLDER_NAME = COLLECTION.new TextLiteral("bp_project_export_folder_name", "Project directory");
	/**
	 * Single-line description, so a plain string is used instead of a text block.
	 */
	public static final TextLiteral BP_PROJECT_EXPORT_FOLDER_DESC = COLLECTION.new TextLiteral("bp_project_export_folder_desc", "Select the Talend project folder to export.");
	/**
	 * Default of the export-folder triple, with its own key apart from BP_PROJECT_FOLDER_DEFAULT.
	 */
	public static final TextLiteral BP_PROJECT_EXPORT_FOLDER_DEFAULT = COLLECTION.new TextLiteral("bp_project_export_folder_default", "");
	/**
	 * Starts the triple with the bp_jobs_to_import stem.
	 */
	public static final TextLiteral BP_JOBS_TO_IMPORT_NAME = COLLECTION.new TextLiteral("bp_jobs_to_import_name", "Project items");
	/**
	 * A trailing backslash in a text block suppresses the line break, so each backslash-ended
	 * source line joins the next one into a single line. Blank lines stay as empty lines in the
	 * text. The samples show semicolon-separated item paths inside single quotes, and a folder
	 * entry ends with a slash.
	 */
	public static final TextLiteral BP_JOBS_TO_IMPORT_DESC = COLLECTION.new TextLiteral("bp_jobs_to_import_desc", 
			"""
			Names of items, like Jobs or Connections separated with semicolon.  An item is identified with its path in the Talend repository (file system). \
			For example, a job's jobName within a folder's folderName should is identified as process/folderName/jobName.
			
			The following types of items and their root path are supported:
			Job Designs    -    process
			Db Connections -    metadata/connections
			File delimited -    metadata/fileDelimited
			File delimited -    metadata/filePositional
			
			Specify a list of top level executable jobs which you would like to analyze their data lineage.
			A job can execute another job. The list should not mention jobs that are only executed from other jobs. \
			It can cause the resulting lineage to have false and duplicate information.
			
			If a folder has only necessary jobs, its path can be mentioned in the list. It could be helpful when you have a lot of executable jobs \
			and would rather reference them all with folders where they reside.
			
			Sample list of jobs and folder names: 'process/jobName1; process/folder/jobName2; process/parentFolder/childFolder/'
			
			When you have a well-documented Connection that has comments/business names for tables/columns you can forward engineer the metadata to other tools (e.g. data modeling).
			
			When you would like to design mappings in Microsoft Excel you can prepopulate the design with source and target connections that are already available in Talend. \
			Specify source and target connections of type database, file, etc.
			
			Sample list of connections: 'metadata/connections/dbConnection1; metadata/connections/folder/dbConnection1; metadata/filePositional/file1'
			
			Connections are ignored when Jobs are specified.""");
	/**
	 * Default of the project-items triple.
	 */
	public static final TextLiteral BP_JOBS_TO_IMPORT_DEFAULT = COLLECTION.new TextLiteral("bp_jobs_to_import_default", "");
	/**
	 * Starts the triple with the bp_job_context stem.
	 */
	public static final TextLiteral BP_JOB_CONTEXT_NAME = COLLECTION.new TextLiteral("bp_job_context_name", "Job context");
	/**
	 * The backslash after 'sets.' joins the second and third source lines into one line of the
	 * stored text.
	 */
	public static final TextLiteral BP_JOB_CONTEXT_DESC = COLLECTION.new TextLiteral("bp_job_context_desc", 
			"""
			Specify the Talend Job context. If this parameter is empty the 'Default' context will be used.
			Sometimes jobs may have several contexts for example DEV/QA parameter sets. \
			You may specify which parameter set to use while using import.""");
	/**
	 * Default of the job-context triple.
	 */
	public static final TextLiteral BP_JOB_CONTEXT_DEFAULT = COLLECTION.new TextLiteral("bp_job_context_default", "");
	/**
	 * Starts the triple with the bp_context_file_dir stem.
	 */
	public static final TextLiteral BP_CONTEXT_FILE_DIR_NAME = COLLECTION.new TextLiteral("bp_context_file_dir_name", "Context file directory");
	/**
	 * Mixes joined and separate lines: the backslash-ended sentences about folders and delimiters
	 * each flow into the next line, while the sample pairs 'parameter1=somestring' and
	 * 'parameter2=1000' stay on lines of their own.
	 */
	public static final TextLiteral BP_CONTEXT_FILE_DIR_DESC = COLLECTION.new TextLiteral("bp_context_file_dir_desc", 
			"""
			Allows you to provide the path to the directory that contains Talend Context flat files (*.txt, *.prn, *.csv).
			Files in the directory define 'global' parameter values that apply to all imported Jobs.
			Talend DI organizes Jobs in folders. \
			When you need to specify 'local' values for a particular job you should create the job's folder hierarchy under the directory \
			and place the job's specific context files in the leaf folder representing the job.
			File defines parameter as a key/value pair \
			delimited by either  '=' or ';' (semicolon) or ' '(whitespace) or ':' (colon) or ',' (coma).
			For example:
			parameter1=somestring
			parameter2=1000
			Note: bridge will not trim any whitespace around paramter's value.
			By default, this is 'data' folder under 'Project Directory'.""");
	/**
	 * Default of the context-file-directory triple.
	 */
	public static final TextLiteral BP_CONTEXT_FILE_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_context_file_dir_default", "");
	/**
	 * Starts the triple with the bp_miscellaneous stem.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The \n escape adds one more line break after the first line, on top of the text block's own.
	 * Each \s keeps a space that text-block processing would otherwise strip as trailing
	 * whitespace, so ':\s' keeps the space after the colon. Each doubled backslash becomes one, so
	 * the sample path is stored as c:\new\path\for\file.txt. With the closing quotes on their own
	 * line, the text ends with a newline.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", 
			"""
			${BridgeLib.bp_misc_common_etl_import_options} \n
			TALEND DATA INTEGRATION OPTIONS
			-context.file.delimiter <context file delimiter>
			Used with Context File Directory bridge parameter. Context files are utilized to override parameters \
			defined inside of the job metadata in the following format - [parameter name]=[value]. \
			By default delimiter is "=". You may override this default delimiter with any symbol, e.g.
			-context.file.delimiter :\s
			
			-runtime.lineage <runtime lineage log folder>
			Specifies a runtime lineage log folder (generated by Talend Data Integration) \
			to import the externally defined SQL expressions that are dynamically loaded by specific job transformation components such as tDBRow.
			
			-runtime.lineage.components <list of components requiring runtime lineage log>
			Specifies the list of transformation components that will require the external runtime lineage \
			log by providing a semicolon separated list of <components type> themselves optionally prefixed by their job name <job name>.<component type> e.g
			Job1.tDBRow;tDBInput;tDBOutput
			where the external runtime lineage log will be taken into account for all use of the tDBInput and tDBOutput components, \
			and only the job1 use of the tDBRow component. \s
			
			-talenddatapreparation.backup <Talend Data Preparation backup input folder>
			Specifies the Talend Data Preparation backup when tDataprepRun is used.
			- Backup should be created by Data Prepration bridge with '-backup' option.
			- File path should be to the input folder generated by Talend Data Preparation bridge.
			
			-internal.parameter.overwrite <internal parameter name>=<value>
			Allows to overwrite the value of an internal parameter involved \
			in a connection component (e.g tOracleInput, tFileOutputDelimited etc.) \
			when the input is assigned to internal parameters. \
			This option can overwrite 3 types of internal parameters: Connection, Schema and Operation.
			When the bridge fail to import any connection information or any operation internal parameters, this option might be used to help bridge understand complex cases dynamically. \
			The internal parameter name consists of two parts: the component's native id and the parameter name delimited by $ and enclosed into $$ signs, e.g.
			For example : $$tOracleInput_1$Connection$=NewConnectionName or $$tFileOutputDelimited_1$Connection$$=c:\\new\\path\\for\\file.txt
			The Native Id can be found in Talend Studio (__UNIQUE_NAME__) or in the imported model at transformation's native Id.
			""");
	/**
	 * Default of the miscellaneous triple.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
	
	// Log messages
	public static final TextLiteral DBG = COLLECTION.new TextLiteral("dbg", ". {0}");
	/**
	 * '{1}.{2}' puts the second and third arguments on either side of a literal dot, so callers
	 * pass the two name parts as separate arguments after the type in {0}.
	 */
	public static final TextLiteral WARN_CANT_ADD_FEATURE_TYPE = COLLECTION.new TextLiteral("warn_cant_add_feature_type","Can't add type '{0}' of '{1}.{2}'.");
	/**
	 * Takes one argument, the type name in {0}.
	 */
	public static final TextLiteral WARN_UNDEFINED_FEATURE_TYPE = COLLECTION.new TextLiteral("warn_undefined_feature_type","Undefined data type '{0}'.");
	/**
	 * {0} fills the word before 'type' and {1} the type name in quotes.
	 */
	public static final TextLiteral WARN_WRONG_FEATURE_TYPE = COLLECTION.new TextLiteral("warn_wrong_feature_type","Can't process {0} type '{1}'.");
	/**
	 * Placeholders appear out of index order: {0} expression, {2} location and {3} job, with {1},
	 * the error, printed last. Callers must therefore pass the error as the second argument even
	 * though it ends the sentence.
	 */
	public static final TextLiteral WARN_JS_EVALUATION_ERROR = COLLECTION.new TextLiteral("warn_js_evaluation_error","Failed to evaluate expression '{0}' in '{2}' from job '{3}'. Error: {1}");
	/**
	 * {0} is the parameter and {1} the node.
	 */
	public static final TextLiteral WARN_NODETYPE_PARAMETER_NOT_FOUND = COLLECTION.new TextLiteral("warn_nodetype_parameter_not_found","Parameter '{0}' of node '{1}' not found");
	/**
	 * Same argument order as WARN_NODETYPE_PARAMETER_NOT_FOUND: {0} parameter, then {1} node.
	 */
	public static final TextLiteral WARN_NODETYPE_PARAMETER_TYPE_MISMATCH = COLLECTION.new TextLiteral("warn_nodetype_parameter_type_mismatch","Parameter '{0}' type mismatch  of node '{1}'");
	/**
	 * {0} fills the word before 'component', and {1} the component itself.
	 */
	public static final TextLiteral DBG_IMPORTING_COMPONENT = COLLECTION.new TextLiteral("dbg_importing_component","Importing '{0}' component '{1}'");
	/**
	 * Takes one argument, {0}, the place where no group-by columns were given.
	 */
	public static final TextLiteral WARN_AGGREGATE_EMPTY_GROUP_BY = COLLECTION.new TextLiteral("warn_aggregate_empty_group_by","No 'group by' columns in '{0}' specified");
	/**
	 * {0} is the column and {1} the place it appears in.
	 */
	public static final TextLiteral WARN_AGGREGATE_OPERATION_ON_GROUP_BY = COLLECTION.new TextLiteral("warn_aggregate_operation_on_group_by", "Operation over 'group by' column '{0}' in '{1}' specified. Operation will be ignored.");
	/**
	 * {0} is the missing endpoint and {1} the connection.
	 */
	public static final TextLiteral WARN_CONNECTION_POINT_NOT_FOUND = COLLECTION.new TextLiteral("warn_connection_point_not_found", "Source/Target '{0}' of connection '{1}' not found.");
	/**
	 * {0} is the dataset and {1} its component.
	 */
	public static final TextLiteral WARN_DATASET_ALREADY_CONNECTED = COLLECTION.new TextLiteral("warn_dataset_already_connected", "Dataset '{0}' of component '{1}' is already connected.");
	/**
	 * Takes no arguments; STATUS_TALEND_VERSION is the counterpart text that carries the version
	 * found.
	 */
	public static final TextLiteral WARN_CANNOT_GET_TALEND_VERSION = COLLECTION.new TextLiteral("warn_cannot_get_talend_version", "Unable to get Talend version.");
	/**
	 * {0} is the version, followed by a period in the text.
	 */
	public static final TextLiteral STATUS_TALEND_VERSION = COLLECTION.new TextLiteral("status_talend_version", "Talend version {0}.");
	/**
	 * {0} is the file and {1} the error detail appended after it.
	 */
	public static final TextLiteral ERROR_READING_FILE_CONTENTS = COLLECTION.new TextLiteral("error_reading_file_contents", "An error has occured while reading file {0}. {1}");
	/**
	 * Takes one argument, {0}, the job.
	 */
	public static final TextLiteral WARN_JOB_NOT_FOUND = COLLECTION.new TextLiteral("warn_job_not_found", "Job {0} not found.");
	/**
	 * {1} is a count placed inside the sentence, after {0}, the connection.
	 */
	public static final TextLiteral MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral("msg_parse_error_odbc", "Connection '{0}' uses ambiguously 'ODBC' database type. It encountered {1} expression parsing errors. Try to resolve them by using database specific component.");
	/**
	 * {0} is the version whose classpath could not be loaded.
	 */
	public static final TextLiteral NO_VERSION_JAR = COLLECTION.new TextLiteral("no_version_jar", "Unable to load classpath for version {0}");
	/**
	 * Takes one argument, {0}, the folder.
	 */
	public static final TextLiteral WARN_FOLDER_NOT_FOUND = COLLECTION.new TextLiteral("warn_folder_not_found", "Folder {0} is not found.");
	/**
	 * {0} is the job; the text itself says the job is skipped.
	 */
	public static final TextLiteral WARN_EMPTY_JOB = COLLECTION.new TextLiteral("warn_empty_job", "Job {0} is empty. Skip it.");
	/**
	 * Takes four arguments as two label/nativeId pairs: {0} and {1} for the connection node, {2}
	 * and {3} for the node that refers to it.
	 */
	public static final TextLiteral WARN_NO_REPOSITORY_CONNECTION = COLLECTION.new TextLiteral("warn_no_repository_connection", "Repository connection metadata not found for connection node label='{0}', nativeId='{1}' refering from node label='{2}', nativeId='{3}'");
	/**
	 * {0} is the value that is not an integer and {1} the component.
	 */
	public static final TextLiteral WARN_PATTERN_CONTAINS_NON_INT_VALUE = COLLECTION.new TextLiteral("warn_pattern_contains_non_int_value", "Pattern contains non integer value {0} in component {1}.");
	/**
	 * '{0}({1})' prints the two arguments with no space between them, the second inside
	 * parentheses.
	 */
	public static final TextLiteral WARN_FILE_NAME_IS_EMPTY = COLLECTION.new TextLiteral("warn_file_name_is_empty", "File name is empty for component {0}({1}).");
	/**
	 * Same '{0}({1})' layout as WARN_FILE_NAME_IS_EMPTY.
	 */
	public static final TextLiteral WARN_UNSUPPORTED_METADATA_ITEM = COLLECTION.new TextLiteral("warn_unsupported_metadata_item", "Unsupported metadata item {0}({1}).");
	/**
	 * Takes one argument, {0}, the metadata name.
	 */
	public static final TextLiteral WARN_METADATA_NOT_FOUND = COLLECTION.new TextLiteral("warn_metadata_not_found", "Metadata {0} is not found.");
	/**
	 * Takes no arguments; the folder names are part of the literal text.
	 */
	public static final TextLiteral WRONG_TALEND_PROJECT_FOLDER = COLLECTION.new TextLiteral("wrong_talend_project_folder", "Talend project directory has to contain process, process_mr, process_storm, metadata or joblet directory.");
	/**
	 * Takes no arguments.
	 */
	public static final TextLiteral WARN_MISSING_TALEND_JARS = COLLECTION.new TextLiteral("warn_missing_talend_jars", "Some Talend jar files could not be located. Please ensure the Talend is correctly installed.");
	/**
	 * One argument, {0}, the component, while WARN_COULD_NOT_FIND_OUTPUT_METADATA also takes the
	 * job as {1}.
	 */
	public static final TextLiteral WARN_COULD_NOT_FIND_INPUT_METADATA = COLLECTION.new TextLiteral("warn_could_not_find_input_metadata", "Could not find input metadata for '{0}' component");
	/**
	 * {0} is the component and {1} the job.
	 */
	public static final TextLiteral WARN_COULD_NOT_FIND_OUTPUT_METADATA = COLLECTION.new TextLiteral("warn_could_not_find_output_metadata", "Could not find output metadata for '{0}' component in '{1}' job.");
	/**
	 * {0} is the item being imported.
	 */
	public static final TextLiteral STATUS_IMPORTING_JOB = COLLECTION.new TextLiteral("status_importing_job", "Importing '{0}'");
	/**
	 * Takes five arguments: {0} is the task model count, split in parentheses into {1} jobs and
	 * {2} joblets, followed by {3} activity models and {4} parameter models.
	 */
	public static final TextLiteral INFO_TOTAL_IMPORTED = COLLECTION.new TextLiteral("info_total_imported", "Import produced {0} design task model ({1} jobs, {2} joblets), {3} design activity models, {4} parameter models");
	/**
	 * The job is {1} and the context {0}, even though the job is printed first.
	 */
	public static final TextLiteral INFO_USER_CONTEXT_SELECTED = COLLECTION.new TextLiteral("info_user_context_selected", "Trying to import job '{1}' using '{0}' context.");
	/**
	 * {0} is the user's context, {2} the job and {1} the default context, so the job is the third
	 * argument.
	 */
	public static final TextLiteral WARN_USER_CONTEXT_NOT_FOUND = COLLECTION.new TextLiteral("warn_user_context_not_found", "User selected context '{0}' is not found for Job '{2}'. Importing using default context '{1}'");
	/**
	 * {1} is the job and {0} the default context, the reverse of their print order.
	 */
	public static final TextLiteral INFO_USER_CONTEXT_NOT_SPECIFIED_USING_DEFAULT_CONTEXT = COLLECTION.new TextLiteral("info_user_context_not_specified_using_default_context", "User context is not specified. Importing Job '{1}' using default context '{0}'");
	/**
	 * Same text and arguments as ERROR_UNABLE_TO_FIND_CONNECTION_NODE, with 'Trying workaround.'
	 * added; {0} is the connection component and {1} the component that refers to it.
	 */
	public static final TextLiteral DBG_UNABLE_TO_FIND_CONNECTION_NODE = COLLECTION.new TextLiteral("dbg_unable_to_find_connection_node", "Can not find connection component '{0}'  for component '{1}'. Trying workaround.");
	/**
	 * {0} is the connection component and {1} the referring component, as in
	 * DBG_UNABLE_TO_FIND_CONNECTION_NODE.
	 */
	public static final TextLiteral ERROR_UNABLE_TO_FIND_CONNECTION_NODE = COLLECTION.new TextLiteral("error_unable_to_find_connection_node", "Can not find connection component '{0}'  for component '{1}'");
	/**
	 * Takes one argument, {0}, the job.
	 */
	public static final TextLiteral INFO_SKIPPED_AS_DELETED = COLLECTION.new TextLiteral("info_skipped_as_deleted", "Job '{0}' skipped as it has been deleted");
	/**
	 * {0} is the error, quoted.
	 */
	public static final TextLiteral FATAL_BRIDGE_ERROR = COLLECTION.new TextLiteral("fatal_bridge_error", "Fatal bridge error '{0}'");
	/**
	 * {0} is the job and {1} a detail shown in parentheses at the end.
	 */
	public static final TextLiteral ERR_FAILED_TO_IMPORT = COLLECTION.new TextLiteral("err_failed_to_import", "Failed to import job '{0}'. Some lineage metadata will not be available. ({1})");
	/**
	 * {0} is the column and {1} its XPATH expression.
	 */
	public static final TextLiteral WARN_XML_XPATH_ATTRIBUTE_MISSING = COLLECTION.new TextLiteral("warn_xml_xpath_attribute_missing", "Column '{0}'  XPATH '{1}' missing attribute reference @.");
	/**
	 * {0} is the query and {1} the parse error detail.
	 */
	public static final TextLiteral ERR_MDM_QUERY_PARSING_FAILED = COLLECTION.new TextLiteral("err_mdm_query_parsing_failed", "Failed to parse MDMQuery {0}. {1}");
	/**
	 * {0} is the component and {1} the job.
	 */
	public static final TextLiteral WARNING_NO_TABLE_NAME_SPECIFIED = COLLECTION.new TextLiteral("warning_no_table_name_specified", "No table name specified for component {0}. Job {1}.");
	/**
	 * Takes one argument, {0}, the folder path.
	 */
	public static final TextLiteral ERROR_CONTEXT_FILES_FOLDER_NOT_EXISTS = COLLECTION.new TextLiteral("error_context_files_folder_not_exists", "Context file folder {0} does not exists");
	/**
	 * {0} is the variable, {1} the new value and {2} the value seen before it.
	 */
	public static final TextLiteral WARNING_DUPLICATE_CONTEXT_VARIABLE = COLLECTION.new TextLiteral("warning_duplicate_context_variable", "Context variable {0} has duplicate value {1} previous value {2}");
	/**
	 * {0} is the properties file and {1} the error detail.
	 */
	public static final TextLiteral ERROR_READING_PROPERTY_FILE = COLLECTION.new TextLiteral("error_reading_property_file", "Exception has accured while reading properties file {0}. {1}");
	/**
	 * {0} is the job type and {1} the component.
	 */
	public static final TextLiteral ERROR_UNSUPPORTED_JOB_TYPE = COLLECTION.new TextLiteral("error_unsupported_job_type", "Unsupported jobType {0}. Component {1}");
	/**
	 * Takes one argument, {0}, the item lacking the property.
	 */
	public static final TextLiteral ERROR_TABLE_NAME_PROPERTY = COLLECTION.new TextLiteral("error_table_name_property", "TABLENAME property is not defined or not found for {0}");
	/**
	 * {0} is the job and {1} the entity name used in place of the model name.
	 */
	public static final TextLiteral WARNING_NO_MDM_MODEL_NAME = COLLECTION.new TextLiteral("warning_no_mdm_model_name", "Unable to get MDM Model name used in MDM trigger in the {0} job. Using Entity name {1} as model name");
	/**
	 * {2}, the invalid value, is printed first, then {0} the parameter and {1} its default;
	 * callers pass the value last.
	 */
	public static final TextLiteral WARNING_CONTEXT_PARAMETER_TYPE_MISMATCH = COLLECTION.new TextLiteral("warning_context_parameter_type_mismatch", "Context parameter type mismatch. '{2}' is not a valid numeric. Parameter '{0}' is set to default '{1}' value");
	/**
	 * Takes no arguments.
	 */
	public static final TextLiteral WARNING_POSITIONAL_PATTERN_INVALID = COLLECTION.new TextLiteral("warning_positional_pattern_invalid", "Positional pattern has less fields described than file schema has");
	/**
	 * Takes one argument, {0}, the job.
	 */
	public static final TextLiteral ERROR_READING_ITEM_FILE = COLLECTION.new TextLiteral("error_reading_item_file", "There is a problem reading {0} job metadata. The job can not be imported.");
	/**
	 * {0} is the command and {1} its exit code.
	 */
	public static final TextLiteral INFO_CMD_EXIT_CODE = COLLECTION.new TextLiteral("info_cmd_exit_code", "Command {0} executed with exit code {1}");
	/**
	 * {0} is printed after the literal prefix '(pre) - '.
	 */
	public static final TextLiteral INFO_CMD = COLLECTION.new TextLiteral("info_cmd", "(pre) - {0}");
	/**
	 * Takes one argument, {0}, the configuration component.
	 */
	public static final TextLiteral ERROR_UNSUPPORTED_CONFIGURATION = COLLECTION.new TextLiteral("error_unsupported_configuration", "Configuration component {0} is not supported and will be ignored.");
	/**
	 * Takes one argument, {0}, the job.
	 */
	public static final TextLiteral ERROR_CAN_NOT_GET_PROCESS_TYPE = COLLECTION.new TextLiteral("error_can_not_get_process_type", "Can not get processType for job {0}. The job can not be imported.");
	/**
	 * {0} is the component and {1} fills the option-name slot before 'miscellaneous option not
	 * specified'.
	 */
	public static final TextLiteral WARNING_NO_DATAPREP_METADATA = COLLECTION.new TextLiteral("warning_no_dataprep_metadata", "Component {0}: missing its data preparation metadata. {1} miscellaneous option not specified");
	/**
	 * {0} is the JDBC URL, {1} the component and {2} a value shown in parentheses right after it.
	 */
	public static final TextLiteral WARNING_JDBC_DRIVER_NOT_RECOGNIZED = COLLECTION.new TextLiteral("warning_jdbc_driver_not_recognized", "Can not determine database type from jdbc url '{0}' component {1}({2}). Using generic type.");
	/**
	 * {0} is the item whose links are being processed.
	 */
	public static final TextLiteral INFO_PROCESSING_ITEM_LINKS = COLLECTION.new TextLiteral("info_processing_item_links", "Processing '{0}' links");
	/**
	 * Takes the same single argument, {0}, as INFO_PROCESSING_ITEM_LINKS.
	 */
	public static final TextLiteral WARNING_ITEM_LINKS_PROCESSING_FAILED = COLLECTION.new TextLiteral("warning_item_links_processing_failed", "Failed to process links for '{0}'. Lineage might be incorrect");
	/**
	 * {0} is the backup location.
	 */
	public static final TextLiteral WARNING_BACKUP_LOCATION = COLLECTION.new TextLiteral("warning_backup_location", "Failed to create backup location '{0}'");
	/**
	 * {0} is the component, {1} the preparation and {2} the backup.
	 */
	public static final TextLiteral WARNING_PREPARATION_NOT_FOUND = COLLECTION.new TextLiteral("warning_preparation_not_found", "Component {0}: Preparation {1} not found in preparation backup '{2}'");
	/**
	 * Takes one argument, {0}, the folder.
	 */
	public static final TextLiteral WARNING_LINEAGE_FOLDER_NOT_EXISTS = COLLECTION.new TextLiteral("warning_lineage_folder_not_exists", "Runtime lineage folder {0} not exists");
	/**
	 * Takes one argument, {0}, the connection component.
	 */
	public static final TextLiteral WARNING_CONNECTION_COMPONENT_UNSUPPORTED = COLLECTION.new TextLiteral("warning_connection_component_unsupported", "Connection component {0} is not supported");
}
