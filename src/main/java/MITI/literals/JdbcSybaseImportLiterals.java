/*
 * Holds the display texts for the database import bridge's parameters and specification, as a
 * collection of keyed literals under the context name passed to the superclass. A single private
 * instance is built when the class loads, and every public literal is an inner object created
 * through it, pairing a lookup key with its default English text. Several texts embed
 * ${Context.key} placeholders that point at literals of other collections, such as the shared
 * bridge library and the common JDBC import texts.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JdbcSybaseImportLiterals extends TextLiteralCollection {
	/**
	 * Creates the collection for specified context.
	 *
	 */
	private JdbcSybaseImportLiterals() {
		// The constructor is private, so the only instance is the one held in COLLECTION below.
		super("JdbcSybaseImport");
	}

	/**
	 * Must stay declared above the literals: static fields initialize in textual order, so a
	 * literal created with COLLECTION.new before this assignment would use a null outer instance
	 * and throw a NullPointerException during class loading.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcSybaseImportLiterals();

	/**
	 * Specification description; the ${BridgeLib...} placeholders, including the section headers,
	 * are resolved from the shared bridge library collection rather than written out here, and
	 * each blank line (two newlines) separates a paragraph.
	 */
	public static final TextLiteral BRIDGE_SPEC_JDBCSYBASE_IMPORT_DESCRIPTION =
		COLLECTION.new TextLiteral("bridge_spec_jdbcsybase_import_description",
			"This ${BridgeLib.import_bridge_name} uses a JDBC connection to a SAP Sybase ASE database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nSee the driver Location parameter for any JDBC driver requirements.\nSee the User parameter for any user permission requirements.\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");
	
	// docs - generic JDBC parameters
	
	public static final TextLiteral BP_DRIVER_LOCATION_NAME = 
		COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
	
	/**
	 * Driver location help; the ${MODEL_BRIDGE_HOME} placeholder has no context prefix, unlike the
	 * Context.key placeholders elsewhere, and the named driver class is the same one the import
	 * bridge passes to its JDBC options.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_DESC = 
		COLLECTION.new TextLiteral("bp_driver_location_desc", "The JDBC driver folder location where all found JAR files will be added to the CLASSPATH.\nThe SAP Sybase ASE JDBC driver default location is: ${MODEL_BRIDGE_HOME}/java/Jdbc/sybase\n\nThe 'com.sybase.jdbc4.jdbc.SybDriver' JDBC driver with the 'jConnect (TM) for JDBC (TM)' name is required.\n\nJDBC DRIVER DETAILS\n- driver name: Sybase jConnect (com.sybase.jdbc4.jdbc.SybDriver)\n- driver version: http://infocenter.sybase.com/help/index.jsp?topic=/com.sybase.infocenter.dc01776.1604/doc/html/san1357754912881.html\n- files: jconn4.jar");
	
	
	// bridge-specific (SAP Sybase ASE)	
	
	public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = 
		COLLECTION.new TextLiteral("bp_driver_location_default", "");
	
	// docs - specific JDBC parameters
	
	public static final TextLiteral BP_HOST_SYBASE_NAME = 
		COLLECTION.new TextLiteral("bp_host_sybase_name", "Host");
	
	/**
	 * Host help lists three accepted forms: a host name, an IP address, or a complete JDBC
	 * connection string with the jdbc:sybase:Tds: prefix.
	 */
	public static final TextLiteral BP_HOST_SYBASE_DESC = 
		COLLECTION.new TextLiteral("bp_host_sybase_desc", "The host name used by JDBC to connect to the database server (localhost by default) e.g.\nMyDatabaseServer.com\n\nor its IP address, e.g.\n203.0.113.2\n\nor its full qualified JDBC connection string, e.g.\njdbc:sybase:Tds:COMPUTER_NAME_OR_IP:PORT");
	
	
	// bridge-specific (SAP Sybase ASE)
	
	public static final TextLiteral BP_HOST_SYBASE_DEFAULT = 
		COLLECTION.new TextLiteral("bp_host_sybase_default", "localhost");
	
	// docs - specific JDBC parameters
	
	public static final TextLiteral BP_PORT_SYBASE_NAME = 
		COLLECTION.new TextLiteral("bp_port_sybase_name", "Port");
	
	/**
	 * Port help states the value is ignored when Host already carries a full connection string
	 * that includes a port; the 5000 it mentions matches the BP_PORT_SYBASE_DEFAULT text below.
	 */
	public static final TextLiteral BP_PORT_SYBASE_DESC = 
		COLLECTION.new TextLiteral("bp_port_sybase_desc", "The port used by JDBC to connect to the database server (5000 by default for SAP Sybase ASE).\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.");
	
	// bridge-specific (SAP Sybase ASE) 
	
	public static final TextLiteral BP_PORT_SYBASE_DEFAULT = 
		COLLECTION.new TextLiteral("bp_port_sybase_default", "5000");
	
	// docs - specific JDBC parameters

	public static final TextLiteral BP_USER_NAME = 
		COLLECTION.new TextLiteral("bp_user_name", "User");
	
	/**
	 * User help carries the permission guidance and repeats ${BridgeLib.import_bridge_name} so the
	 * bridge name is filled in from one shared literal each time.
	 */
	public static final TextLiteral BP_USER_DESC = 
		COLLECTION.new TextLiteral("bp_user_desc", "The user name used by JDBC to connect to the database server.\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\nUSER PERMISSIONS\nAs with any other bridges, this ${BridgeLib.import_bridge_name} is warranted to be read only and only extracts metadata. Therefore the user of this ${BridgeLib.import_bridge_name} requires much less permissions than classic users needing to read/write data.\n\nHowever, this ${BridgeLib.import_bridge_name} needs a user with (read only) access to system tables in order to access advanced metadata such as the SQL of views or stored procedures which are not implemented in the metadata portion of the JDBC driver, therefore the Database Administrator (DBA) needs to be involved in order get the proper user with enough permissions.\n\nNote that there are no specific instructions as to what are the minimal set of permissions required as it varies from different database types and versions.  In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first import using this ${BridgeLib.import_bridge_name} with a FULL Sys Admin type username (all permissions), i.e., the same type of username that is used to create and maintain the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given DB, then the DBA may create a user with lesser privileges that still produce a successful result.");
	
	// bridge-specific (SAP Sybase ASE)

	public static final TextLiteral BP_USER_DEFAULT = 
		COLLECTION.new TextLiteral("bp_user_default", "");
	
	// bridge-specific (SAP Sybase ASE) parameters
	
	public static final TextLiteral BP_SYBASE_DATABASE_NAME = 
		COLLECTION.new TextLiteral("bp_sybase_database_name", "Database");
	
	public static final TextLiteral BP_SYBASE_DATABASE_DESC = 
		COLLECTION.new TextLiteral("bp_sybase_database_desc", "The name of the database instance to import.");
	
	/**
	 * Keyed as a catalog default although it sits among the database literals, so any lookup must
	 * use this key exactly as written.
	 */
	public static final TextLiteral BP_CATALOG_JDBC_DEFAULT = 
		COLLECTION.new TextLiteral("bp_catalog_jdbc_default", "");
	
	public static final TextLiteral BP_SYBASE_SCHEMA_NAME = 
		COLLECTION.new TextLiteral("bp_sybase_schema_name", "Schema");
	
	/**
	 * Schema filter syntax: entries are separated by semicolons, % is a wildcard and NOT marks an
	 * exclusion, so with A%; %B; NOT %SYS a schema named ASYS starts with A but ends with SYS and
	 * is dropped, while one named AB is kept.
	 */
	public static final TextLiteral BP_SYBASE_SCHEMA_DESC = 
		COLLECTION.new TextLiteral("bp_sybase_schema_desc", "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\nschema1; schema2\n\nAll user schemas are imported if that list is empty.\n\nAll system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n\nSchema name patterns using a SQL like expression syntax:\n\n- Inclusion syntax:\nusing '%, e.g.\nA%; %B; %C%; D\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\n- Exclusion syntax:\nusing 'NOT\", e.g.\nA%; %B; NOT %SYS; NOT 'SYS%'\n- where (name like A% or name like %B)\n- and (name NOT like %SYS)\n- and (name NOT like 'SYS%')\n\n- Special characters:\nusing single quote, e.g.\nOneWord%; 'Two Words%'");
	
	public static final TextLiteral BP_MISCELLANEOUS_NAME = 
		COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	
	/**
	 * Consists only of a newline followed by the common JDBC import miscellaneous description, so
	 * that shared text is maintained in one place.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = 
		COLLECTION.new TextLiteral("bp_miscellaneous_desc", "\n${JdbcCommonImport.bp_miscellaneous_desc}");
	
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = 
		COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
	
	
	// bridge-specific (SAP Sybase ASE)

	public static final TextLiteral BP_SCHEMA_JDBC_DEFAULT = 
		COLLECTION.new TextLiteral("bp_schema_jdbc_default", "");
	
}
