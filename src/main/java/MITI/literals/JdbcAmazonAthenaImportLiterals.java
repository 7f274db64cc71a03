/*
 * Defines the display texts and default values for the parameters of a JDBC import from Amazon
 * Athena, as keyed literals held in one shared collection. A single private instance is built
 * first, and every constant is then created through it as an inner TextLiteral, so each literal
 * belongs to that instance. Each literal pairs a lowercase key with an English text. Most
 * parameters get a name, a description and a default literal. Some texts hold ${...} references to
 * literals of other collections, stored here as plain text.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Static constants are the only public API; the class cannot be instantiated from outside, so the
 * set of literals is fixed by the declarations below.
 */
public class JdbcAmazonAthenaImportLiterals extends TextLiteralCollection {
	/**
	 * Passes the collection's identifier to the base class; the keys of the literals below are
	 * registered under this single collection.
	 */
	private JdbcAmazonAthenaImportLiterals() {
		super("JdbcAmazonAthenaImport");
	}

	/**
	 * Declared before every constant because static fields initialize in textual order; a constant
	 * placed above it would evaluate COLLECTION.new on a null outer instance and throw
	 * NullPointerException during class loading.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcAmazonAthenaImportLiterals();

	/**
	 * The key repeats the constant name in lowercase, which holds for every literal here; the
	 * ${BridgeLib.import_bridge_name} placeholder appears three times and is left unexpanded in
	 * this text.
	 */
	public final static TextLiteral BRIDGE_SPEC_JDBCAMAZONATHENA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcamazonathena_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a generic database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\nWARNING\nThe JDBC driver used by this ${BridgeLib.import_bridge_name} have limited implementation to extract advanced metadata such as Synonyms, View dependencies, Candidate keys, Stored Procedures, etc. In such case, more advanced queries have to be made to the proprietary system tables, which are specific to each database. Furthermore, such queries have to be performed  using the native drivers provided by each database vendor."); 

	/**
	 * Parameters come as NAME, DESC and DEFAULT triples sharing a bp_ prefix; an empty default
	 * means no value is suggested to the user.
	 */
	public final static TextLiteral BP_S3_LOCATION_NAME = COLLECTION.new TextLiteral("bp_s3_location_name", "S3 location");
	public final static TextLiteral BP_S3_LOCATION_DESC = COLLECTION.new TextLiteral("bp_s3_location_desc", "Use the following notation: s3://bucket-name/folder/");
	public final static TextLiteral BP_S3_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_s3_location_default", "");

	/**
	 * Same triple layout as the S3 location, with an empty default.
	 */
	public final static TextLiteral BP_REGION_NAME = COLLECTION.new TextLiteral("bp_region_name", "AWS region");
	public final static TextLiteral BP_REGION_DESC = COLLECTION.new TextLiteral("bp_region_desc", "AWS now spans 77 Availability Zones within 24 geographic regions around the world. For example, us-east-1.");
	public final static TextLiteral BP_REGION_DEFAULT = COLLECTION.new TextLiteral("bp_region_default", "");
	
	/**
	 * Name and description carry the identical text Schema.
	 */
	public final static TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name", "Schema");
	public final static TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc", "Schema");
	public final static TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default", "");

	/**
	 * Access key and secret key descriptions share one text apart from the key kind, and both say
	 * the parameters may be left empty.
	 */
	public final static TextLiteral BP_ACCESS_KEY_NAME = COLLECTION.new TextLiteral("bp_access_key_name", "Access key ID");
	public final static TextLiteral BP_ACCESS_KEY_DESC = COLLECTION.new TextLiteral("bp_access_key_desc", "Your access key ID to sign programmatic requests to AWS services.\nAmazon recommends using Roles for Applications that run on Amazon EC2 Instances and the ${BridgeLib.import_bridge_name} supports it. The Access key and Secret key parameters are optional.\nWhen you leave them empty the ${BridgeLib.import_bridge_name} relies on the AWS library to provide authentication services that it can derive from the locally established Role.");
	public final static TextLiteral BP_ACCESS_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_access_key_default", "");
	
	public final static TextLiteral BP_SECRET_KEY_NAME = COLLECTION.new TextLiteral("bp_secret_key_name", "Secret Access key");
	public final static TextLiteral BP_SECRET_KEY_DESC = COLLECTION.new TextLiteral("bp_secret_key_desc", "Your secret key to sign programmatic requests to AWS services.\nAmazon recommends using Roles for Applications that run on Amazon EC2 Instances and the ${BridgeLib.import_bridge_name} supports it. The Access key and Secret key parameters are optional.\nWhen you leave them empty the ${BridgeLib.import_bridge_name} relies on the AWS library to provide authentication services that it can derive from the locally established Role.");
	public final static TextLiteral BP_SECRET_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_secret_key_default", "");
	
	public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The description holds only a reference to a literal in another collection rather than its
	 * own wording.
	 */
	public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${JdbcCommonImport.bp_miscellaneous_desc}");
	public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	/**
	 * The description is two string constants joined with +, so the text is one literal with an
	 * embedded newline before the link.
	 */
	public final static TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver Location");
	public final static TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", "Download the Athena JDBC driver frow AWS web site below and specify full path of the downloaded file.\n" + 
			"https://docs.aws.amazon.com/athena/latest/ug/connect-with-jdbc.html");
	public final static TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");

	/**
	 * These four parameters get only default literals here, with no name or description; the port
	 * default is stored as the string 446, not a number.
	 */
	public final static TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");
	public final static TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "446");
	public final static TextLiteral BP_DATABASE_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_database_name_default", "");
	public final static TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");

}
