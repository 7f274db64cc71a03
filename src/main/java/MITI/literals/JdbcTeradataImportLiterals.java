/*
 * Holds the user-facing texts for importing metadata from a Teradata server over JDBC. It has one
 * description of the whole import, an error message, and a name, description and default for each
 * of the driver location, host, user and schema parameters (the Miscellaneous parameter has only a
 * name and description). Each text is a TextLiteral created on the single COLLECTION instance and
 * pairs a lookup key with default wording. All fields are static and initialized in textual order,
 * so COLLECTION must exist before any literal is built. Texts may embed ${...} references to keys
 * of other collections, and nothing in this class expands them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Subclassing TextLiteralCollection lets each field below create a TextLiteral bound to this
 * collection through the qualified COLLECTION.new form.
 */
public class JdbcTeradataImportLiterals extends TextLiteralCollection {

	/**
	 * The private constructor means the COLLECTION field is the only instance, and every literal
	 * in the class attaches to it.
	 */
	private JdbcTeradataImportLiterals() {
		// This name identifies the collection to the base class. The literal keys below are given
		// without any prefix.
		super("JdbcTeradataImport");
	}

	/**
	 * This field must stay declared above every literal. Static fields initialize top to bottom,
	 * and COLLECTION.new on a still-null COLLECTION throws NullPointerException, which would make
	 * class initialization fail.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcTeradataImportLiterals();
	
	/**
	 * The key matches the field name in lower case, the pattern every literal here follows. The
	 * text explains that view column types come from preparing, not executing, a SELECT on each
	 * view, and that a missing SELECT permission only produces a warning; ERR_VIEW_ACCESS holds
	 * the message for that case.
	 */
	public final static TextLiteral BRIDGE_SPEC_JDBCTERADATA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcteradata_import_description", 
			"This ${BridgeLib.import_bridge_name} uses a JDBC connection to a TERADATA database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n" + 
			"\n" + 
			"This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" + 
			"\n" + 
			"${BridgeLib.bridge_spec_common_requirements_header}\n" + 
			"See the driver Location parameter for any JDBC driver requirements.\n" + 
			"See the User parameter for any user permission requirements.\n" + 
			"\n" + 
			"${BridgeLib.bridge_spec_common_faq_header}\n" + 
			"n/a\n" + 
			"\n" + 
			"${BridgeLib.bridge_spec_common_limitations_header}\n" + 
			"\n" + 
			"Note that the Teradata database has methods for getting data types of view columns, however they unfortunately perform unreasonably slow. \n" + 
			"Therefore, this ${BridgeLib.import_bridge_name} tries to get that information faster from the database by preparing the SELECT statement for each view that contains the data type details. \n" +
			"This does not require the user of this ${BridgeLib.import_bridge_name} to have execute permissions, but it does require the SELECT permission on views to prepare a Select statement on it.\n" + 
			"\n" + 
			"Select DATA on views - OPTIONAL permission required to retrieve data types of view columns (see bridge parameter 'User' for further details)\n" + 
			"Teradata system tables do not expose data types of view columns. The bridge attempts to read/parse/analyze/evaluate them by issuing a prepare statement for “SELECT * FROM” for each of the view queries and parsing their metadata that contains the data types information.\n" + 
			"The bridge does not execute the prepared statement, nor access the view’s data. \n" + 
			"\n" + 
			"stmt = db.prepareStatement(“SELECT * FROM <customer view>“ );\n" + 
			"stmt.getMetaData();\n" + 
			"\n" + 
			"The SELECT query requires the SELECT data permission on views. When the bridge is missing the required permission, it will log the warning and skip importing of view columns data types.\n"+
			"\n" + 
			"${BridgeLib.bridge_spec_common_support_header}"); 

	/**
	 * Parameters are described by name, description and default literals sharing a key stem, here
	 * bp_driver_location.
	 */
	public final static TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", 
			"Driver location"); 

	public final static TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", 
			"The JDBC driver folder location where all found JAR files will be added to the CLASSPATH.\n" + 
			"The Teradata JDBC driver default location is: ${MODEL_BRIDGE_HOME}/java/Jdbc/teradata\n" + 
			"\n" + 
			"The Teradata JDBC driver name must be: com.teradata.jdbc.TeraDriver\n" + 
			"\n" + 
			"The Teradata JDBC driver details:\n" + 
			"- driver name: Teradata JDBC Driver (com.teradata.jdbc.TeraDriver)\n" + 
			"- driver version / build: 12.0 / 12.00.00.106\n" + 
			"- files: terajdbc4.jar (849,410 bytes), tdgssjava.jar (124,249 bytes), tdgssconfig.jar (1,711 bytes)\n" + 
			"- files location: ${MODEL_BRIDGE_HOME}/java/Jdbc/teradata");

	/**
	 * An empty default presets no folder. The description names the usual driver folder instead.
	 */
	public final static TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", 
			"");

	public final static TextLiteral BP_DBMS_HOST_NAME = COLLECTION.new TextLiteral("bp_dbms_host_name", 
			"Host"); 

	/**
	 * The description covers three host forms: a name, an IP address, or a full JDBC connection
	 * string.
	 */
	public final static TextLiteral BP_DBMS_HOST_DESC = COLLECTION.new TextLiteral("bp_dbms_host_desc", 
			"The host name used by JDBC to connect to the database server (localhost by default) e.g.\n" + 
			"MyDatabaseServer.com\n" + 
			"\n" + 
			"or its IP address, e.g.\n" + 
			"203.0.113.2\n" + 
			"\n" + 
			"or its fully qualified JDBC connection string, e.g.\n" + 
			"jdbc:odbc:YOUR_DSN, or when using the TeraDriver\n" + 
			"jdbc:teradata://COMPUTER_NAME_OR_IP/TMODE=ANSI,CHARSET=UTF8  (for native java driver)"); 

	/**
	 * This value matches the default stated in BP_DBMS_HOST_DESC, so a change to one needs the
	 * same change in the other.
	 */
	public final static TextLiteral BP_DBMS_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_dbms_host_default", 
			"localhost");

	
	public final static TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", 
			"User");

	/**
	 * Per this text, the user value is ignored when the host is a full connection string that
	 * already carries a user name. The text repeats the view permission note from the import
	 * description.
	 */
	public final static TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", 
			"The user name used by JDBC to connect to the database server.\n" + 
			"This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n" + 
			"\n" + 
			"USER PERMISSIONS\n" + 
			"As with any other bridges, this ${BridgeLib.import_bridge_name} is warranted to be read only and only extracts metadata. Therefore the user of this ${BridgeLib.import_bridge_name} requires much less permissions than classic users needing to read/write data.\n" + 
			"\n" + 
			"However, this ${BridgeLib.import_bridge_name} needs a user with (read only) access to system tables in order to access advanced metadata such as the SQL of views or stored procedures which are not implemented in the metadata portion of the JDBC driver, therefore the Database Administrator (DBA) needs to be involved in order get the proper user with enough permissions.\n" + 
			"\n" + 
			"Note that there are no specific instructions as to what are the minimal set of permissions required as it varies from different database types and versions.  In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first import using this ${BridgeLib.import_bridge_name} with a FULL Sys Admin type username (all permissions), i.e., the same type of username that is used to create and maintain the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given DB, then the DBA may create a user with lesser privileges that still produce a successful result.\n" + 
			"\n"+
			"In case of the Teradata database:\n" + 
			"The Teradata database has methods for getting data types of view columns, however they unfortunately perform unreasonably slow. \n" +
			"Therefore, this ${BridgeLib.import_bridge_name} tries to get that information faster from the database by preparing the SELECT statement for each view that contains the data type details. \n" +
			"This does not require the user of this ${BridgeLib.import_bridge_name} to have execute permissions, but it does require the SELECT permission on views to prepare a Select statement on it. ");

	/**
	 * An empty default leaves the user unset until one is entered.
	 */
	public final static TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", 
			"");

	/**
	 * This key uses the bp_teradata_schema stem while the schema default uses bp_schema_default,
	 * so lookups must use each key exactly as written.
	 */
	public final static TextLiteral BP_TERADATA_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_teradata_schema_name", 
			"Schema");

	/**
	 * The described rule joins inclusion patterns with OR and NOT patterns with AND. For example,
	 * with "A%; NOT %SYS" the schema AB is imported, ASYS is excluded, and BX is skipped because
	 * it matches no inclusion pattern.
	 */
	public final static TextLiteral BP_TERADATA_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_teradata_schema_desc", 
			"The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n" + 
			"schema1; schema2\n" + 
			"\n" + 
			"All user schemas are imported if that list is empty.\n" + 
			"\n" + 
			"All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n" + 
			"\n" + 
			"Schema name patterns using SQL LIKE expressions syntax:\n" + 
			"\n" + 
			"- Inclusion syntax:\n" + 
			"using '%, e.g.\n" + 
			"A%; %B; %C%; D\n" + 
			"- start with A or\n" + 
			"- end with B or\n" + 
			"- contain C or\n" + 
			"- equal D\n" + 
			"\n" + 
			"- Exclusion syntax:\n" + 
			"using 'NOT\", e.g.\n" + 
			"A%; %B; NOT %SYS; NOT 'SYS%'\n" + 
			"- where (name like A% or name like %B)\n" + 
			"- and (name NOT like %SYS)\n" + 
			"- and (name NOT like 'SYS%')\n" + 
			"\n" + 
			"- Special characters:\n" + 
			"using single quote, e.g.\n" + 
			"OneWord%; 'Two Words%'");

	/**
	 * An empty default corresponds to the empty list that, per the schema description, imports all
	 * user schemas.
	 */
	public final static TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default", 
			"");

	public final static TextLiteral BP_MISCELLANEOUS_TERADATA_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_teradata_name", 
			"Miscellaneous");

	/**
	 * The description is only a leading newline plus a reference to the shared JdbcCommonImport
	 * miscellaneous text, so the option list is kept in that other collection.
	 */
	public final static TextLiteral BP_MISCELLANEOUS_TERADATA_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_teradata_desc", 
            "\n" + 
            "${JdbcCommonImport.bp_miscellaneous_desc}");

    /**
     * The {0} slot is where the text lists example views that lacked SELECT permission. It matches
     * the import description's statement that view column data types are skipped in that case.
     */
    public final static TextLiteral ERR_VIEW_ACCESS = COLLECTION.new TextLiteral("err_view_access", 
            "The bridge does not have SELECT permissions on Views. They are necessary for detecting data types of view columns (see the bridge documentation for details). Here are examples of these views: {0}");
}
