/*
 * Holds one named set of English texts for a JDBC metadata import. It covers a long import
 * specification, the name, description and default value of each import parameter, the labels of
 * two stored-procedure detail lists, and the progress, warning and error messages. Every public
 * constant is a TextLiteral. Each is created as an inner object of the one shared COLLECTION
 * instance and pairs a lookup key with its default text. Messages carry positional slots {0}, {1}…
 * that callers fill in, while ${...} tokens are kept in the stored text exactly as written. There
 * are no methods: callers read the static constants, and static initialization requires COLLECTION
 * to exist before any of them is built.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection so that its inner class TextLiteral is in scope here. Each
 * constant can then be built as COLLECTION.new TextLiteral(key, text), with the one instance of
 * this class as the enclosing object.
 */
public class JdbcCommonImportLiterals extends TextLiteralCollection {

    /**
     * Private, so the static initializer below is the only place an instance is created, and
     * COLLECTION stays the single enclosing object for every literal. The name passed to the
     * parent labels this set as a whole.
     */
    private JdbcCommonImportLiterals() {
        super("JdbcCommonImport");
    }

	/**
	 * Must stay above every constant. Static fields are initialized in textual order. If a literal
	 * were declared first, COLLECTION would still be null, and the qualified creation
	 * COLLECTION.new TextLiteral would throw NullPointerException. Class initialization would then
	 * fail with ExceptionInInitializerError.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcCommonImportLiterals();



	/* ================================================================================================================================================ */
	/* ==== Bridge Specifications ===================================================================================================================== */
	/* ================================================================================================================================================ */
	
    public static final TextLiteral BRIDGE_SPEC_JDBC_IMPORT_DESCRIPTION = COLLECTION
            .new TextLiteral("bridge_spec_jdbc_import_description",
            "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a database server "
            + "to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) "
            + "and parse any SQL (e.g. Views, Stored Procedures)"
            + "to produce the data flow lineage.\n\n"
			+ "WARNING\nThe JDBC driver used by this ${BridgeLib.import_bridge_name} have limited "
			+ "implementation to extract advanced metadata such as Synonyms, View dependencies, "
			+ "Candidate keys, Stored Procedures, etc. "
			+ "In such case, more advanced queries have to be made to the proprietary system tables, "
			+ "which are specific to each database. Furthermore, such queries have to be "
			+ "performed  using the native drivers provided by each database vendor.\n\n"
			+ "This generic JDBC database bridge has only been tested with Oracle, IBM DB2 (DB/2 UDP databases "
			+ "only), Microsoft SQL Server, Sybase and Teradata, (and again provide less metadata than "
			+ "the specific database bridges), and no claims are made for metadata access when using "
			+ "this ${BridgeLib.import_bridge_name} with any other database.\n"
			+ "Therefore, we recommend using the dedicated database import bridges to access metadata from "
			+ "Oracle, IBM DB2 (DB/2 UDP databases), Microsoft SQL Server, Sybase and Teradata.\n\n"
			+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "See the driver Location parameter for any JDBC driver requirements.\n"
            + "See the User parameter for any user permission requirements.\n\n"
            + "Driver details:\n"
            + "- you may use any JDBC driver that supports JDBC 4.0\n"
            + "- driver JARs location: "
            + "${MODEL_bridge_home}/java/Jdbc/generic"
            + "\n \n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "Q: How does this ${BridgeLib.import_bridge_name} load the JDBC driver I want to use?\n"
            + "A: The directory or jar file pathname must be set in the 'driver path' "
            + "bridge parameter or in the system CLASSPATH environment variable before "
            + "starting this ${BridgeLib.import_bridge_name}. \n\n"
            + "Q: Does my driver require any java security permissions in order to run?\n"
            + "A: Some drivers do require additional security permissions to be granted at runtime. "
            + "You can grant additional permissions to the driver "
            + "by editing the 'java.policy' file as below:\n"
            + "grant codeBase 'file:/C:/oracle/ora9/jdbc/lib/classes12.zip' {\n"
            + "  permission java.security.AllPermission;\n"
            + "};\n" + "Please read your driver documentation for details.\n"
            + "This 'java.policy' file needs to be created in "
            + "the same directory as the executable,  usually ''${MODEL_BRIDGE_HOME}/java'\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}"
			+ "\n\n${BridgeLib.bridge_spec_common_support_header}");


    /* ================================================================================================================================================ */
	/* ==== Bridge Parameters ========================================================================================================================= */
	/* ================================================================================================================================================ */
    
    
    public static final TextLiteral BP_USER_NAME = COLLECTION			.new TextLiteral(
            "bp_user_name", "User");
    
    /**
     * Description half of the User parameter, which is formed by BP_USER_NAME, this text and
     * BP_USER_DEFAULT. The empty "" pieces in the concatenation add no characters. The
     * ${BridgeLib.import_bridge_name} token appears several times and is stored unexpanded in the
     * text.
     */
    public static final TextLiteral BP_USER_DESC = COLLECTION
            .new TextLiteral(
            "bp_user_desc",
            "The user name used by JDBC to connect to the database server.\n"
            + "This parameter is ignored if the Host parameter is based "
            + "on a fully qualified JDBC connection string that includes "
            + "the user name.\n\n"
            +""
			+ "USER PERMISSIONS\n"
			+ "As with any other bridges, this ${BridgeLib.import_bridge_name} is warranted to be read only and only extracts metadata. "
			+ "Therefore the user of this ${BridgeLib.import_bridge_name} requires much less permissions than classic users needing to read/write data.\n\n"
			+ "However, this ${BridgeLib.import_bridge_name} needs a user with (read only) access to system tables in order "
			+ "to access advanced metadata such as the SQL of views or stored procedures which are not "
			+ "implemented in the metadata portion of the JDBC driver, therefore the Database Administrator (DBA)"
			+ " needs to be involved in order get the proper user with enough permissions.\n\n"
			+ "Note that there are no specific instructions as to what are the minimal set of permissions "
			+ "required as it varies from different database types and versions.  "
			+ "In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first import using this ${BridgeLib.import_bridge_name} "
			+ "with a FULL Sys Admin type username (all permissions), i.e., the same type of username that is used to create and maintain "
			+ "the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given DB, then the DBA may create "
			+ "a user with lesser privileges that still produce a successful result.\n\n"
			+ ""
			+ "USER IS OPTIONAL\n"
			+ "The user parameter is optional as:\n"
			+ "\n- no user credentials are needed:\n"
			+ "for some databases such as Microsoft Access.\n"
			+ "- the user credentials may be embedded the Host parameter:\n"
			+ "for some databases such as Oracle and Microsoft SQL Server.\n"
			+ "\n- the user credentials may be part of an integrity security:\n"
			+ "for Microsoft SQL Server, see http://msdn.microsoft.com/en-us/library/ms378428.aspx#Connectingintegrated\n"
			+ "In this case, this ${BridgeLib.import_bridge_name} will attempt to connect with this type of signature:\n"
			+ "- with : jdbc:sqlserver://; integratedSecurity=true\n"
			+ "- instead of: jdbc:sqlserver://; user=userid;password=userpassword\n"
			+ "However, in order for this to work, the user must have the sqljdbc_auth.dll "
			+ "available on the PATH environment variable.  "
			+ "Also the version of the library must match the version of the "
			+ "sqljdbc4.jar that they are using.");
    
    /**
     * Blank default for User. This fits the description's section saying a user is optional when
     * credentials sit in the Host value or come from integrated security.
     */
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION
            .new TextLiteral("bp_user_default", "");
    
    /**
     * Name of the Password parameter. It shares the _NAME, _DESC, _DEFAULT key pattern with the
     * User parameter above.
     */
    public static final TextLiteral BP_PASSWORD_NAME = COLLECTION
            .new TextLiteral("bp_password_name", "Password");
    
    /**
     * Short description. Unlike the User description, it has no ${...} tokens or placeholders.
     */
    public static final TextLiteral BP_PASSWORD_DESC = COLLECTION
            .new TextLiteral("bp_password_desc",
            "The user password used by JDBC to connect to the database server.");
    
    /**
     * Blank default for Password, parallel to BP_USER_DEFAULT.
     */
    public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION
            .new TextLiteral("bp_password_default", "");
    
    
    /**
     * Catalog parameter name. Its key uses the word "generic", while the matching default's key
     * uses "jdbc", so callers must pick these by field and not by building key strings.
     */
    public static final TextLiteral BP_CATALOG_GENERIC_NAME = COLLECTION
            .new TextLiteral("bp_catalog_generic_name", "Catalog");
    
    /**
     * Tells users that an empty catalog means only the first catalog found is imported, and that
     * sources without catalogs ignore the value.
     */
    public static final TextLiteral BP_CATALOG_GENERIC_DESC = COLLECTION
            .new TextLiteral(
            "bp_catalog_generic_desc",
            "The name of the database catalog to import.\n\n"
            + "If left empty, this ${BridgeLib.import_bridge_name} will import only the first catalog found. \n\n"
            + "This parameter will be ignored for JDBC/ODBC sources which do not support database catalogs.");
    
    /**
     * Blank default for Catalog, which the description above treats as "first catalog found".
     */
    public static final TextLiteral BP_CATALOG_JDBC_DEFAULT = COLLECTION
            .new TextLiteral("bp_catalog_jdbc_default", "");
    
    
    
    
    /**
     * Schema filter parameter name. Like the catalog name, it is keyed with "generic", while its
     * default at BP_SCHEMA_JDBC_DEFAULT is keyed with "jdbc".
     */
    public static final TextLiteral BP_SCHEMA_GENERIC_NAME = COLLECTION
            .new TextLiteral("bp_schema_generic_name", "Schema");
    
    /**
     * Documents the filter syntax as a semicolon-separated list with SQL LIKE style patterns. As
     * the text states it, "A%; NOT %SYS" would admit ABC and drop ASYS, because inclusions are
     * joined by OR and each NOT term is added with AND. A single-quoted term keeps spaces inside a
     * name.
     */
    public static final TextLiteral BP_SCHEMA_GENERIC_DESC = COLLECTION
            .new TextLiteral(
            "bp_schema_generic_desc",
            "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\nschema1; schema2\n\n"
            + "All user schemas are imported if that list is empty.\n\n"
            + "All system schemas (e.g. SysAdmin) and objects are ignored by default. "
            + "If system schemas are needed, use the Miscellaneous parameter option -s.\n\n"
            + "Schema name patterns using a SQL like expression syntax:\n\n"
            + "- Inclusion syntax:\n"
            + "using '%, e.g.\n"
            + "A%; %B; %C%; D\n"
            + "- start with A or\n"
            + "- end with B or\n"
            + "- contain C or\n"
            + "- equal D\n\n"
            + "- Exclusion syntax:\n"
            + "using 'NOT\", e.g.\n"
            + "A%; %B; NOT %SYS; NOT 'SYS%'\n"
            + "- where (name like A% or name like %B)\n"
            + "- and (name NOT like %SYS)\n"
            + "- and (name NOT like 'SYS%')\n\n"
            + "- Special characters:\n"
            + "using single quote, e.g.\n"
            + "OneWord%; 'Two Words%'");
    
    /**
     * Blank default for the schema filter. The description says an empty list imports all user
     * schemas.
     */
    public static final TextLiteral BP_SCHEMA_JDBC_DEFAULT = COLLECTION
            .new TextLiteral("bp_schema_jdbc_default", "");
    
    
    
    /**
     * Name of the boolean switch for importing stored procedures. Its description below lists the
     * values 'False' and 'True'.
     */
    public static final TextLiteral BP_IMPORT_STORED_PROCEDURES_NAME = COLLECTION
            .new TextLiteral("bp_import_stored_procedures_name",
            "Import stored procedures");

    /**
     * Each value is written quoted and followed by its effect on its own line. The same layout is
     * used for the index and key switches further down.
     */
    public static final TextLiteral BP_IMPORT_STORED_PROCEDURES_DESC = COLLECTION
            .new TextLiteral("bp_import_stored_procedures_desc",
            "Controls the import of Stored Procedures:\n\n"
            + "'False'\nStored Procedures are not imported\n\n"
            + "'True'\nStored Procedures are imported");
    
    /**
     * Same display text as BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_NAME but a different key.
     * Importers that offer lineage use this one together with the four-item list below.
     */
    public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_NAME = COLLECTION
            .new TextLiteral("bp_stored_procedure_details_name",
            "Stored procedure details");


    /**
     * This is used for importers the support data lineage.
     */
    public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_DESC = COLLECTION
            .new TextLiteral(
            "bp_stored_procedure_details_desc",
            "Controls the amount of details imported from  stored procedures:\n\n"
            + "'Signature'\nThe name and parameters of stored procedures\n\n"
            + "'Code, signature'\nThe above plus code\n\n"
            + "'Lineage, code, signature'\nThe above plus "
            + "data lineage derived from the code\n\n"
            + "'None'\nstored procedure details are not included.");

    /**
     * Bridge parameter list item.
     */
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_NONE = COLLECTION
            .new TextLiteral("bp_import_enum_item_none", "None");

    /**
     * Second of four list labels for the lineage variant; the others are None, the code item and
     * the lineage item. The quoted values in BP_STORED_PROCEDURE_DETAILS_DESC repeat these exact
     * texts, so a label change here needs the same change in that description.
     */
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE = 			
    		COLLECTION.new TextLiteral("bp_import_enum_item_signature",
            "Signature");
    
    /**
     * Label whose text, "Code, signature", also appears word for word in both stored-procedure
     * detail descriptions.
     */
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE = 
    		COLLECTION.new TextLiteral("bp_import_enum_item_signature_code",
            "Code, signature");

    /**
     * Only item that exists in the lineage list alone. The no-lineage set below has three items
     * and stops at the code level.
     */
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE = 
    		COLLECTION.new TextLiteral("bp_import_enum_item_signature_code_lineage",
            "Lineage, code, signature");
    
    
    /**
     * Display name for importers without lineage. Its text equals
     * BP_STORED_PROCEDURE_DETAILS_NAME, so users see the same parameter name whichever list is
     * offered.
     */
    public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_NAME = COLLECTION
            .new TextLiteral("bp_stored_procedure_details_nolineage_name",
            "Stored procedure details");


    /**
     * This is used for importers that do not support data lineage.
     */
    public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_DESC = COLLECTION
            .new TextLiteral(
            "bp_stored_procedure_details_nolineage_desc",
            "Controls the amount of details imported from  stored procedures:\n\n"
            + "'Signature'\nThe name and parameters of stored procedures\n\n"
            + "'Code, signature'\nThe above plus code\n\n"
            + "'None'\nstored procedure details are not included.");

    /**
     * Bridge parameter list item.
     */
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE = COLLECTION
            .new TextLiteral("bp_import_enum_item_none_nolineage", "None");

    /**
     * No-lineage copy of the "Signature" label, under its own key. This lets the two lists be
     * looked up or overridden separately.
     */
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_NOLINEAGE = COLLECTION
            .new TextLiteral("bp_import_enum_item_signature_nolineage",
            "Signature");

    /**
     * Last of the three no-lineage items, which are None, Signature and this one. Its description
     * lists the same three values.
     */
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_NOLINEAGE = COLLECTION
            .new TextLiteral("bp_import_enum_item_signature_code_nolineage",
            "Code, signature");

    

    
    /**
     * Name of the boolean index switch. Its description follows the same 'False'/'True' layout as
     * the stored-procedure switch.
     */
    public static final TextLiteral BP_IMPORT_INDEXES_NAME = COLLECTION
            .new TextLiteral("bp_import_indexes_name", "Import indexes");

    /**
     * Two-value description text for the index switch.
     */
    public static final TextLiteral BP_IMPORT_INDEXES_DESC = COLLECTION
            .new TextLiteral("bp_import_indexes_desc",
            "Controls the import of Indexes:\n\n"
            + "'False'\nIndexes are not imported\n\n"
            + "'True'\nIndexes are imported");

    /**
     * Name of the key switch; the description says it covers both PK and FK keys.
     */
    public static final TextLiteral BP_IMPORT_KEYS_NAME = COLLECTION
            .new TextLiteral("bp_import_keys_name", "Import keys");

    /**
     * Two-value description, in the same form as the index switch above.
     */
    public static final TextLiteral BP_IMPORT_KEYS_DESC = COLLECTION
            .new TextLiteral("bp_import_keys_desc",
            "Controls the import of PK/FK keys:\n\n"
            + "'False'\nKeys are not imported\n\n"
            + "'True'\nKeys are imported");

    
    
    /**
     * Table filter parameter. Its display name covers views as well as tables, and no default
     * constant follows it here.
     */
    public static final TextLiteral BP_TABLES_NAME = COLLECTION
            .new TextLiteral("bp_tables_name", "Tables and views");

    /**
     * Same pattern syntax as the schema description, applied to table names; the last example line
     * starts with a space. For instance, as written here, "%C%" admits any name containing C, and
     * "D" admits only D itself.
     */
    public static final TextLiteral BP_TABLES_DESC = COLLECTION
            .new TextLiteral(
            "bp_tables_desc",
            "The subset of tables to import expressed as a semicolon separated list of tables, e.g.\ntable1; table2\n\n"
            + "All user tables are imported if that list is empty.\n\n"
            + "All system tables (e.g. SysAdmin) and objects are ignored by default. If system tables are needed, "
            + "use the Miscellaneous parameter option -s.\n\n"
            + "Table name patterns using a SQL like expression syntax:\n\n"
            + "- Inclusion syntax:\n"
            + "using '%, e.g.\n"
            + "A%; %B; %C%; D\n"
            + "- start with A or\n"
            + "- end with B or\n"
            + "- contain C or\n"
            + "- equal D\n\n"
            + "- Exclusion syntax:\n"
            + "using 'NOT\", e.g.\n"
            + "A%; %B; NOT %SYS; NOT 'SYS%'\n"
            + "- where (name like A% or name like %B)\n"
            + "- and (name NOT like %SYS)\n"
            + "- and (name NOT like 'SYS%')\n\n"
            + "- Special characters:\n"
            + "using single quote, e.g.\n"
            + " OneWord%; 'Two Words%'");
    
    /**
     * Name of the free-form options parameter that the schema and table descriptions point to for
     * the system-object option.
     */
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION
            .new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    
    /**
     * Starts with the ${BridgeLib.bp_misc_common_import_options} token and then lists the
     * JDBC-specific options, each with its older short name in parentheses. For example,
     * "-driver.fetch.size 100" asks for a driver fetch size of 100 rows.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION
            .new TextLiteral(
            "bp_miscellaneous_desc",
            "${BridgeLib.bp_misc_common_import_options}\n\n"
			+ "JDBC DATABASE OPTIONS\n"
			+ "-system.objects.import (previously -s) \n"
			+ "Imports all system objects (that are skipped by default).\n\n"
			+ "-synonyms.ignore (previously -synonyms)\n"
			+ "Ignores the synonyms when importing, therefore reducing the size of the model when a large number synonyms exisit.\n\n"
			+ "-data.dictionary.server <database identification name> (previously -server.name)\n"
			+ "Sets a server name for the data dictionary to use for extracting tables and "
			+ "view definitions.\n"
			+ "In a multitenant Container Database (CDB), the metadata for data dictionary tables and view definitions is stored only at the root level. However, each Pluggable Database (PDB) has its own set of data dictionary tables and views for the database objects contained in the PDB. It is possible that some dba_ views are not available because they are not applicable.\n\n"
			+ "-driver.fetch.size <number of rows> (previously -f)\n"
			+ "The database driver fetch size in number of rows, e.g.\n"
			+ "-driver.fetch.size 100\n\n"
			+ "-model.split (previously -multiModel)\n"
			+ "Splits a large database model into multi models (e.g. one schema per model).\n"
			+ "Warning: this is a system option managed by the application calling this ${BridgeLib.import_bridge_name} and should not be set by users."
			);


    
    /**
     * Blank default for Miscellaneous, which means no extra options are given.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION
            .new TextLiteral("bp_miscellaneous_default", "");

    /* ================================================================================================================================================ */
	/* ==== User messages / labels / errors =========================================================================================================== */
	/* ================================================================================================================================================ */
    
    
      public static final TextLiteral MSG_CONNECTION_FAILED = COLLECTION
            .new TextLiteral("msg_connection_failed",
            "Connection to the database (with URL {0}) failed: {1}");

    /**
     * Example {0} The name of the driver class that could not be loaded.
     */
    public static final TextLiteral MSG_LOAD_DRIVER_FAILED = COLLECTION
            .new TextLiteral(
            "msg_load_driver_failed",
            "The required JDBC driver, '{0}' is missing. Please consult the 'Driver location' configuration parameter "
            + "for instructions on how to make the Driver available to "
            + "the application.");
    
    
	/**
	 * One slot, {0}, for the procedure name that was found more than once.
	 */
	public static final TextLiteral MSG_DUPLICATE_PROC_NAMES = COLLECTION
            .new TextLiteral(
            "msg_duplicate_proc_names",
            "Found Several Procedures with name {0}: Their arguments might not import correctly.");
	
	
    /**
     * Fixed text with no slots. The dbg_ prefix of its key matches DBG_NAME_COLLISION_RESOLVED
     * further down.
     */
    public static final TextLiteral DBG_CONNECTED = COLLECTION
            .new TextLiteral("dbg_connected", "Connected.");
    

    /**
     * Fixed failure text with no slot for a cause. The connection failure message above instead
     * carries the URL in {0} and the reason in {1}.
     */
    public static final TextLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = COLLECTION
            .new TextLiteral("msg_schemas_list_load_failed",
            "Could not load schema list.");


    /**
     * Fixed text, paired with the progress message MSG_TEST_EXECUTED that announces the test.
     */
    public static final TextLiteral MSG_CONNECTION_TEST_FAILED = COLLECTION
            .new TextLiteral("msg_connection_test_failed",
            "Could not open the database driver connection.");

    /**
     * Progress text for a connection test. It has no slots.
     */
    public static final TextLiteral MSG_TEST_EXECUTED = COLLECTION
            .new TextLiteral("msg_test_executed",
            "Testing the database connection");

    /**
     * Fixed failure text, in the same style as MSG_SCHEMAS_LIST_LOAD_FAILED.
     */
    public static final TextLiteral MSG_OPERATIONS_LIST_LOAD_FAILED = COLLECTION
            .new TextLiteral("msg_operations_list_load_failed",
            "Could not load a list of operations.");

    
    /**
     * Begins the group of "Loading …" progress texts without counts. Each has a later "Creating …
     * ({0} items)" partner that does carry a count.
     */
    public static final TextLiteral MSG_LOADING_SCHEMAS = COLLECTION
            .new TextLiteral("msg_loading_schemas",
            "Loading schemas");

    /**
     * Start text for classifiers. MSG_LOADING_CLASSIFIERS and MSG_FINISHED_LOADING_CLASSIFIERS add
     * running and final counts for the same phase.
     */
    public static final TextLiteral MSG_START_LOADING_CLASSIFIERS = COLLECTION
            .new TextLiteral("msg_start_loading_classifiers",
            "Loading classifiers");

    /**
     * Start text for procedures. Its count partners are MSG_LOADING_PROCEDURES and
     * MSG_FINISHED_LOADING_PROCEDURES.
     */
    public static final TextLiteral MSG_START_LOADING_PROCEDURES = COLLECTION
            .new TextLiteral("msg_start_loading_procedures",
            "Loading stored procedures");

    
    /**
     * Start text for features, matched by MSG_CREATING_FEATURES and the feature load counters.
     */
    public static final TextLiteral MSG_START_LOADING_FEATURES = COLLECTION
            .new TextLiteral("msg_start_loading_features",
            "Loading features");
    

	/**
	 * Start text for procedure arguments, matched by MSG_CREATING_ARGUMENTS.
	 */
	public static final TextLiteral MSG_START_LOADING_ARGUMENTS = COLLECTION
            .new TextLiteral("msg_start_loading_arguments",
            "Loading stored procedures arguments");

	
	/**
	 * Start text for primary keys. Its creation partner counts columns, not keys.
	 */
	public static final TextLiteral MSG_START_LOADING_PK = COLLECTION
            .new TextLiteral("msg_start_loading_pk",
            "Loading primary keys");

	/**
	 * Start text for foreign keys. MSG_CREATING_FK likewise counts columns.
	 */
	public static final TextLiteral MSG_START_LOADING_FK = COLLECTION
            .new TextLiteral("msg_start_loading_fk",
            "Loading foreign keys");

	/**
	 * Start text for indexes. MSG_CREATING_INDEXES counts index members.
	 */
	public static final TextLiteral MSG_START_LOADING_INDEXES = COLLECTION
            .new TextLiteral("msg_start_loading_indexes",
            "Loading indexes");

	/**
	 * Start text for synonyms, matched by MSG_CREATING_SYNONYMS.
	 */
	public static final TextLiteral MSG_START_LOADING_SYNONYMS = COLLECTION
            .new TextLiteral("msg_start_loading_synonyms",
            "Loading synonyms");


	/**
	 * Fixed progress text with no slots.
	 */
	public static final TextLiteral MSG_SET_MODELPROP = COLLECTION
            .new TextLiteral("msg_set_modelprop",
            "Setting model properties");
   

	/**
	 * Fixed progress text with no slots.
	 */
	public static final TextLiteral MSG_CREATING_METAORIGIN = COLLECTION
            .new TextLiteral("msg_creating_metaorigin",
            "Creating meta origin");
	
    /**
     * {0} is the item count. With 12 the text reads "Creating classifiers (12 items)". The key
     * keeps the spelling of the field name.
     */
    public static final TextLiteral MSG_CREATING_CLASSFIERS = COLLECTION
            .new TextLiteral("msg_creating_classfiers",
            "Creating classifiers ({0} items)");

    /**
     * Same shape as MSG_CREATING_CLASSFIERS, with {0} as the number of features.
     */
    public static final TextLiteral MSG_CREATING_FEATURES = COLLECTION
            .new TextLiteral("msg_creating_features",
            "Creating features ({0} items)");

    
	/**
	 * Here {0} counts key columns. A two-column key on each of 3 tables would be reported as 6
	 * columns if the caller passes the column total.
	 */
	public static final TextLiteral MSG_CREATING_PK = COLLECTION
            .new TextLiteral("msg_creating_pk",
            "Creating Primary Keys ({0} columns)");

	/**
	 * {0} counts index members rather than indexes, so its number can be larger than the index
	 * count in MSG_LOADING_INDEXES.
	 */
	public static final TextLiteral MSG_CREATING_INDEXES = COLLECTION
            .new TextLiteral("msg_creating_indexes",
            "Creating indexes ({0} index members)");

	/**
	 * Column count in {0}, the same convention as MSG_CREATING_PK.
	 */
	public static final TextLiteral MSG_CREATING_FK = COLLECTION
            .new TextLiteral("msg_creating_fk",
            "Creating Foreign Keys ({0} columns)");

	
	
	/**
	 * Item count in {0} for procedures.
	 */
	public static final TextLiteral MSG_CREATING_PROCEDURES = COLLECTION
            .new TextLiteral("msg_creating_procedures",
            "Creating procedures ({0} items)");


	/**
	 * Item count in {0} for procedure arguments.
	 */
	public static final TextLiteral MSG_CREATING_ARGUMENTS = COLLECTION
            .new TextLiteral("msg_creating_arguments",
            "Creating arguments ({0} items)");
	
	
	 /**
	  * Item count in {0} for synonyms.
	  */
	 public static final TextLiteral MSG_CREATING_SYNONYMS = COLLECTION
	            .new TextLiteral("msg_creating_synonyms",
	            "Creating synonyms ({0} items)");
	

	/**
	 * Example of {0}: The name of the DBMS (Oracle, SAP,
	 * etc.).
	 */
	public static final TextLiteral MSG_LOADING_METADATA_FROM_DBMS = COLLECTION
			.new TextLiteral("msg_loading_metadata_from_dbms",
			"Loading metadata from '{0}'.");

	/**
	 * The example for {0}: Schema name.
	 */
	public static final TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION
            .new TextLiteral("wrn_empty_dataschema",
            "The empty database schema '{0}' is ignored.");

	/**
	 * The example for {0}: The SQL exception message
	 */
	public static final TextLiteral SQL_EXCEPTION = COLLECTION
            .new TextLiteral("sql_exception", "SqlException was thrown: {0}.");

	/**
	 * Start text for the phase that loads view statements and procedure code lines together.
	 */
	public static final TextLiteral MSG_START_LOADING_STATEMENT = COLLECTION
            .new TextLiteral("msg_start_loading_statement",
            "Loading views statement and procedures code lines");
	

	/**
	 * {0} is a count of lines, not objects. With 250 it reads "Init views statement and procedures
	 * code (250 lines)".
	 */
	public static final TextLiteral MSG_CREATING_STATEMENT = COLLECTION
            .new TextLiteral("msg_creating_statement",
            "Init views statement and procedures code ({0} lines)");
	


	/**
	 * {0} is the schema name taken from a procedure whose schema was not found.
	 */
	public static final TextLiteral WRN_PROC_SCHEMA_NF = COLLECTION
            .new TextLiteral("wrn_proc_schema_nf",
            "Procedure schema '{0}' was not found");

	
	/**
	 * Two slots: {0} is the classifier name and {1} the schema it was looked up in.
	 */
	public static final TextLiteral WRN_PROC_CLASSIFIER_NF = COLLECTION
            .new TextLiteral("wrn_proc_classifier_nf",
            "Procedure Classifier '{0}' was not found in Schema '{1}'");

	
	/**
	 * {0} is the argument and {1} its procedure, so the inner object comes first.
	 */
	public static final TextLiteral WRN_ARG_PROC_NF = COLLECTION.new
			TextLiteral("wrn_arg_proc_nf",
            "Procedure Argument '{0}' was not found in Procedure '{1}'");


	/**
	 * Single slot {0}, which fills the quotes around a name the text says is missing.
	 */
	public static final TextLiteral WRN_ARG_NONAME = COLLECTION
			.new TextLiteral("wrn_arg_noname",
            "Procedure Argument '{0}' has no name");


	/**
	 * Slot order runs opposite to the objects' nesting: {0} is the schema and {1} the alias that
	 * refers to it.
	 */
	public static final TextLiteral WRN_ALIAS_SCHEMA_NF = COLLECTION
			.new TextLiteral("wrn_alias_schema_nf",
            "Not found Schema '{0}' for Alias '{1}'");
    

	/**
	 * Slots are indexed by meaning, not by where they appear: {0} parent type, {1} parent name,
	 * {2} child type, {3} child name. With ("Schema", "S1", "Table", "T") the text reads "There
	 * already exists a Table with the name 'T' in the parent Schema 'S1'".
	 */
	public static final TextLiteral ERR_NAME_COLLISION = COLLECTION
			.new TextLiteral("err_name_collision",
            "There already exists a {2} with the name '{3}' in the parent {0} '{1}'");
    
	
	/**
	 * {0} is the synonym and {1} its target. The text also states that the synonyms are then left
	 * out of the import.
	 */
	public static final TextLiteral ERR_SYNONYM_LOOP = COLLECTION
			.new TextLiteral("err_synonym_loop",
            "The synonym {0} for {1} forms a chain loop. The synonyms will not be imported.");
	
	
	
	/**
	 * Single slot {0} for the synonym whose source object cannot be found.
	 */
	public static final TextLiteral SYNONYM_NOREF = COLLECTION
			.new TextLiteral("synonym_noref",
            "Can't find source object for synonym {0}. The synonym is not imported.");

	
	/**
	 * Index 4 sits inside the parentheses beside {0}, so callers must still pass five values in
	 * index order. With d, v, 4, 2, x it reads "Found JDBC driver 'd (x)'. Version: 'v' (major:4
	 * minor:2)".
	 */
	public static final TextLiteral MSG_DRIVER_INFO = COLLECTION
			.new TextLiteral("msg_driver_info",
            "Found JDBC driver '{0} ({4})'. Version: '{1}' (major:{2} minor:{3})");

	/** Duplicated entry */
	public static final TextLiteral WRN_DUPLICATE_ENTRY = COLLECTION
			.new TextLiteral("wrn_duplicate_entry",
            "There {2} with the name '{3}' is referenced multiple times in the {0} '{1}'");

	/** Bad Schema Filter Option */
	public static final TextLiteral WARN_BAD_SCHEMA_FILTER = COLLECTION
            .new TextLiteral("warn_bad_schema_filter",
            "The schema filter '{0}' is ignored because it hide all schemas from import.");
    

	  /**
	   * Start text for triggers, matched by MSG_CREATING_TRIGGERS and the trigger load counters.
	   */
	  public static final TextLiteral MSG_START_LOADING_TRIGGERS = COLLECTION
	            .new TextLiteral("msg_start_loading_triggers",
	            "Loading triggers");
	    
	    
	    /**
	     * Item count in {0} for triggers.
	     */
	    public static final TextLiteral MSG_CREATING_TRIGGERS = COLLECTION
	            .new TextLiteral("msg_creating_triggers",
	            "Creating triggers ({0} items)");
	    
	

	/**
	 * Trigger counterpart of WRN_PROC_SCHEMA_NF, with the schema name in {0}.
	 */
	public static final TextLiteral WRN_TRIGG_SCHEMA_NF = COLLECTION
            .new TextLiteral("wrn_trigg_schema_nf",
            "Trigger schema '{0}' was not found");

	
	/**
	 * Trigger counterpart of WRN_PROC_CLASSIFIER_NF: classifier in {0}, schema in {1}.
	 */
	public static final TextLiteral WRN_TRIGG_CLASSIFIER_NF = COLLECTION
            .new TextLiteral("wrn_trigg_classifier_nf",
            "Trigger Classifier '{0}' was not found in Schema '{1}'");

	  /**
	   * Start text for sequences.
	   */
	  public static final TextLiteral MSG_START_LOADING_SEQUENCES = COLLECTION
	            .new TextLiteral("msg_start_loading_sequences",
	            "Loading sequences");
	    
	    
	    /**
	     * Item count in {0}. Its wording begins with "Init", like MSG_CREATING_STATEMENT, rather
	     * than "Creating".
	     */
	    public static final TextLiteral MSG_CREATING_SEQUENCES = COLLECTION
	            .new TextLiteral("msg_creating_sequences",
	            "Init sequences ({0} items)");
		

	    /**
		 * {0} - user specified schema name.
		 */
		public static final TextLiteral WRN_BAD_USER_SCHEMA_NAME = COLLECTION
                .new TextLiteral(
                "wrn_bad_user_schema_name",
                "The database does not have the '{0}' schema specified in the Schema Filter parameter");

		/**
		 * Warn, that after traversing the schemas there are no objects to import.
		 */
		public static final TextLiteral WRN_NO_AVAILABLE_SCHEMES = COLLECTION
                .new TextLiteral(
                "wrn_no_available_schemes",
                "Cannot access any schema in the database. Please change the user access rights and try again");

		
		/**
		 * Error form of WARN_BAD_SCHEMA_FILTER. Both take the filter text in {0}, but only this
		 * one asks the user to fix it and retry.
		 */
		public static final TextLiteral ERR_BAD_SCHEMA_FILTER = COLLECTION
                .new TextLiteral(
                "err_bad_schema_filter",
                "The schema filter '{0}' hides all schemas from import. Please fix it and try again.");
	    
		
		/**
		 * A message to be shown if the version of the DBMS is not fully supported by the bridge. Example: {0} - minimal required major version {1} -
		 * minimal required minor version {2} - current major version {3} - current minor version
		 */
		public static final TextLiteral WRN_UNSUPPORTED_MINVERSION = COLLECTION
                .new TextLiteral("wrn_unsupported_minversion",
                "Database minimal supported version is {0}.{1}. Current database version is {2}.{3} - some metadata will not be imported.");

		/**
		 * {2} leads the sentence as the kind of synonym, {0} is the synonym name and {1} the
		 * schema it was not added to.
		 */
		public static final TextLiteral WRN_SYNONYM_NAME_IS_DUPLICATE = COLLECTION
                .new TextLiteral(
                "wrn_synonym_name_is_duplicate",
                "The {2} synonym '{0}' was not added to schema '{1}'. Its name is duplicate.");


		/**
		 * Running count in {0}. MSG_FINISHED_LOADING_CLASSIFIERS gives the final count for the
		 * same phase.
		 */
		public static final TextLiteral MSG_LOADING_CLASSIFIERS = COLLECTION
                .new TextLiteral("msg_loading_classifiers",
                "Loaded {0} classifiers");


		/**
		 * Final count in {0}. With 40 it reads "Finished loading of 40 classifiers".
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_CLASSIFIERS = COLLECTION
                .new TextLiteral("msg_finished_loading_classifiers",
                "Finished loading of {0} classifiers");


		/**
		 * Running count of features in {0}.
		 */
		public static final TextLiteral MSG_LOADING_FEATURES = COLLECTION
                .new TextLiteral("msg_loading_features", "Loaded {0} features");


		/**
		 * Final feature count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_FEATURES = COLLECTION
                .new TextLiteral("msg_finished_loading_features",
                "Finished loading of {0} features");


		/**
		 * Running count of procedures in {0}.
		 */
		public static final TextLiteral MSG_LOADING_PROCEDURES = COLLECTION
                .new TextLiteral("msg_loading_procedures",
                "Loaded {0} procedures");


		/**
		 * Final procedure count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_PROCEDURES = COLLECTION
                .new TextLiteral("msg_finished_loading_procedures",
                "Finished loading of {0} procedures");


		/**
		 * Running count of arguments in {0}.
		 */
		public static final TextLiteral MSG_LOADING_ARGUMENTS = COLLECTION
                .new TextLiteral("msg_loading_arguments",
                "Loaded {0} arguments");


		/**
		 * Final argument count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_ARGUMENTS = COLLECTION
                .new TextLiteral("msg_finished_loading_arguments",
                "Finished loading of {0} arguments");


		/**
		 * Running count of triggers in {0}.
		 */
		public static final TextLiteral MSG_LOADING_TRIGGERS = COLLECTION
                .new TextLiteral("msg_loading_triggers",
                "Loaded {0} triggers");


		/**
		 * Final trigger count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_TRIGGERS = COLLECTION
                .new TextLiteral("msg_finished_loading_triggers",
                "Finished loading of {0} triggers");


		/**
		 * Unlike MSG_CREATING_PK, {0} here counts keys.
		 */
		public static final TextLiteral MSG_LOADING_PK = COLLECTION
                .new TextLiteral("msg_loading_pk",
                "Loaded {0} primary keys");


		/**
		 * Final primary key count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_PK = COLLECTION
                .new TextLiteral("msg_finished_loading_pk",
                "Finished loading of {0} primary keys");


		/**
		 * Running count of foreign keys in {0}.
		 */
		public static final TextLiteral MSG_LOADING_FK = COLLECTION
                .new TextLiteral("msg_loading_fk",
                "Loaded {0} foreign keys");


		/**
		 * Final foreign key count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_FK = COLLECTION
                .new TextLiteral("msg_finished_loading_fk",
                "Finished loading of {0} foreign keys");


		/**
		 * Counts indexes themselves, while MSG_CREATING_INDEXES counts index members.
		 */
		public static final TextLiteral MSG_LOADING_INDEXES = COLLECTION
                .new TextLiteral("msg_loading_indexes",
                "Loaded {0} indexes");


		/**
		 * Final index count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_INDEXES = COLLECTION
                .new TextLiteral("msg_finished_loading_indexes",
                "Finished loading of {0} indexes");


		/**
		 * Running count of synonyms in {0}.
		 */
		public static final TextLiteral MSG_LOADING_SYNONYMS = COLLECTION
                .new TextLiteral("msg_loading_synonyms",
                "Loaded {0} synonyms");


		/**
		 * Final synonym count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_SYNONYMS = COLLECTION
                .new TextLiteral("msg_finished_loading_synonyms",
                "Finished loading of {0} synonyms");


		/**
		 * {0} is a number of code lines, in line with MSG_CREATING_STATEMENT.
		 */
		public static final TextLiteral MSG_LOADING_STATEMENT = COLLECTION
                .new TextLiteral("msg_loading_statement",
                "Loaded {0} views statement and procedures code lines");


		/**
		 * Final line count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_STATEMENT = COLLECTION
                .new TextLiteral("msg_finished_loading_statement",
                "Finished loading of {0} views statement and procedures code lines");


		/**
		 * Running count in {0} for the sequence phase.
		 */
		public static final TextLiteral MSG_LOADING_SEQUENCES = COLLECTION
                .new TextLiteral("msg_loading_sequences",
                "Loaded {0} views sequences");


		/**
		 * Final sequence count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_SEQUENCES = COLLECTION
                .new TextLiteral("msg_finished_loading_sequences",
                "Finished loading of {0} sequences");


		/**
		 * Start text for properties. No creation partner exists in this set.
		 */
		public static final TextLiteral MSG_START_LOADING_PROPERTIES = COLLECTION
                .new TextLiteral("msg_start_loading_properties",
                "Loading properties");


		/**
		 * Running count of properties in {0}.
		 */
		public static final TextLiteral MSG_LOADING_PROPERTIES = COLLECTION
                .new TextLiteral("msg_loading_properties",
                "Loaded {0} properties");


		/**
		 * Final property count in {0}.
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_PROPERTIES = COLLECTION
                .new TextLiteral("msg_finished_loading_properties",
                "Finished loading of {0} properties");
		

		/**
		 * Fixed text with no slots, naming the end of metadata loading as a whole.
		 */
		public static final TextLiteral MSG_METADATA_LOADED = COLLECTION
                .new TextLiteral("msg_metadata_loaded",
                "Metadata loaded");

		/**
		 * Item count in {0} for schemas.
		 */
		public static final TextLiteral MSG_CREATING_SCHEMES = COLLECTION
                .new TextLiteral("msg_creating_schemes",
                "Creating schemas ({0} items)");

		/**
		 * Item count in {0} for constraints.
		 */
		public static final TextLiteral MSG_CREATING_CONSTRAINTS = COLLECTION
                .new TextLiteral("msg_creating_constraints",
                "Creating constraints ({0} items)");
		

		/**
		 * Nine slots, 0 to 8, whose physical name in {4} is placed at the very end. Indices 0 to 3
		 * mean the same as in ERR_NAME_COLLISION. {5} and {6} give the new object's type and name,
		 * and {7} and {8} follow the old and new names.
		 */
		public static final TextLiteral DBG_NAME_COLLISION_RESOLVED = COLLECTION
                .new TextLiteral("dbg_name_collision_resolved",
                "There already exists a {2} with the name '{3}' {7} in the parent {0} '{1}'. "
                + "New {5} has the name '{6}' {8}, physical name is {4}");


		/**
		 * Four slots like MSG_DRIVER_INFO, without the fifth. Major and minor go in {2} and {3} as
		 * separate values.
		 */
		public static final TextLiteral MSG_DATABASE_INFO = COLLECTION
                .new TextLiteral("msg_database_info",
                "Loaded '{0}' server version: '{1}' (major:{2} minor:{3})");


		/**
		 * {0} is the metadata table that could not be read. The text points the user at SELECT
		 * permission.
		 */
		public static final TextLiteral ERR_INSUFFICIENT_TABLE_PRIVILEGIES = COLLECTION
                .new TextLiteral(
                "err_insufficient_table_privilegies",
                "Metadata Table '{0}' is not accessible. Please verify 'SELECT' permissions.");
		
		
		/**
		 * {0} is how many times the events that follow occurred, for example "occurred 7
		 * time(s):".
		 */
		public static final TextLiteral WRN_SUPPRESSED_SUMMARY = COLLECTION
                .new TextLiteral("wrn_suppressed_summary",
                "Summary: events, like the following, occurred {0} time(s):");

		/**
		 * Example <code>{0}<code> is the user configured schemes filter;
		 */
		public static final TextLiteral MSG_SCHEMES_FILTER_DOESNT_MATCH = COLLECTION
                .new TextLiteral(
                "msg_schemes_filter_doesnt_match",
                "The database does not have schemas that match the specified Schema Filter value, "
                + "'{0}'. There is nothing to import. Please fix the Schema Filter and try again.");
		

		/**
		 * {1} is followed by a space and no line break, so any list of missing traits passed in
		 * should end with its own newline before "Please consult".
		 */
		public static final TextLiteral MSG_VALIDATE_DRIVER_FAILED = COLLECTION
                .new TextLiteral("msg_validate_driver_failed",
                "A JDBC driver, '{0}' is available but missing required characteristics:\n"
                + "{1} "
                + "Please consult the 'Driver location' configuration parameter for instructions "
                + "on how to make the required Driver available to the application.");
		
		
		/**
		 * Four slots: {0} is the key, {1}.{2} form the qualified child table, and {3} is the
		 * parent table that has no matching candidate key.
		 */
		public static final TextLiteral WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY = COLLECTION
				.new TextLiteral("wrn_foreignkey_without_candidatekey",
				"Removing Foreign key '{0}' from table '{1}.{2}' because there is no candidate "
				+ "key with matching columns in parent table '{3}'");
		

		/**
		 * Fixed error text with no slots.
		 */
		public static final TextLiteral ERR_METADATA_ISNT_ACCESSIBLE = COLLECTION
				.new TextLiteral("err_metadata_isnt_accessible",
				"The metadata is not available.");

		
		/**
		 * {0} is a repeat count for the message logged just before this one.
		 */
		public static final TextLiteral ERR_MULTIPLE_IMPORT_ERRORS = COLLECTION
				.new TextLiteral("err_multiple_import_errors",
				"The previous message was reported last {0} times about failed metadata loading");
		
		/**
		 * Fixed error text with no slots, about an import that finds no features.
		 */
		public static final TextLiteral ERR_NO_FEATURES = COLLECTION.new TextLiteral(
				"err_no_features",
				"No features found to import. "
				+ "Please verify your database connection and/or check if any tables with columns are exists in the database.");
		
		
		/**
		 * {0} is the SQL error and {1} the query text, in that order.
		 */
		public static final TextLiteral ERR_SQL_QUERY_FAILED = COLLECTION.new TextLiteral(
				"err_sql_query_failed",
				"SQL error ({0}) occurred when executing the query: {1}");

		
		/**
		 * Table name in {0}.
		 */
		public static final TextLiteral ERR_PROFILER_FAILED = COLLECTION.new TextLiteral(
			"err_profiler_failed",
			"Data profiling failed for table '{0}'");

		/**
		 * Same slot as ERR_PROFILER_FAILED, with added advice to check SELECT permission on that
		 * table.
		 */
		public static final TextLiteral ERR_PROFILER_SAMPLES_FAILED = COLLECTION.new TextLiteral(
			"err_profiler_samples_failed",
			"Data profiling samples loading failed for table '{0}'. Please verify 'SELECT' "
			+ "permissions to this table for current user.");

		
		/**
		 * Usage "Loading {Types}".
		 */
		public static final TextLiteral MSG_START_LOADING_OBJECTS = COLLECTION.new TextLiteral(
			"msg_start_loading_objects",
			"Loading {0}");

		/**
		 * Usage "Loaded 20 Types".
		 */
		public static final TextLiteral MSG_LOADING_OBJECTS = COLLECTION.new TextLiteral(
			"msg_loading_objects",
			"Loaded {0} {1}");

		/**
		 * Usage "Finished loading of 20 Types".
		 */
		public static final TextLiteral MSG_FINISHED_LOADING_OBJECTS = COLLECTION.new TextLiteral(
			"msg_finished_loading_objects",
			"Finished loading of {0} {1}");
		

		/**
		 * Schema name in {0}. This is one of three incr_ texts that track the cache decision for
		 * each schema.
		 */
		public static final TextLiteral INCR_SCHEMA_NO_CHANGES = COLLECTION.new TextLiteral(
			"incr_schema_no_changes",
			"Reusing schema '{0}' import from cache.");
		
		/**
		 * Schema name in {0}, for the case where changes cause the schema to be loaded again.
		 */
		public static final TextLiteral INCR_SCHEMA_CHANGES  = COLLECTION.new TextLiteral(
			"incr_schema_changes",
			"Detected changes in schema '{0}'. Loading its metadata...");
		
		/**
		 * Plain per-schema load text, with the schema name in {0}.
		 */
		public static final TextLiteral INCR_SCHEMA_LOADING  = COLLECTION.new TextLiteral(
			"incr_schema_loading",
			"Loading schema '{0}' ...");
		
		
		/**
		 * {0} is the model name and {1} the error text.
		 */
		public static final TextLiteral ERR_FAILED_IMPORT_MODEL  = COLLECTION.new TextLiteral(
				"err_failed_import_model",
				"The model '{0}' import was was failed. Error: {1}");

		
}
