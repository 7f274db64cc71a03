/*
 * Holds the texts for a metadata bridge that imports and exports an XML file: descriptions of its
 * import and export variants, the label, help text, choices and default of each parameter, and the
 * messages, warnings and errors it can report. One private collection object is built first, and
 * every public constant is created through it as an inner TextLiteral that pairs a lower-case key
 * with its default English text. Callers use only the static constants. The state they share is
 * that single collection, so its field must be initialised before any constant that uses it.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends the literal collection so that the constants below can be created as inner TextLiteral
 * objects bound to one collection object. The class is used only through its static fields and
 * declares no methods of its own.
 */
public class IbmWisCmXmlLiterals extends TextLiteralCollection {
	/**
	 * Private, so the object stored in COLLECTION is the only instance, and no other code can
	 * build a second collection with this name.
	 */
	private IbmWisCmXmlLiterals() {
		// Every literal below is created on this one instance, so changing this string changes the
		// name the superclass holds for all of them at once.
		super("IbmWisCmXml"); //Supply the name of the bridge implementation class
	}

	/**
	 * Must stay above every constant. Static fields are initialised in text order, so a
	 * TextLiteral declared above this line would see COLLECTION still null. The qualified creation
	 * COLLECTION.new TextLiteral would then throw a NullPointerException while the class loads,
	 * and the class would fail to initialise.
	 */
	private static TextLiteralCollection COLLECTION = new IbmWisCmXmlLiterals();

	/**
	 * Each constant passes two strings: a key, which is the field name in lower case, and the
	 * default text. This description is one string built by concatenation, with sections separated
	 * by blank lines made from double newlines. The variant at 40 repeats this text under a
	 * different key, so editing one does not change the other.
	 */
	public static final TextLiteral BRIDGE_SPEC_IBMWISCM8XML_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ibmwiscm8xml_import_description", "Imports XML file from IBM InfoSphere Information Server.\n"
			+ "\n"
			+ "REQUIREMENTS\n"
			+ "Requires the path to the IBM InfoSphere Information Server installation directory or the /ASBNode/lib/java directory where the IBM JAR files reside.\n"
			+ "\n"
			+ "FREQUENTLY ASKED QUESTIONS\n"
			+ "n/a\n"
			+ "\n"
			+ "LIMITATIONS\n"
			+ "Refer to the current general known limitations at http://docs.example/known-limitations.html or bundled in Documentation/ReadMe/MIMBKnownLimitations.html\n"
			+ "\n"
			+ "SUPPORT\n"
			+ "Provide a trouble shooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6"); //Bridge Import description here
	/**
	 * Export counterpart of the description above. Only the first sentence differs; the
	 * requirements, limitations and support sections are repeated word for word. Wording that is
	 * meant to be shared must therefore be edited in all four descriptions.
	 */
	public static final TextLiteral BRIDGE_SPEC_IBMWISCM8XML_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ibmwiscm8xml_export_description", "Generates XML file for IBM InfoSphere Information Server from the source metadata.\n"
			+ "\n"
			+ "REQUIREMENTS\n"
			+ "Requires the path to the IBM InfoSphere Information Server installation directory or the /ASBNode/lib/java directory where the IBM JAR files reside.\n"
			+ "\n"
			+ "FREQUENTLY ASKED QUESTIONS\n"
			+ "n/a\n"
			+ "\n"
			+ "LIMITATIONS\n"
			+ "Refer to the current general known limitations at http://docs.example/known-limitations.html or bundled in Documentation/ReadMe/MIMBKnownLimitations.html\n"
			+ "\n"
			+ "SUPPORT\n"
			+ "Provide a trouble shooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6"); //Bridge Export description here

	/**
	 * Word for word the same as the import description at 13, but held under its own key, so the
	 * two variants can be reworded independently.
	 */
	public static final TextLiteral BRIDGE_SPEC_IBMWISCM9XML_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ibmwiscm9xml_import_description", "Imports XML file from IBM InfoSphere Information Server.\n"
			+ "\n"
			+ "REQUIREMENTS\n"
			+ "Requires the path to the IBM InfoSphere Information Server installation directory or the /ASBNode/lib/java directory where the IBM JAR files reside.\n"
			+ "\n"
			+ "FREQUENTLY ASKED QUESTIONS\n"
			+ "n/a\n"
			+ "\n"
			+ "LIMITATIONS\n"
			+ "Refer to the current general known limitations at http://docs.example/known-limitations.html or bundled in Documentation/ReadMe/MIMBKnownLimitations.html\n"
			+ "\n"
			+ "SUPPORT\n"
			+ "Provide a trouble shooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6"); //Bridge Import description here
	/**
	 * Same text as the export description at 26, under a separate key. Like the other three
	 * descriptions, it ends without a trailing newline.
	 */
	public static final TextLiteral BRIDGE_SPEC_IBMWISCM9XML_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ibmwiscm9xml_export_description", "Generates XML file for IBM InfoSphere Information Server from the source metadata.\n"
			+ "\n"
			+ "REQUIREMENTS\n"
			+ "Requires the path to the IBM InfoSphere Information Server installation directory or the /ASBNode/lib/java directory where the IBM JAR files reside.\n"
			+ "\n"
			+ "FREQUENTLY ASKED QUESTIONS\n"
			+ "n/a\n"
			+ "\n"
			+ "LIMITATIONS\n"
			+ "Refer to the current general known limitations at http://docs.example/known-limitations.html or bundled in Documentation/ReadMe/MIMBKnownLimitations.html\n"
			+ "\n"
			+ "SUPPORT\n"
			+ "Provide a trouble shooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6"); //Bridge Export description here

	/**
	 * Parameter literals follow one naming pattern: _NAME is the label, _DESC the help text,
	 * _DEFAULT the initial value, and each _ENUM_ constant one selectable value. This parameter
	 * has a label, a help text and two enum values, but no _DEFAULT literal.
	 */
	public static final TextLiteral BP_IIS_VERSION_NAME = COLLECTION.new TextLiteral("bp_iis_version_name", "IBM InfoSphere Information Server version");
	public static final TextLiteral BP_IIS_VERSION_DESC = COLLECTION.new TextLiteral("bp_iis_version_desc", "Specify version of IBM InfoSphere Information Server");
	/**
	 * The enum text is the version number itself, and the key suffix is that number without its
	 * dot. For example, 11.3 gives bp_iis_version_enum_113 and 11.5 gives bp_iis_version_enum_115.
	 */
	public static final TextLiteral BP_IIS_VERSION_ENUM_113 = COLLECTION.new TextLiteral("bp_iis_version_enum_113", "11.3");
	public static final TextLiteral BP_IIS_VERSION_ENUM_115 = COLLECTION.new TextLiteral("bp_iis_version_enum_115", "11.5");

	/**
	 * The input file parameter uses the _I infix and the output file parameter at 80 uses _E. Both
	 * labels read File, so only the keys and the help texts tell them apart.
	 */
	public static final TextLiteral BP_FILE_I_NAME = COLLECTION.new TextLiteral("bp_file_i_name", "File");
	public static final TextLiteral BP_FILE_I_DESC = COLLECTION.new TextLiteral("bp_file_i_desc", "Input file name.");
	public static final TextLiteral BP_FILE_I_DEFAULT = COLLECTION.new TextLiteral("bp_file_i_default", "");

	/**
	 * The help text accepts either the installation root or the lib/java folder below it. It says
	 * that a root path must contain that folder, which matches the requirement stated in all four
	 * descriptions.
	 */
	public static final TextLiteral BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_ibm_information_server_install_directory_name", "IBM InfoSphere Information Server installation directory");
	public static final TextLiteral BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_ibm_information_server_install_directory_desc", "The full path to the IBM  InfoSphere Information Server installation directory or the /ASBNode/lib/java directory where the IBM JAR files reside. If the installation directory is specified, it should contain the /ASBNode/lib/java directory with JAR files that the bridge depends on.");
	public static final TextLiteral BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_DEFAULT = COLLECTION.new TextLiteral("bp_ibm_information_server_install_directory_default", "");

	/**
	 * Output counterpart of the input file literals at 72 to 74, with the same empty default text
	 * and a help text that differs in one word.
	 */
	public static final TextLiteral BP_FILE_E_NAME = COLLECTION.new TextLiteral("bp_file_e_name", "File");
	public static final TextLiteral BP_FILE_E_DESC = COLLECTION.new TextLiteral("bp_file_e_desc", "Output file name.");
	public static final TextLiteral BP_FILE_E_DEFAULT = COLLECTION.new TextLiteral("bp_file_e_default", "");

	/**
	 * The texts of this option and the next speak of importing from BI models, even though the
	 * field and key names say export. Neither option has a _DEFAULT literal; their help texts
	 * state that joins, levels and hierarchies are not imported by default.
	 */
	public static final TextLiteral BP_EXPORT_JOINS_NAME = COLLECTION.new TextLiteral("bp_export_joins_name", "Import joins");
	public static final TextLiteral BP_EXPORT_JOINS_DESC = COLLECTION.new TextLiteral("bp_export_joins_desc", "Select this option to import joins from Business Intelligence (BI) tools. When the option is selected, joins that are defined in the BI model are imported. By default, joins are not imported.");
	public static final TextLiteral BP_EXPORT_LEVELS_NAME = COLLECTION.new TextLiteral("bp_export_levels_name", "Import levels");
	public static final TextLiteral BP_EXPORT_LEVELS_DESC = COLLECTION.new TextLiteral("bp_export_levels_desc", "Select this option to import levels and hierarchies from Business Intelligence (BI) tools. When the option is selected, levels and hiearchies that are defined in the BI model are imported. By default, they are not imported.");

	/**
	 * The help text makes the override conditional: the namespace is replaced only when the value
	 * given is not empty.
	 */
	public static final TextLiteral BP_MODEL_NAMESPACE_NAME = COLLECTION.new TextLiteral("bp_model_namespace_name", "Model namespace");
	public static final TextLiteral BP_MODEL_NAMESPACE_DESC = COLLECTION.new TextLiteral("bp_model_namespace_desc", "Overwrites LogicalModel and/or PhysicalModel namespace in the repository if not empty.");
	public static final TextLiteral BP_MODEL_NAMESPACE_DEFAULT = COLLECTION.new TextLiteral("bp_model_namespace_default", "");
	/**
	 * The default text here is Unknown, like the database name at 113 and the schema name at 133.
	 * The DBMS name default at 153 is an empty text instead.
	 */
	public static final TextLiteral BP_HOST_SYSTEM_NAME_NAME = COLLECTION.new TextLiteral("bp_host_system_name_name", "Host system name");
	public static final TextLiteral BP_HOST_SYSTEM_NAME_DESC = COLLECTION.new TextLiteral("bp_host_system_name_desc", "Type the name of the computer that hosts the actual database that the design is for. This value is important for reconciling the identity of the object in the repository. The name that you enter is used if it cannot be determined from the import.");
	public static final TextLiteral BP_HOST_SYSTEM_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_host_system_name_default", "Unknown");

	/**
	 * Each override parameter comes as a group: a chooser label, its help text, and two ENUM
	 * choices whose exact texts the help text quotes inside single quotes. If a choice's text
	 * changes, the quoted wording in the matching _DESC must change too, or the help will name an
	 * option that no longer exists.
	 */
	public static final TextLiteral BP_DATABASE_NAME_OVERRIDE_NAME = COLLECTION.new TextLiteral("bp_database_name_override_name", "Replace incorrect or missing database name");
	/**
	 * Uses \n for line breaks and single quotes around option and parameter names. It quotes the
	 * override choice three times, each with a different explanation of how that choice behaves.
	 */
	public static final TextLiteral BP_DATABASE_NAME_OVERRIDE_DESC = COLLECTION.new TextLiteral("bp_database_name_override_desc", "If you specify a value for the 'Database name' parameter, choose one of the following options:\n"
			+ "'Use database name to override bridge value'\n"
			+ "Replaces any value returned by the bridge with the database name that you specify.\n"
			+ "'Use database name if bridge value is empty'\n"
			+ "Uses the database name that you specify only if the bridge has returned no value for 'Database name'.\n"
			+ "\n"
			+ "'Use database name to override bridge value'\n"
			+ "If selected and the import includes more than one database, the database name that you specify is used only to replace empty values.\n"
			+ "\n"
			+ "'Use database name to override bridge value'\n"
			+ "If selected but you specify no value for 'Database name', the bridge value is not changed.");
	/**
	 * The enum keys use the shorter stem dbname, while the parameter keys use database_name. Every
	 * key is written out in full, so nothing derives one key from another, and a rename must be
	 * made by hand in each place.
	 */
	public static final TextLiteral BP_DBNAME_OVERRIDE_ENUM_OVERRIDE = COLLECTION.new TextLiteral("bp_dbname_override_enum_override", "Use database name to override bridge value");
	public static final TextLiteral BP_DBNAME_OVERRIDE_ENUM_IF_EMPTY = COLLECTION.new TextLiteral("bp_dbname_override_enum_if_empty", "Use database name if bridge value is empty");

	/**
	 * The value that the override choices at 108 and 109 apply to. Its default text is Unknown.
	 */
	public static final TextLiteral BP_DATABASE_NAME_NAME = COLLECTION.new TextLiteral("bp_database_name_name", "Database name");
	public static final TextLiteral BP_DATABASE_NAME_DESC = COLLECTION.new TextLiteral("bp_database_name_desc", "Type the name of the actual database that the design is for. This value is important for reconciling the identity of the object in the repository.");
	public static final TextLiteral BP_DATABASE_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_database_name_default", "Unknown");

	/**
	 * Same structure as the database name override at 96 to 109, with schema in place of database.
	 */
	public static final TextLiteral BP_SCHEMA_NAME_OVERRIDE_NAME = COLLECTION.new TextLiteral("bp_schema_name_override_name", "Replace incorrect or missing schema name");
	/**
	 * Unlike the database help at 97, this text puts a blank line before the 'if empty' choice,
	 * and one line contains a double space.
	 */
	public static final TextLiteral BP_SCHEMA_NAME_OVERRIDE_DESC = COLLECTION.new TextLiteral("bp_schema_name_override_desc", "If you specify a value for the 'Schema name' parameter, choose one of the following options:\n"
			+ "'Use schema name to override bridge value'\n"
			+ "Replaces any value returned by the bridge with the schema name that you specify.\n"
			+ "\n"
			+ "'Use schema name if bridge value is empty'\n"
			+ "Uses the schema name that you specify only if the bridge has returned no value for 'Schema name'.\n"
			+ "\n"
			+ "'Use schema name to override bridge value'\n"
			+ "If  selected and the import includes more than one schema, the schema name that you specify is used only to replace empty values.\n"
			+ "\n"
			+ "'Use schema name to override bridge value'\n"
			+ "If selected but you specify no value for 'Schema name', the bridge value is not changed.");
	/**
	 * Text quoted verbatim by the help at 116, so the two must be kept in step.
	 */
	public static final TextLiteral BP_SCHEMA_OVERRIDE_ENUM_OVERRIDE = COLLECTION.new TextLiteral("bp_schema_override_enum_override", "Use schema name to override bridge value");
	public static final TextLiteral BP_SCHEMA_OVERRIDE_ENUM_IF_EMPTY = COLLECTION.new TextLiteral("bp_schema_override_enum_if_empty", "Use schema name if bridge value is empty");

	/**
	 * The value used by the schema override choices. It defaults to Unknown, as the database name
	 * does.
	 */
	public static final TextLiteral BP_SCHEMA_NAME_NAME = COLLECTION.new TextLiteral("bp_schema_name_name", "Schema name");
	public static final TextLiteral BP_SCHEMA_NAME_DESC = COLLECTION.new TextLiteral("bp_schema_name_desc", "Type the name of the actual database schema that the design is for. This value is important for reconciling the identity of the object in the repository.");
	public static final TextLiteral BP_SCHEMA_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_schema_name_default", "Unknown");

	/**
	 * Third override group, with the same structure as the database and schema groups, here for
	 * the DBMS name.
	 */
	public static final TextLiteral BP_DBMS_NAME_OVERRIDE_NAME = COLLECTION.new TextLiteral("bp_dbms_name_override_name", "Replace incorrect or missing DBMS name");
	/**
	 * Quotes the 'if empty' choice with a trailing period inside the sentence and ends with 'will
	 * not change'. Apart from that, its wording follows the other two override help texts.
	 */
	public static final TextLiteral BP_DBMS_NAME_OVERRIDE_DESC = COLLECTION.new TextLiteral("bp_dbms_name_override_desc", "If you specify a value for the 'DBMS name' parameter, choose one of the following options:\n"
			+ "'Use DBMS name to override bridge value'\n"
			+ "Replaces any value returned by the bridge with the DBMS name that you specify.\n"
			+ "\n"
			+ "'Use DBMS name if bridge value is empty'.\n"
			+ "Uses the DBMS name that you specify only if the bridge has returned no value for 'DBMS name'.\n"
			+ "\n"
			+ "'Use DBMS name to override bridge value'\n"
			+ "If selected and the import includes more than one DBMS, the DBMS name that you specify is used only to replace empty values.\n"
			+ "\n"
			+ "'Use DBMS name to override bridge value'\n"
			+ "If selected, but you specify no value for 'DBMS name', the bridge value will not change.");
	/**
	 * Text quoted by the help at 136; keep the two identical.
	 */
	public static final TextLiteral BP_DBMS_OVERRIDE_ENUM_OVERRIDE = COLLECTION.new TextLiteral("bp_dbms_override_enum_override", "Use DBMS name to override bridge value");
	public static final TextLiteral BP_DBMS_OVERRIDE_ENUM_IF_EMPTY = COLLECTION.new TextLiteral("bp_dbms_override_enum_if_empty", "Use DBMS name if bridge value is empty");

	/**
	 * The help text asks the user to pick from a list and mentions an 'Other' choice and a
	 * separate name field. No such list or field literal is created in this collection.
	 */
	public static final TextLiteral BP_DBMS_NAME_NAME = COLLECTION.new TextLiteral("bp_dbms_name_name", "DBMS name");
	public static final TextLiteral BP_DBMS_NAME_DESC = COLLECTION.new TextLiteral("bp_dbms_name_desc", "Select the  name of the DBMS (database management system) that hosts the actual database that the design is for. If you select 'Other', type the name of the DBMS in the 'Other DBMS name' field.");
	/**
	 * Empty default text, unlike the Unknown defaults of the database and schema names.
	 */
	public static final TextLiteral BP_DBMS_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_dbms_name_default", "");

	/**
	 * Marked 'if applicable' in its help text, and its default text is empty.
	 */
	public static final TextLiteral BP_DBMS_SERVER_INSTANCE_NAME_NAME = COLLECTION.new TextLiteral("bp_dbms_server_instance_name_name", "DBMS server instance name");
	public static final TextLiteral BP_DBMS_SERVER_INSTANCE_NAME_DESC = COLLECTION.new TextLiteral("bp_dbms_server_instance_name_desc", "If applicable, type the name of the DBMS server instance that hosts the actual database that the design is for.");
	public static final TextLiteral BP_DBMS_SERVER_INSTANCE_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_dbms_server_instance_name_default", "");

	/**
	 * The help text describes the form owner_name.table_name. For example, owner HR and table EMP
	 * give HR.EMP, and tables with no owner keep their plain name.
	 */
	public static final TextLiteral BP_QUALIFY_TABLE_NAMES_NAME = COLLECTION.new TextLiteral("bp_qualify_table_names_name", "Qualify table names");
	public static final TextLiteral BP_QUALIFY_TABLE_NAMES_DESC = COLLECTION.new TextLiteral("bp_qualify_table_names_desc", "Select this option to add the owner name to the table name, in the form owner_name.table_name. The owner name is added only for those tables where an owner name has been specified in the source file.");

	/**
	 * Label for a free-text parameter whose help text defines a small mapping syntax.
	 */
	public static final TextLiteral BP_CONNECTIONS_NAME = COLLECTION.new TextLiteral("bp_connections_name", "Connections");
	/**
	 * The help text defines entries of the form "name"="database"."dbms" with escaped quotes,
	 * separated by commas. For example, "c1"="sales"."X","c2"="hr"."Y" maps two connections. An
	 * empty value and the single value ? are each given their own meaning.
	 */
	public static final TextLiteral BP_CONNECTIONS_DESC = COLLECTION.new TextLiteral("bp_connections_desc", "When importing metadata that connects to databases (and files) you can use this parameter to reconcile these connections with the actual database that the design is for.\n"
			+ "\n"
			+ "You can instruct the bridge to resolve connections against databases and files directly by specifying their details, like database and DBMS names in the following format:\n"
			+ "\n"
			+ "\"Connection_name\"=\"Database Name\".\"DBMS Name\" When you specify multiple connections separate them with \",\" comma, e.g.\n"
			+ "\"c1\"=\"sample db\".\"DB2\",\"c2\"=\"localhost\".\"ORACLE\"\n"
			+ "\n"
			+ "When you leave the parameter empty (default) the bridge creates Data Connections that you can reconcile manually by going to Lineage Administration/Data Connection Mappings.\n"
			+ "\n"
			+ "You can request the bridge to output all available connections in the log by specifying the \"?\" value.");
	/**
	 * Empty default text, which the help text at 163 describes as the behaviour when the parameter
	 * is left empty.
	 */
	public static final TextLiteral BP_CONNECTIONS_DEFAULT = COLLECTION.new TextLiteral("bp_connections_default", "");

	/**
	 * Paired with the message at 202, whose text names a skipped duplicate object and its
	 * dimension.
	 */
	public static final TextLiteral BP_SKIP_DUPLICATE_EXPRESSIONS_NAME = COLLECTION.new TextLiteral("bp_skip_duplicate_expressions_name", "Skip duplicate expressions");
	public static final TextLiteral BP_SKIP_DUPLICATE_EXPRESSIONS_DESC = COLLECTION.new TextLiteral("bp_skip_duplicate_expressions_desc", "Select this option to skip duplicate objects, based on having identical expressions.");

	// Adding all other literals that need to be translated:
	public static final TextLiteral ERR_FAILED_TO_WRITE_FILE = COLLECTION.new TextLiteral("err_failed_to_write_file", "Failed to write output file \"{0}\": {1}");  //error
	/**
	 * Text in braces is a numbered placeholder, here the model name. Each of these messages is
	 * followed by a trailing comment that gives its kind: error, message or warning.
	 */
	public static final TextLiteral MSG_START_PROCESSING_MODEL = COLLECTION.new TextLiteral("msg_start_processing_model", "Started processing \"{0}\" model.");  //message
	/**
	 * {0} is the output name, shown in double quotes.
	 */
	public static final TextLiteral MSG_MODEL_PROCESSED = COLLECTION.new TextLiteral("msg_model_processed", "Model processed. Writing output to \"{0}\"");  //message
	public static final TextLiteral MSG_EXPORT_COMPLETED = COLLECTION.new TextLiteral("msg_export_completed", "Export completed.");  //message
	/**
	 * Three placeholders: source object, target object, and a third value shown in parentheses.
	 * The text is identical to the feature-map warning below, but it is a separate literal, so
	 * either can be reworded alone.
	 */
	public static final TextLiteral WRN_CANNOT_EXPORT_CLASSIFIER_MAP = COLLECTION.new TextLiteral("wrn_cannot_export_classifier_map", "Cannot export link from object '{0}' to '{1}'({2}).");  //warning
	public static final TextLiteral WRN_CANNOT_EXPORT_FEATURE_MAP = COLLECTION.new TextLiteral("wrn_cannot_export_feature_map", "Cannot export link from object '{0}' to '{1}'({2}).");	//warning

	/**
	 * {0} is the name of the file being imported, shown in double quotes.
	 */
	public static final TextLiteral MSG_START_PROCESSING_FILE = COLLECTION.new TextLiteral("msg_start_processing_file", "Started importing file: \"{0}\"");	 //message
	/**
	 * Unlike the message above, {0} is not quoted here.
	 */
	public static final TextLiteral ERR_FAILED_TO_LOAD_FILE = COLLECTION.new TextLiteral("err_failed_to_load_file", "Failed to load import file: {0}");	//error
	public static final TextLiteral MSG_IMPORT_COMPLETED = COLLECTION.new TextLiteral("msg_import_completed", "Import completed.");	//message
	public static final TextLiteral MSG_MDS_FILE_LOADED = COLLECTION.new TextLiteral("msg_mds_file_loaded", "Import file is loaded.");	//message
	/**
	 * {0} is the key type that was found, followed by a note that it is being skipped.
	 */
	public static final TextLiteral WRN_UNKNOWN_KEY_TYPE = COLLECTION.new TextLiteral("wrn_unknown_key_type", "Found unknown key type {0}. Skipping it."); //warning
	/**
	 * Four placeholders: the name and bracketed value of the source, then the name and bracketed
	 * value of the target.
	 */
	public static final TextLiteral WRN_UNSUPPORTED_LINK = COLLECTION.new TextLiteral("wrn_unsupported_link", "Found link from '{0}'[{1}] to '{2}'[{3}]. This link cannot be exported because target tool does not support it."); //warning
	/**
	 * {0} is appended after a colon, as in the write failure at 180.
	 */
	public static final TextLiteral ERR_FAILED_TO_STITCH = COLLECTION.new TextLiteral("err_failed_to_stitch", "Failed to match packages in connected models: {0}");  //error
	/**
	 * Two placeholders: the logical Entity name and the physical collection name, each in single
	 * quotes.
	 */
	public static final TextLiteral WRN_ASSOCIATION_TO_PHYSICAL_CLASS = COLLECTION.new TextLiteral("wrn_association_to_physical_class", "Found unsupported association between logical Entity '{0}' and physical collection '{1}'. Skipping it.");  //warning
	/**
	 * {1} is the number of roles found. For example, an association called A with 3 roles reads:
	 * Association 'A' has 3 role(s), expected 2. Skipping it.
	 */
	public static final TextLiteral WRN_ASSOCIATION_WRONG_ROLES = COLLECTION.new TextLiteral("wrn_association_wrong_roles", "Association '{0}' has {1} role(s), expected 2. Skipping it.");  //warning
	/**
	 * {0} is the model name, in single quotes.
	 */
	public static final TextLiteral WRN_NO_MODEL_SOURCE =	COLLECTION.new TextLiteral("wrn_no_model_source", "Model '{0}' has unknown source model, traceability links to it will not be established."); //warning
	/**
	 * {0} is the rejected file name.
	 */
	public static final TextLiteral ERR_WRONG_OUTPUT_FILE = COLLECTION.new TextLiteral("err_wrong_output_file", "Filename '{0}' is not valid"); //error 
	/**
	 * The only error here with no placeholder, so its text cannot show which directory was given.
	 */
	public static final TextLiteral ERR_IBM_DIRECTORY_IS_NOT_VALID = COLLECTION.new TextLiteral("err_ibm_directory_is_not_valid", "IBM directory is not valid"); 
	/**
	 * {0} is a count of connections. The entry literal below takes a single value, {0}, after the
	 * word Connections.
	 */
	public static final TextLiteral CONNECTION_MAPPING_HELP = COLLECTION.new TextLiteral("connection_mapping_help", "There are {0} store coonections. Use Connections parameter as specified bellow");;
	public static final TextLiteral CONNECTION_MAPPING_ENTRY = COLLECTION.new TextLiteral("connection_mapping_entry", "Connections: {0}");;
	/**
	 * {0} is the specification that was rejected, shown unquoted.
	 */
	public static final TextLiteral WRONG_CONNECTION_MAP_SPEC = COLLECTION.new TextLiteral("wrong_connection_map_spec", "Wrong connection map specification: {0}. Fix it and try again");
	/**
	 * Four placeholders, in order: the value, the type it could not be converted to, the property
	 * type name, and the object that owns it.
	 */
	public static final TextLiteral WRN_WRONG_PROPERTY_TYPE = COLLECTION.new TextLiteral("wrn_wrong_property_type", "Cannot convert value '{0}' to {1} for Property Type '{2}' in '{3}'. Skipping it.");
	/**
	 * Two placeholders: the name of the skipped object and the name of the dimension that contains
	 * it.
	 */
	public static final TextLiteral SKIPPING_DUPLICATE_OBJECT = COLLECTION.new TextLiteral("skipping_duplicate_object", "Skipping duplicate object '{0}' in dimension '{1}'.");

}
