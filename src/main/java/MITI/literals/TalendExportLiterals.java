/*
 * Holds the user-facing text for the Talend export: the bridge description, the label, help text
 * and default for each export parameter, and the log, warning and error messages. A single private
 * instance, named "TalendExport" through the base constructor, is created first. Every public
 * literal is a TextLiteral inner object bound to that instance, with a key and a default English
 * text. Callers use the static fields and never build the collection, since the constructor is
 * private. Java initializes static fields top to bottom, so the instance must exist before any
 * literal below it is created.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class TalendExportLiterals extends TextLiteralCollection {

    /**
     * Private, so the only instance is the one created for COLLECTION below; it passes the
     * collection name "TalendExport" to the base class.
     */
    private TalendExportLiterals() {
        super("TalendExport");
    }

    /**
     * Must stay declared above every TextLiteral field. Static initializers run in textual order,
     * and evaluating COLLECTION.new TextLiteral(...) while COLLECTION is still null throws
     * NullPointerException, which fails initialization of the whole class.
     */
    private static TextLiteralCollection COLLECTION = new TalendExportLiterals();
    
    /**
     * The description mixes plain lines with ${BridgeLib...} references to headers held under
     * another collection name. The Talend Studio 5.x steps form one string built by concatenation,
     * each step starting with "\n- ", so a new step added in the middle needs the same separator.
     */
    public static final TextLiteral BRIDGE_SPEC_TALEND_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_talend_export_description", "Generates Talend project in the Project directory from the source metadata.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nRequires a working installation of Talend Studio 7.x or higher in order to interface with its API.\n\nFor Talend Studio 5.x, please be sure to follow these steps:\n" 
                                                                                                   + "- specify a Talend Studio installation directory\n- specify a project destination directory to export MIR model as a Talend project\n"
                                                                                                   + "- provide optional parameters according to their descriptions\n- press the [Export] button\n- open 'Talend Studio'\n"
                                                                                                   + "- Go to File-> Import menu\n- Select General-> File System and click Next\n"
                                                                                                   + "- Browse to the Talend project folder that the metadata was exported to\n"
                                                                                                   + "- Specify a folder in the open Talend repository to import into\n\n"
                                                                                                   + "${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n"
                                                                                                   + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
                                                                                                   + "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Parameter literals come in groups sharing a bp_ key prefix: _name is the label, _desc is the
     * help text and _default is the initial value, which is empty text for the groups here that
     * have one.
     */
    public static final TextLiteral BP_INSTALL_DIR_NAME = COLLECTION.new TextLiteral("bp_install_dir_name", "Talend Studio directory");
    /**
     * The sub-directories and files listed here are only text shown to the user as requirements;
     * nothing in this class checks that they exist.
     */
    public static final TextLiteral BP_INSTALL_DIR_DESC = COLLECTION.new TextLiteral("bp_install_dir_desc", "File directory where the appropriate version of the Talend Studio software is installed.\n"
                                                                                                             + "The directory must have the following sub-directories and files under it:\n- plugins\n"
                                                                                                             + "- configuration/config.ini\n- configuration/org.eclipse.update/platform.xml\n\nThe directory should be available "
                                                                                                             + "(relative) to the software accessing the Talend metadata.");
    public static final TextLiteral BP_INSTALL_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_install_dir_default", "");
                                                                               
    public static final TextLiteral BP_PROJECT_FOLDER_NAME = COLLECTION.new TextLiteral("bp_project_folder_name", "Project directory");
    /**
     * The help text warns against pointing this parameter at an existing Talend workspace and
     * names 'Import Items' as the way to bring the result into Talend Studio.
     */
    public static final TextLiteral BP_PROJECT_FOLDER_DESC = COLLECTION.new TextLiteral("bp_project_folder_desc", "An empty file directory where the Talend project should be generated.\n\n"
                                                                                                                    + "You can import the project into Talend Studio using the 'Import Items' menu option.\n\n"
                                                                                                                    + "Warning: do NOT directly use an existing Talend workspace (e.g., $TalendHome\\workspace\\myworkspace) "
                                                                                                                    + "as the Talend project.");
    public static final TextLiteral BP_PROJECT_FOLDER_DEFAULT = COLLECTION.new TextLiteral("bp_project_folder_default", "");
                                                                                          
    /**
     * The date format group has no _default literal; instead it has three _enum_ literals, one for
     * each choice offered.
     */
    public static final TextLiteral BP_DATE_FORMAT_NAME = COLLECTION.new TextLiteral("bp_date_format_name", "The Date format");
    public static final TextLiteral BP_DATE_FORMAT_DESC = COLLECTION.new TextLiteral("bp_date_format_desc", "Specify date format for your data.");
    /**
     * Each choice text starts with a date pattern in SimpleDateFormat notation, followed by " : "
     * and a label; here dd is the day, MM the month and yyyy the four-digit year, so 31 January
     * 2020 reads 31-01-2020.
     */
    public static final TextLiteral BP_DATE_FORMAT_ENUM_DMY = COLLECTION.new TextLiteral("bp_date_format_enum_dmy", "dd-MM-yyyy : common format #1");
    public static final TextLiteral BP_DATE_FORMAT_ENUM_MDY = COLLECTION.new TextLiteral("bp_date_format_enum_mdy", "MM-dd-yyyy : common format #2");
    public static final TextLiteral BP_DATE_FORMAT_ENUM_YMD = COLLECTION.new TextLiteral("bp_date_format_enum_ymd", "yyyy-MM-dd : common format #3");
                                                                               
    public static final TextLiteral BP_DATA_FILES_FOLDER_NAME = COLLECTION.new TextLiteral("bp_data_files_folder_name", "Data files directory");
    /**
     * The help text names '[Project directory]/data' as the folder used when this field is left
     * empty, and refers to the bridge through the ${BridgeLib.export_bridge_name} reference rather
     * than a fixed name.
     */
    public static final TextLiteral BP_DATA_FILES_FOLDER_DESC = COLLECTION.new TextLiteral("bp_data_files_folder_desc", "Specify the folder where the data files for the current model are stored.\n"
                                                                                                                         + "\nIf this field is empty the ${BridgeLib.export_bridge_name} will use the "
                                                                                                                         + "'[Project directory]/data' folder for your data files.");
    public static final TextLiteral BP_DATA_FILES_FOLDER_DEFAULT = COLLECTION.new TextLiteral("bp_data_files_folder_default", "");
                                                                               
    public static final TextLiteral BP_REPORT_FILES_FOLDER_NAME = COLLECTION.new TextLiteral("bp_report_files_folder_name", "Report files directory");
    /**
     * Names the two report files, TalendExportStatistics.csv and TalendExportErrors.csv, and gives
     * '[Project directory]/process' as the folder used when the field is empty.
     */
    public static final TextLiteral BP_REPORT_FILES_FOLDER_DESC = COLLECTION.new TextLiteral("bp_report_files_folder_desc", "Specify the folder where the report files (TalendExportStatistics.csv and "
                                                                                                                             + "TalendExportErrors.csv) are to be generated."
                                                                                                                             + "\n\nIf this field is empty, the "
                                                                                                                             + "${BridgeLib.export_bridge_name} will place the report files in the "
                                                                                                                             + "'[Project directory]/process' folder.");

    public static final TextLiteral BP_REPORT_FILES_FOLDER_DEFAULT = COLLECTION.new TextLiteral("bp_report_files_folder_default", "");
                                                                               
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "n/a");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
                                                                               
    // ------------------------------------------------------------------------
    // Log, error and warnings
    // ------------------------------------------------------------------------
    
    public static final TextLiteral DBG = COLLECTION.new TextLiteral("dbg", ". {0}");
    /**
     * {0} is the rejected datastore type and {1} the item being skipped, so the argument order
     * must match that meaning.
     */
    public static final TextLiteral WARN_UNKNOWN_DATASTORE_TYPE = COLLECTION.new TextLiteral("warn_unknown_datastore_type", "Talend does not accept datastore type '{0}' - skipping: {1}");
    public static final TextLiteral WARN_UNSUPPORTED_SYSTEM_TYPE = COLLECTION.new TextLiteral("warn_unsupported_system_type", "Datastore '{0}' was skipped: the datastore system type '{1}' is not supported by Talend.");
    public static final TextLiteral WARN_TARGET_FOLDER_CHANGED = COLLECTION.new TextLiteral("warn_target_folder_changed", "The target folder was changed. Project '{0}' will exported into '{1}' folder.");
    /**
     * {0} and {1} are joined by a dot as a qualified column name; arguments CUSTOMER, ID and 99
     * give "Column 'CUSTOMER.ID' has a unsupported data type code '99'."
     */
    public static final TextLiteral DBG_WRONG_DATATYPE_CODE = COLLECTION.new TextLiteral("dbg_wrong_datatype_code", "Column '{0}.{1}' has a unsupported data type code '{2}'.");
    public static final TextLiteral WARN_CREATED_DATAFILE_LINK = COLLECTION.new TextLiteral("warn_created_datafile_link", "Created link to data file '{0}'. Please copy your data file to this folder.");
    /**
     * Placeholders {0} and {1} each appear twice, so one argument list fills both sentences.
     * Arguments job, name, My Job, My_Job and 50 give "The job name was changed from 'My Job' to
     * 'My_Job' ... (Maximum job name length must be less than 50 symbols)."
     */
    public static final TextLiteral WARN_TEXT_CONSTANT_CHANGED = COLLECTION.new TextLiteral("warn_text_constant_changed", "The {0} {1} was changed from '{2}' to '{3}' accordingly of Talend rules "
                                                                                                                                + "(Maximum {0} {1} length must be less than {4} symbols).");
    
    public static final TextLiteral ERR = COLLECTION.new TextLiteral("err", "Generic error {0}");
    public static final TextLiteral WARN_CANNOT_FIND_CONNECTION = COLLECTION.new TextLiteral("warn_cannot_find_connection", "Cannot find connection for {0} transformation.");

    /**
     * Has no placeholders; the text tells the user the source metadata needs physical data models
     * or mappings for there to be anything to save.
     */
    public static final TextLiteral FATAL_NO_MODELS_TO_EXPORT = COLLECTION.new TextLiteral("fatal_no_models_to_export", "There are no Jobs or Metadata to save in the requested Talend project. "
                                                                                                                                + "Please make sure the source metadata contains either physical data models or mappings");

    /**
     * {0} is the bridge name; the text says context parameters cannot be exported from expressions
     * for that bridge.
     */
    public static final TextLiteral WARN_UNSUPPORTED_IMPORT_BRIDGE = COLLECTION.new TextLiteral("warn_unsupported_import_bridge", "Bridge '{0}' is unsupported. Context parameters can not be exported from expressions.");
    public static final TextLiteral ERR_FAILED_TO_PREPROCESS_MODEL = COLLECTION.new TextLiteral("err_failed_to_preprocess_model", "Failed to preprocess model '{0}'");
    /**
     * {0} is the parameter name; the text says that context parameter will not be exported.
     */
    public static final TextLiteral WARN_COULD_NOT_FIND_USED_PARAMETER = COLLECTION.new TextLiteral("warn_could_not_find_used_parameter", "Could not find used parameter '{0}'. Context parameter will not be exported.");
    /**
     * {0} is the join type and {1} the component name, in that order.
     */
    public static final TextLiteral WARN_JOIN_TYPE_IS_UNSUPPORTED = COLLECTION.new TextLiteral("warn_join_type_is_unsupported", "Join type '{0}' is unsupported. Component name '{1}'");
}
