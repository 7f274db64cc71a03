/*
 * Defines the default English text for the Informatica Developer export bridge: its description,
 * the names, help text and defaults of its Version, File, Installation directory and Miscellaneous
 * parameters, the selectable versions, and status and error messages. A single private instance is
 * created with the collection name InformaticaDeveloperExport. Every public constant is a
 * TextLiteral made through that instance, pairing a lower-case key with default text that may
 * contain ${BridgeLib...} references.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** 
 * Informatica Developer Export : text literals.
 */
public class InformaticaDeveloperExportLiterals
extends
    TextLiteralCollection {
    /**
     * Private so that COLLECTION stays the only instance; the name given to super identifies this
     * collection.
     */
    private InformaticaDeveloperExportLiterals() {
        super("InformaticaDeveloperExport");
    }

    /**
     * Must stay above every TextLiteral field: static fields initialize in textual order, and
     * COLLECTION.new on a still-null reference would throw NullPointerException while the class
     * loads.
     */
    private static TextLiteralCollection COLLECTION = new InformaticaDeveloperExportLiterals();

    /**
     * The "${" + "BridgeLib..." split is plain concatenation, so the stored text holds the
     * unbroken ${BridgeLib.export_bridge_name} token; the requirements and FAQ headers are each
     * followed by n/a, the limitations and support headers by nothing.
     */
    final static public TextLiteral BRIDGE_SPEC_INFORMATICADEVELOPER_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral(
            "bridge_spec_informaticadeveloper_export_description",
            "Importing Informatica Developer metadata objects exported into XML format.\nThis ${" +
            "BridgeLib.export_bridge_name} requires a java JVM version 1.6.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "n/a\n" +
            " \n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    // Bridge parameters : Version
    final static public TextLiteral BP_VERSION_NAME            = COLLECTION.new TextLiteral("bp_version_name",            "Version");
    /**
     * Built with the same split-token concatenation as the description, giving a single
     * ${BridgeLib.export_bridge_name} reference at the end.
     */
    final static public TextLiteral BP_VERSION_DESC            = COLLECTION.new TextLiteral("bp_version_desc", 
            "Select here the version of the tool you want to connect to.\n" +
            "\n" +
            "This software version must be installed on the computer that is running this ${" 
                    + "BridgeLib.export_bridge_name}.");

    // Enumeration for the bridge parameters : Version
    final static public TextLiteral BP_VERSION_ENUM_LATEST     = COLLECTION.new TextLiteral("bp_version_enum_latest",     "Latest");
    /**
     * One literal per selectable release, newest first after Latest, covering the same six
     * releases as INFADEV_90 to INFADEV_101 in the class path setup.
     */
    final static public TextLiteral BP_VERSION_ENUM_10_1       = COLLECTION.new TextLiteral("bp_version_enum_10_1",       "10.1");
    final static public TextLiteral BP_VERSION_ENUM_10_0       = COLLECTION.new TextLiteral("bp_version_enum_10_0",       "10.0");
    final static public TextLiteral BP_VERSION_ENUM_9_6        = COLLECTION.new TextLiteral("bp_version_enum_9_6",        "9.6");
    final static public TextLiteral BP_VERSION_ENUM_9_5        = COLLECTION.new TextLiteral("bp_version_enum_9_5",        "9.5");
    final static public TextLiteral BP_VERSION_ENUM_9_1        = COLLECTION.new TextLiteral("bp_version_enum_9_1",        "9.1");
    final static public TextLiteral BP_VERSION_ENUM_9_0        = COLLECTION.new TextLiteral("bp_version_enum_9_0",        "9.0");

    // Bridge parameters : File
    final static public TextLiteral BP_FILE_NAME               = COLLECTION.new TextLiteral("bp_file_name",               "File");
    /**
     * Help text for the File parameter, walking the user through loading the generated XML with
     * the Developer tool's Import wizard.
     */
    final static public TextLiteral BP_FILE_DESC               = COLLECTION.new TextLiteral("bp_file_desc",
            "This ${BridgeLib.export_bridge_name} generates an XML file.\n" + 
            "\n" +
            "In order to load the converted model into the Informatica Developer:\n" +
            "\n" +
            "For example, to export one or more data model using Informatica Developer into an XML file:\n" + 
            "1. Start the Developer tool.\n" +
            "2. From the 'File' menu, select the 'Import' menu item.\n" +
            "3. From the Import wizard, select 'Informatica', then 'Objects'.\n" + 
            "4. Then, select the XML file, and the target project.\n" + 
            "5. Finally, click the 'Finish' button.\n" +
            "\n" +
            "For more details about exporting and importing objects, refer to the Informatica documentation.");
    final static public TextLiteral BP_FILE_DEFAULT            = COLLECTION.new TextLiteral("bp_file_default",            "");
    
    // Bridge parameters : Installation directory
    final static public TextLiteral BP_INSTALL_DIRECTORY_NAME            = COLLECTION.new TextLiteral("bp_install_directory_name",	    "Installation directory");
    final static public TextLiteral BP_INSTALL_DIRECTORY_DESC            = COLLECTION.new TextLiteral("bp_install_directory_desc",
            "The full path to the Informatica Developer installation directory. "
            + "The directory is used to search for proper JAR files used by the ${BridgeLib.export_bridge_name} at runtime.");
    final static public TextLiteral BP_INSTALL_DIRECTORY_DEFAULT            = COLLECTION.new TextLiteral("bp_install_directory_default",	"");


    // Bridge parameters : Miscellaneous
    final static public TextLiteral BP_MISCELLANEOUS_NAME            = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * The whole description is one reference to the shared BridgeLib literal
     * bp_misc_common_export_options, with no text of its own.
     */
    final static public TextLiteral BP_MISCELLANEOUS_DESC            = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
            "${BridgeLib.bp_misc_common_export_options}");
    final static public TextLiteral BP_MISCELLANEOUS_DEFAULT            = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    // Status messages
    final static public TextLiteral STS_EXPORTING              = COLLECTION.new TextLiteral("sts_exporting",              "Exporting model...");
    final static public TextLiteral STS_WRITING_EXPORT_FILE    = COLLECTION.new TextLiteral("sts_writing_export_file",    "Saving as XML file...");
    /**
     * Carries one positional placeholder, {0}, unlike the two status messages above, which take
     * none.
     */
    final static public TextLiteral ERROR_WRITING_EXPORT_FILE  = COLLECTION.new TextLiteral("error_writing_export_file",  "An error occured when saving as XML: {0}");
}
