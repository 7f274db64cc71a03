/*
 * Declares the user-facing text for an import component that reads SSAS Tabular model files. This
 * covers a long description, the names and descriptions of its parameters, and progress, warning,
 * error and debug messages. Each constant is a TextLiteral created as an inner-class instance
 * bound to the single COLLECTION object, pairing a lowercase key with default English text. Java
 * runs static initializers in textual order, so COLLECTION must stay declared above every literal.
 * Numbered placeholders such as {0} mark values supplied by whoever issues the message.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MicrosoftSqlServerAsLiterals extends TextLiteralCollection {

    /**
     * Private, so the object stored in COLLECTION is the only instance of this class.
     */
    private MicrosoftSqlServerAsLiterals() {
        super("MicrosoftSqlServerAs");
    }

    /**
     * If this field moved below any literal, that literal's COLLECTION.new would run while
     * COLLECTION is still null, and class initialization would fail with
     * ExceptionInInitializerError.
     */
    private static TextLiteralCollection COLLECTION = new MicrosoftSqlServerAsLiterals();;

    /**
     * The ${...} references and the "\n\n" paragraph breaks are kept verbatim in this string;
     * nothing in this class expands them.
     */
    public final static TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERAS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserveras_import_description", 
        "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from Microsoft SQL Server Analysis Services "+ 
        "(SSAS) Tabular models (from a .bim or .asdatabase file).\n\n"+
        "${BridgeLib.bridge_spec_common_requirements_header}\n"+
        "Analysis Services supports Tabular Model Scripting Language (TMSL). The 'model.bim' is a TMSL file in JSON format. "+ 
        "Only tabular models created at the 1200(SQL Server 2016) compatibility level or higher are described in TMS in JSON format. "+
        "To create new .bim file SSDT (SQL Server Data Tools) could be used. \n\n" +
        "SSDT build project's .bim model into final .asdatabase and both of them have the same structure. "+
        "This ${BridgeLib.import_bridge_name} could import .asdatabase as well. It's possible to upgrade an earlier "+
        "version tabular model to use TMSL by switching up its CompatibilityLevel to 1200 or higher.\n\n"+
        "${BridgeLib.bridge_spec_common_requirements_header}\n"+
        "n/a\n\n"+
        "${BridgeLib.bridge_spec_common_faq_header}\n"+
        "n/a\n\n"+
        "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
        "${BridgeLib.bridge_spec_common_support_header}\n\n" +
        "In order to provide a complete set of source metadata to reproduce any SSAS issue, provide the the Analysis Service files."
    );

    // Bridge parameters
    public final static TextLiteral BP_FILE_I_NAME      = COLLECTION.new TextLiteral("bp_file_i_name", "File");
    /**
     * The parameter literals come in groups sharing a key prefix and a NAME, DESC and DEFAULT
     * suffix; bp_file_i is the single-file input.
     */
    public final static TextLiteral BP_FILE_I_DESC      = COLLECTION.new TextLiteral("bp_file_i_desc", "The SSAS Tabular model file (.bim or .asdatabase)");
    public final static TextLiteral BP_FILE_I_DEFAULT   = COLLECTION.new TextLiteral("bp_file_i_default", "");

    public final static TextLiteral BP_DIR_I_NAME      = COLLECTION.new TextLiteral("bp_dir_i_name", "Directory");
    /**
     * The directory parameter has a name and description but no DEFAULT literal, unlike the file
     * and miscellaneous parameters.
     */
    public final static TextLiteral BP_DIR_I_DESC      = COLLECTION.new TextLiteral("bp_dir_i_desc", "The directory of The SSAS Tabular model files (.bim or .asdatabase)");


    public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * Appends one Microsoft-specific option, -columns.notpropagated, after the shared import
     * options reference.
     */
    public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", 
        "${BridgeLib.bp_misc_common_import_options}\n\n"+
        "MICROSOFT OPTIONS\n" +
        "-columns.notpropagated\n" +
        "Do not propagate the columns discovered while parsing PowerQuery M script steps back to the source tables/files.");
        
    public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
    
    // Messages
    public final static TextLiteral MSG_WROTE_CONFIG_FILE = COLLECTION.new TextLiteral("msg_wrote_config_file", "Wrote configuration file: {0}");

    /**
     * {0} is the connection and {1} the error count, quoted; MSG_PARSE_ERROR below gives the same
     * report without the ODBC note.
     */
    public final static TextLiteral MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral("msg_parse_error_odbc", 
        "Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered '{1}' expression parsing error(s).");

    public final static TextLiteral MSG_PARSE_ERROR = COLLECTION.new TextLiteral("msg_parse_error", 
        "Connection '{0}' encountered {1} expression parsing errors.");

    public final static TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file", "Parsing model file '{0}'...");

    public final static TextLiteral MSG_PROCESSING_MODEL = COLLECTION.new TextLiteral("msg_processing_model", "Processing Model...");

    public final static TextLiteral ERR_NOT_SSAS_FILE = COLLECTION.new TextLiteral("err_not_ssas_file", "File '{0}' is not Microsoft SSAS XML");

    /**
     * DEBUG_MSG, ERROR_MSG and INFO_MSG consist solely of {0}, so their whole text is the caller's
     * single argument.
     */
    public final static TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg", "{0}");

    public final static TextLiteral ERROR_MSG = COLLECTION.new TextLiteral("error_msg", "{0}");

    public final static TextLiteral TOOL_INVALID_MANDATORY_OPTION = COLLECTION.new TextLiteral("tool_invalid_mandatory_option", "Mandatory bridge parameter '{0}' is not set");

    public final static TextLiteral INFO_MSG = COLLECTION.new TextLiteral("info_msg", "{0}");

    /**
     * {0} is the name of the external connection that could not be found.
     */
    public final static TextLiteral WRN_MISSING_EXTERNAL_CONNECTION = COLLECTION.new TextLiteral("wrn_missing_external_connection", 
        "External connection '{0}' is missing. Please make sure that all project files with '.conmgr' extension are in the same directory where the package is located.");

    public final static TextLiteral MSG_PROCESSING_TABLE = COLLECTION.new TextLiteral("msg_processing_table", "Processing table '{0}'...");

    public final static TextLiteral WRN_EXPRESSION_PARSING_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_error", 
        "Statement '{0}' for '{1}' was not recognized.");
    /**
     * Takes four positional arguments in order (message, context, location and expression text),
     * each printed on its own line.
     */
    public final static TextLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = COLLECTION.new TextLiteral("dbg_expression_parsing_error_detailed", 
        "Message: '{0}'\nContext: '{1}'\nLocation: '{2}'\nExpression text: '{3}'");
    public final static TextLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = COLLECTION.new TextLiteral("dbg_expression_unrecognized_stmt", "Loc:'{0}'; txt:'{1}'");

    /**
     * Takes two arguments, both printed after "compatibility level".
     */
    public final static TextLiteral INF_COMPATIBILITY_LEVEL = COLLECTION.new TextLiteral("inf_compatibility_level", 
        "Detected compatibility level {0} '{1}'.");

    public final static TextLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = COLLECTION.new TextLiteral("wrn_cannot_retrieve_file_path",
        "Could not retrieve file path for {0} data source");
        
    public final static TextLiteral ERROR_PROCESSING_POWERQUERY_STATEMENT = COLLECTION.new TextLiteral("error_processing_powerquery_statement",
        "An error occurred while processing PowerQuery statement for table '{0}': {1}");
        
    /**
     * {0} is the table, {1} the total partition count and {2} the unique count. For example, table
     * Sales with 4 partitions, 2 of them distinct, yields "...among 4 total, 2 unique."
     */
    public final static TextLiteral INFO_MULTIPLE_PARTITIONS = COLLECTION.new TextLiteral("info_multiple_partitions",
        "Detected multiple partitions for table '{0}'. Only one partition is analyzed for lineage among {1} total, {2} unique.");

    /**
     * {0} is the OLE DB provider type that was not recognized.
     */
    public final static TextLiteral UNKNOWN_OLEDB_PROVIDER = COLLECTION.new TextLiteral("unknown_oledb_provider",
        "OleDb provider type '{0}' is not supported");

}
