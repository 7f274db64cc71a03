/*
 * Defines the localizable text for an Informatica Developer import bridge: its description, the
 * labels, help and defaults of its Version, File, Installation directory and Miscellaneous
 * parameters, and its progress, warning and error messages. Each constant pairs a lookup key with
 * default English text and is built with COLLECTION.new TextLiteral, so every literal belongs to
 * the one collection instance created here. Numbered placeholders such as {0} and {1} mark the
 * arguments each message expects, and ${BridgeLib...} tokens are kept verbatim in the text.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class InformaticaDeveloperImportLiterals extends TextLiteralCollection {
	/**
	 * The constructor is private, so the COLLECTION field holds the only instance, and the name
	 * passed to super identifies this collection.
	 */
	private InformaticaDeveloperImportLiterals () {
		super("InformaticaDeveloperImport");
	}
	
	/**
	 * This must stay above every literal: static fields initialize top to bottom, and a qualified
	 * COLLECTION.new on a still-null COLLECTION would throw NullPointerException while the class
	 * loads.
	 */
	private static TextLiteralCollection COLLECTION = new InformaticaDeveloperImportLiterals();
	
	/**
	 * The three ${BridgeLib...} tokens sit where the requirements, FAQ and limitations headers go,
	 * each followed by its own section text.
	 */
	public static final TextLiteral BRIDGE_SPEC_INFORMATICADEVELOPER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_informaticadeveloper_import_description", 
			"This bridge imports Informatica Developer metadata objects from an XML file.\n\n"+
			"${BridgeLib.bridge_spec_common_requirements_header}\n"+
			"This bridge requires a Java version 1.6.\n"+
			" \n"+
			"${BridgeLib.bridge_spec_common_faq_header}\n"+
			"n/a\n"+
			"\n"+
			"${BridgeLib.bridge_spec_common_limitations_header}\n"+
			"n/a");
	
	/**
	 * The _NAME, _DESC and _DEFAULT suffixes group the label, help text and default value for one
	 * bridge parameter.
	 */
	public static final TextLiteral BP_VERSION_NAME = COLLECTION.new TextLiteral("bp_version_name", "Version");
	
	public static final TextLiteral BP_VERSION_DESC = COLLECTION.new TextLiteral("bp_version_desc", 
			"Select here the version of the tool you want to connect to.\n\n"
			+ "This software version must be installed on the computer that is running this bridge.");
	
	/**
	 * Version choices run from Latest down to 9.0, and each key ends with the version number,
	 * using underscores in place of dots.
	 */
	public static final TextLiteral BP_VERSION_ENUM_LATEST = COLLECTION.new TextLiteral("bp_version_enum_latest", "Latest");
	public static final TextLiteral BP_VERSION_ENUM_10_1 = COLLECTION.new TextLiteral("bp_version_enum_10_1", "10.1");
	public static final TextLiteral BP_VERSION_ENUM_10_0 = COLLECTION.new TextLiteral("bp_version_enum_10_0", "10.0");
	public static final TextLiteral BP_VERSION_ENUM_9_6 = COLLECTION.new TextLiteral("bp_version_enum_9_6", "9.6");
	public static final TextLiteral BP_VERSION_ENUM_9_5 = COLLECTION.new TextLiteral("bp_version_enum_9_5", "9.5");
	public static final TextLiteral BP_VERSION_ENUM_9_1 = COLLECTION.new TextLiteral("bp_version_enum_9_1", "9.1");
	public static final TextLiteral BP_VERSION_ENUM_9_0 = COLLECTION.new TextLiteral("bp_version_enum_9_0", "9.0");
	
	public static final TextLiteral BP_FILE_NAME = COLLECTION.new TextLiteral("bp_file_name", "File");
	
	public static final TextLiteral BP_FILE_DESC = COLLECTION.new TextLiteral("bp_file_desc", 
			"The bridge uses an XML file exported from Informatica Developer.\n\n"
			+ "For example, to export one or more data models using Informatica Developer into an XML file:\n"
			+ "1. Start the Developer tool.\n"
			+ "2. From the 'File' menu, select the 'Export' menu item.\n" 
			+ "3. From the Export wizard, select 'Informatica', then 'Object Export File'.\n"
			+ "4. Then, select a project, and the data model(s) to export.\n"
			+ "5. Finally, specify the XML file location, name and click the 'Finish' button.\n\n"
			+ "For more details about exporting and importing objects, refer to the Informatica documentation.\n\n"
			+ "This bridge will use the generated XML file as input."
			);
	
	public static final TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_file_default", "");
	
	/**
	 * Label for the parameter whose directory is searched for the JAR files the bridge needs at
	 * runtime.
	 */
	public static final TextLiteral BP_INSTALL_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_install_directory_name", "Installation directory");
	
	public static final TextLiteral BP_INSTALL_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_install_directory_desc", 
			"The full path to the Informatica Developer installation directory. The directory is used to "
			+ "search for proper JAR files used by the bridge at runtime.");
	
	public static final TextLiteral BP_INSTALL_DIRECTORY_DEFAULT = COLLECTION.new TextLiteral("bp_install_directory_default", "");
	
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	
	/**
	 * Its whole text is a single ${BridgeLib...} token rather than text of its own.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_etl_import_options}");
	
	/**
	 * {0} is the name of the file that failed to validate.
	 */
	public static final TextLiteral FILE_FORMAT_ERROR = COLLECTION.new TextLiteral("file_format_error",
			"The file '{0}' is not a valid Informatica model");
	
	public static final TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file",
			"Parsing XML file '{0}'...");
	
	/**
	 * {0} is the file being parsed and {1} is appended after it as further error detail.
	 */
	public static final TextLiteral ERROR_PARSING_FILE = COLLECTION.new TextLiteral("error_parsing_file",
			"An error occured while parsing XML file '{0}'. {1}");
	
	public static final TextLiteral MSG_IMPORTING_MODEL= COLLECTION.new TextLiteral("msg_importing_model",
			"Importing model...");
	
	public static final TextLiteral COULD_NOT_FIND_DATA_MODEL = COLLECTION.new TextLiteral("could_not_find_data_model",
			"Could not find the Data Model in the file.");
	
	public static final TextLiteral WRN_UNSUPPORTED_TRANSFORMATION_TYPE= COLLECTION.new TextLiteral("wrn_unsupported_transformation_type",
			"Unsupported transformation type '{0}'. Using 'undefined' type instead.");
		
	/**
	 * {0} appears twice, once as the connection name and once inside the sample key
	 * CONNECTION.{0}.DBTYPE, so one argument fills both; {1} is the number of parsing errors.
	 */
	public static final TextLiteral MSG_PARSE_ERROR_ODBC= COLLECTION.new TextLiteral("msg_parse_error_odbc",
			"Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered '{1}' expression parsing error(s). "
			+ "Try to resolve them by specifying appropriate database type in the parameter file (e.g. CONNECTION.{0}.DBTYPE=Teradata)");
	
	public static final TextLiteral MSG_PARSE_ERROR= COLLECTION.new TextLiteral("msg_parse_error",
			"Connection '{0}' encountered {1} expression parsing errors.");
	
	/**
	 * Takes two arguments, with {1} shown in parentheses directly after the quoted {0}.
	 */
	public static final TextLiteral MSG_PROCESSING_TRANSFORMATION = COLLECTION.new TextLiteral("msg_processing_transformation",
			"Processing transformation '{0}'({1})...");	
	
	public static final TextLiteral MSG_IMPORTING_MAPPING = COLLECTION.new TextLiteral("msg_importing_mapping",
			"Processing mapping '{0}'...");	
	
	/**
	 * Takes three arguments: the kind of object, its quoted name, and trailing text appended after
	 * the period.
	 */
	public static final TextLiteral WRN_UNSUPPORTED_OBJECT = COLLECTION.new TextLiteral("wrn_unsupported_object",
			"Unsupported {0}: '{1}'. {2}");	
	
	/**
	 * The pattern is only {0}, so the caller's argument becomes the entire message.
	 */
	public static final TextLiteral WRN_MESSAGE = COLLECTION.new TextLiteral("wrn_message",
			"{0}");	
}
