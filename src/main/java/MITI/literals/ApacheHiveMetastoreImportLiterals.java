/*
 * Defines the keyed message texts for the Hive Metastore import as inner TextLiteral objects, each
 * pairing a lowercase key with default English text and bound to one shared collection instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class ApacheHiveMetastoreImportLiterals extends TextLiteralCollection
{

    /**
     * Private so the only instance is the static COLLECTION below.
     */
    private ApacheHiveMetastoreImportLiterals()
    {
        super("ApacheHiveMetastoreImport");
    }
    /**
     * Must stay above the literals, because static fields initialize in textual order and a null
     * COLLECTION would make each COLLECTION.new throw a NullPointerException.
     */
    private static TextLiteralCollection COLLECTION=new ApacheHiveMetastoreImportLiterals();

    // The bridge specific description
    public static final TextLiteral BRIDGE_SPEC_APACHEHIVEMETASTORE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
            "bridge_spec_apachehivemetastore_import_description",
            "This bridge imports metadata from the Hadoop Hive Metastore database using JDBC.\n\n"+
            "This bridge establishes a JDBC connection to the Hadoop Hive Metastore database server in order to extract the physical metadata.");

    public static final TextLiteral MSG_LOADING_FEATURES = COLLECTION.new TextLiteral(
            "msg_loading_features",
            "Loading features");
    
    public static final TextLiteral MSG_LOADING_INDEXES = COLLECTION.new TextLiteral(
            "msg_loading_indexes",
            "Loading indexes");
    
    /**
     * The text carries two numbered placeholders, {0} and {1}, for values supplied where the
     * message is used.
     */
    public static final TextLiteral MSG_HIVE_DATABASE_VERSION_STATISTICS = COLLECTION.new TextLiteral(
            "msg_hive_database_version_statistics",
            "Hive database version statistics: {0}, Last Modification Time: {1}.");

    public static final TextLiteral WRN_COLUMN_NONAME = COLLECTION.new TextLiteral(
            "wrn_column_noname",
            "The column of the table '{0}' has no name.");
}
