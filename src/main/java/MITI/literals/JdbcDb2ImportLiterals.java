/*
 * Holds the user-facing texts of the DB2 import bridge: the specification description and, for
 * each parameter, a display name, a help description and a default value. Each literal is an inner
 * TextLiteral of the single COLLECTION instance named "JdbcDb2Import", and it pairs a lookup key
 * with English text. Static fields initialise in textual order, so COLLECTION must stay declared
 * above the literals. If it were moved below them, COLLECTION.new would run on null and throw
 * NullPointerException during class initialisation. Texts contain ${...} placeholders, some naming
 * other collections such as BridgeLib and JdbcCommonImport.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Text literals of the "JdbcDb2Import" collection.
 */
public class JdbcDb2ImportLiterals extends TextLiteralCollection
{
	/** private constructor */
	private JdbcDb2ImportLiterals()
	{
		// The collection is named "JdbcDb2Import". Because the constructor is private, the
		// COLLECTION field is the only instance.
		super("JdbcDb2Import");
	}
	
	/** collection instance used by all literals below */
	private static TextLiteralCollection COLLECTION = new JdbcDb2ImportLiterals();

	/** bridge specification literals */
	public static final TextLiteral BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcibmdb2udb_import_description", 
		"This ${BridgeLib.import_bridge_name} uses a JDBC connection to a IBM DB2 UDB database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\n" +
		"This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n" +
		"${BridgeLib.bridge_spec_common_requirements_header}\n" +
		"See the driver Location parameter for any JDBC driver requirements.\n" +
		"See the User parameter for any user permission requirements.\n\n" +
		
		"Permissions:\n" +
		"The username specified must have the CONNECT permission.\n\n" +
		
		"This ${BridgeLib.import_bridge_name} will connect to the syscat tables which exists in IBM DB2 UDB environment when importing metadata. Also please note that the JVM used for the application environment must load the correct library, depending on its bit type (32-bit or 64-bit).\n" + 
		"A 32-bit JVM can only load the 32-bit DB2 native libraries and a 64-bit JVM can only load the 64-bit DB2 native libraries.\n" + 
		"http://www-01.ibm.com/support/docview.wss?uid=swg21419978\n" + 
		"Please do not use this ${BridgeLib.import_bridge_name} to access mainframe based DB2 instances. Instead, one should use the generic Database (via JDBC) bridge.\n\n" +
		
		"Also please note that the JVM used for the application environment must load the correct library, depending on its bit type (32-bit or 64-bit).\n" + 
		"A 32-bit JVM can only load the 32-bit DB2 native libraries and a 64-bit JVM can only load the 64-bit DB2 native libraries.\n" + 
		"http://www-01.ibm.com/support/docview.wss?uid=swg21419978\n" + 
		" \n" +
		"${BridgeLib.bridge_spec_common_faq_header}\n" +
		"n/a\n\n" +

		"${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
		"${BridgeLib.bridge_spec_common_support_header}");


	
	/*** jdbc specific parameters */
	public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
	/**
	 * The text names the driver class com.ibm.db2.jcc.DB2Driver, which is the same class
	 * Db2ImportBridge.createOptions passes to ImportOptions, so the two must change together.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", 
		"The JDBC driver folder location where all found JAR files will be added to the CLASSPATH.\n" +
		"The IBM DB2 UDB JDBC driver default location is: ${MODEL_BRIDGE_HOME}/java/Jdbc/db2\n\n" +
		"The 'com.ibm.db2.jcc.DB2Driver' JDBC driver with the 'IBM Data Server Driver for JDBC and SQLJ' name is required.\n\n" +
		"JDBC DRIVER DETAILS\n" +
		"- driver name: DB2 JDBC 4.0 driver (com.ibm.db2.jcc.DB2Driver)\n" +
		"- file: db2jcc4.jar (3,714,904 bytes)\n" +
		"- file default location: /java/Jdbc/db2");
	/**
	 * Empty default, so no driver folder is preset.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");

	/**
	 * Display label for the Host parameter; the other _NAME literals do the same job for their
	 * parameters.
	 */
	public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");
	public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc", 
		"The host name used by JDBC to connect to the database server (localhost by default) e.g.\n" +
		"MyDatabaseServer.com\n\n" +
		"or its IP address, e.g.\n" +
		"203.0.113.2\n\n" +
		"or its full qualified JDBC connection string, e.g.\n" + 
		"jdbc:db2://COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME");
	/**
	 * Default host is localhost, as the description above states.
	 */
	public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");

	public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port");
	public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc", 
		"The port used by JDBC to connect to the database server (446 by default for IBM DB2 UDB).\n" +
 		"This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.");
	/**
	 * The default of 446 matches the figure quoted in the port description, so change both
	 * together.
	 */
	public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "446");

	public static final TextLiteral BP_DATABASE_NAME_NAME = COLLECTION.new TextLiteral("bp_database_name_name", "Database");
	public static final TextLiteral BP_DATABASE_NAME_DESC = COLLECTION.new TextLiteral("bp_database_name_desc", "The name of the database instance to import.");
	/**
	 * Empty default, even though getParameters passes true for this parameter, as it does for
	 * Host.
	 */
	public static final TextLiteral BP_DATABASE_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_database_name_default", "");
	
	public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
	/**
	 * Also holds the permission guidance that the specification text points readers to through the
	 * User parameter.
	 */
	public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", 
		"The user name used by JDBC to connect to the database server.\n" +
		"This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\n" +
		"USER PERMISSIONS\n" +
		"As with any other bridges, this ${BridgeLib.import_bridge_name} is warranted to be read only and only extracts metadata. Therefore the user of this ${BridgeLib.import_bridge_name} requires much less permissions than classic users needing to read/write data.\n\n" +
		"However, this ${BridgeLib.import_bridge_name} needs a user with (read only) access to system tables in order to access advanced metadata such as the SQL of views or stored procedures which are not implemented in the metadata portion of the JDBC driver, therefore the Database Administrator (DBA) needs to be involved in order get the proper user with enough permissions.\n\n" +   
		"Note that there are no specific instructions as to what are the minimal set of permissions required as it varies from different database types and versions.  In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first import using this ${BridgeLib.import_bridge_name} with a FULL Sys Admin type username (all permissions), i.e., the same type of username that is used to create and maintain the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given DB, then the DBA may create a user with lesser privileges that still produce a successful result.");
	public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");

	public static final TextLiteral BP_DB2_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_db2_schema_name", "Schema");
	/**
	 * A worked case of the pattern rules: with "A%; %B; NOT %SYS", the name "AB" is kept because
	 * it matches A%. The name "ASYS" also matches A%, but it is dropped because the exclusion NOT
	 * %SYS is ANDed onto the included set.
	 */
	public static final TextLiteral BP_DB2_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_db2_schema_desc", 
		"The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n" +
		"schema1; schema2\n\n" +
		"All user schemas are imported if that list is empty.\n\n" +
		"All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n\n" +
		"Schema name patterns using a SQL like expression syntax:\n\n" +
		"- Inclusion syntax:\n" +
		"using '%, e.g.\n" +
		"A%; %B; %C%; D\n" +
		"- start with A or\n" +
		"- end with B or\n" +
		"- contain C or\n" +
		"- equal D\n\n" +
		"- Exclusion syntax:\n" +
		"using 'NOT\", e.g.\n" +
		"A%; %B; NOT %SYS; NOT 'SYS%'\n" +
		"- where (name like A% or name like %B)\n" +
		"- and (name NOT like %SYS)\n" +
		"- and (name NOT like 'SYS%')\n\n" +
		"- Special characters:\n" +
		"using single quote, e.g.\n" +
	 	"OneWord%; 'Two Words%'");
	/**
	 * The key and field name lack the db2 part carried by the schema name and description keys, so
	 * lookups must use bp_schema_default as written.
	 */
	public static final TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default", "");

	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * Holds only a newline followed by the JdbcCommonImport miscellaneous description, so the
	 * option help is shared with that collection.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "\n${JdbcCommonImport.bp_miscellaneous_desc}");
	/**
	 * Empty default, so there are no miscellaneous options unless the user supplies them.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
}
