/*
 * Defines the user-facing text for the Spanner JDBC import bridge: its description, plus a display
 * name, help text and default value for each bridge parameter. Every literal is created as an
 * inner instance bound to one shared collection, registered under the name given to the superclass
 * constructor. Values may embed ${Collection.key} placeholders that point at literals held in
 * other collections.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JdbcSpannerImportLiterals extends TextLiteralCollection
{
	/**
	 * Private so that COLLECTION below is the only instance.
	 */
	private JdbcSpannerImportLiterals()
	{
		super("JdbcSpannerImport");
	}

	/**
	 * Must stay above every literal, because static fields initialize in source order and
	 * COLLECTION.new on a still-null COLLECTION would throw a NullPointerException during class
	 * loading.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcSpannerImportLiterals();

	/**
	 * Each key is the lower-case form of its constant's name, and this text takes the bridge name
	 * from the BridgeLib collection.
	 */
	public final static TextLiteral BRIDGE_SPEC_JDBCSPANNER_IMPROJECT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcspanner_improject_description", "This ${BridgeLib.improject_bridge_name} uses a JDBC connection to a generic database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\nThis ${BridgeLib.improject_bridge_name} improjects the database server metadata as multi models with one model per schema. Further improjects (incremental harvesting) will detect changes in schema to only improject changed schemas (reusing already harvested unchanged schemas).");

	/**
	 * Each parameter gets a name, description and default triple, and no default in this class
	 * holds any text.
	 */
	public final static TextLiteral BP_PROJECT_NAME = COLLECTION.new TextLiteral("bp_project_name", "Project");
	public final static TextLiteral BP_PROJECT_DESC = COLLECTION.new TextLiteral("bp_project_desc", "Projects are top-level containers in Google Cloud Platform.");
	public final static TextLiteral BP_PROJECT_DEFAULT = COLLECTION.new TextLiteral("bp_project_default", "");

	public final static TextLiteral BP_INSTANCE_NAME = COLLECTION.new TextLiteral("bp_instance_name", "Instance");
	public final static TextLiteral BP_INSTANCE_DESC = COLLECTION.new TextLiteral("bp_instance_desc", "The unique identifier for the instance. Required.");
	public final static TextLiteral BP_INSTANCE_DEFAULT = COLLECTION.new TextLiteral("bp_instance_default", "");

	public final static TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Database");
	public final static TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc", "The unique identifier for the database. Required.");
	public final static TextLiteral BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_database_default", "");

	/**
	 * The label allows either a p12 or a JSON key file, while the description only asks for a file
	 * name.
	 */
	public final static TextLiteral BP_KEY_NAME = COLLECTION.new TextLiteral("bp_key_name", "Private Key Path (p12 or JSON)");
	public final static TextLiteral BP_KEY_DESC = COLLECTION.new TextLiteral("bp_key_desc", "File name");
	public final static TextLiteral BP_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_key_default", "");

	/**
	 * Several properties go in this one string, separated by semicolons.
	 */
	public final static TextLiteral BP_EXTRA_NAME = COLLECTION.new TextLiteral("bp_extra_name", "Extra JDBC line");
	public final static TextLiteral BP_EXTRA_DESC = COLLECTION.new TextLiteral("bp_extra_desc", "Additional JDBC properties delimited by semicolon.");
	public final static TextLiteral BP_EXTRA_DEFAULT = COLLECTION.new TextLiteral("bp_extra_default", "");

	public final static TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");
	public final static TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc", "Use it to point to your emulator or other special cases.");
	public final static TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "");

	public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The description is not written here but taken from the miscellaneous description in the
	 * JdbcCommonImproject collection.
	 */
	public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${JdbcCommonImproject.bp_miscellaneous_desc}");
	public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
}
