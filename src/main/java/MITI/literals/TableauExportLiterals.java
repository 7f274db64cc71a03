/*
 * Declares the user-visible text for the Tableau export bridge as one named collection. It covers
 * the bridge description, the labels for the directory and miscellaneous parameters, and the
 * debug, status, warning and error messages. Each constant pairs a lookup key with default English
 * text. Each one is created through the shared COLLECTION instance, so all of them belong to the
 * "TableauExport" collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class TableauExportLiterals extends TextLiteralCollection{
	
	/**
	 * Private, so COLLECTION is the only instance; the super call passes the collection name that
	 * every key here falls under.
	 */
	private TableauExportLiterals(){
		super("TableauExport");
	}
	
	/**
	 * Must stay declared above the constants: static fields initialize from top to bottom, and
	 * COLLECTION.new on a field that is still null would throw NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new TableauExportLiterals();
	
	/**
	 * The key comes first, then the text; the ${BridgeLib...} tokens refer to BridgeLib entries by
	 * key, so the shared headers and the bridge name are not repeated here.
	 */
	public static final TextLiteral BRIDGE_SPEC_TABLEAU_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_tableau_export_description", 
		 "\n${BridgeLib.bridge_spec_common_requirements_header}\n"+
	        "This ${BridgeLib.export_bridge_name} generates .tds Data Source XML files.\n\n"+
			"This ${BridgeLib.export_bridge_name} converts a Data Model into multiple Tableau files.\n"+
			"- if the model is using dimensional modeling notation (tables marked as Fact, Dimension or Outrigger), it will generate one Tableau Data Source file representing each star, centered on a Fact table, with its connected Dimension tables around it.\n"+
			"- if the model is not using dimensional modeling notation, it will split the model and generate one file per schema, and for each island of tables connected by Foreign Keys.\n\n"+
                        "If such Data Source files already exist in the target directory, the ${BridgeLib.export_bridge_name} can update such DataSources and add descriptions as well as business names from the source model.\n"+
                        "In such update mode, the ${BridgeLib.export_bridge_name} uses the file name as identifier of the fact or dimension table to match with in the model.\n "+                         
			"\n${BridgeLib.bridge_spec_common_faq_header}\n"+
					"n/a\n\n"+
			"${BridgeLib.bridge_spec_common_limitations_header}\n"+
			"\n"+
			"${BridgeLib.bridge_spec_common_support_header}"
	);

	/**
	 * Label of the directory parameter; BP_PATH_DESC below describes its two modes: an empty
	 * directory for new files, or a directory of existing .tds files to update.
	 */
	public static final TextLiteral BP_PATH_NAME = COLLECTION.new TextLiteral("bp_path_name", "Directory");

	public static final TextLiteral BP_PATH_DESC = COLLECTION.new TextLiteral("bp_path_desc", 
		    "Specify an empty directory here, to generate new Data Source files, or a directory with existing .tds files to update.\n\n"+
		    "These data source files can then be opened with the Tableau Desktop application where user can either:\n"+
		    "- Publish them to a Tableau Server\n"+
		    "- Connect a data source to the actual data, build a report and make it embedded.\n\n"+
		    "For more information about published and embedded datasources please refer to: "+
		    "http://onlinehelp.tableau.com/current/server/en-us/datasource_about.htm).");

	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

	/**
	 * The whole description is one ${BridgeLib...} token, so its text comes from that shared
	 * entry.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_export_options}");

	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	public static final TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_file_default", "");
	
	/**
	 * {0} receives the data source file name.
	 */
	public static final TextLiteral DBG_DS_FILENAME = COLLECTION.new TextLiteral("dbg_ds_filename", "DataSourceFileGenerator: tableauDataSourceFileName={0}");
	
	/**
	 * The directory errors take the chosen directory as {0}; the two not-empty keys further down
	 * carry identical text, so either key yields the same message.
	 */
	public static final TextLiteral ERR_INCORRECT_DIRECTORY = COLLECTION.new TextLiteral("err_incorrect_directory", "Directory '{0}' doesn't exist. Please, choose another one.");
	
	/**
	 * The two status lines tell apart generating new .tds files and updating existing .tds and
	 * .twb files, matching the modes given in BP_PATH_DESC.
	 */
	public static final TextLiteral STS_CREATE_NEW_DATASOURCES = COLLECTION.new TextLiteral("sts_create_new_datasources", "Create new tableau datasources (*.tds).");
	
	public static final TextLiteral STS_UPDATE_EXISTING_DATASOURCES = COLLECTION.new TextLiteral("sts_update_existing_datasources", "Update existing tableau datasources (*.tds) and workbooks (*.twb).");
	
	/**
	 * {0} names the item being processed; the next status takes the same slot and reports that
	 * changes were found before updating.
	 */
	public static final TextLiteral STS_PROCESS_DATASOURCE = COLLECTION.new TextLiteral("sts_process_datasource", "Process {0}.");
	
	public static final TextLiteral STS_UPDATE_DATASOURCE = COLLECTION.new TextLiteral("sts_update_datasource", "Changes are found. Updating {0}.");
	
	/**
	 * The warnings about finding a data source and counting its connection sections each take the
	 * data source in {0}.
	 */
	public static final TextLiteral WRN_CANNOT_FIND_DATASOURCE =  COLLECTION.new TextLiteral("wrn_cannot_find_datasource", "Cannot find datasource to update '{0}'.");
	
	public static final TextLiteral WRN_NO_CONNECTIONS =  COLLECTION.new TextLiteral("wrn_no_connections", "There are no connection sections detected for dataSource {0}'.");
	
	public static final TextLiteral WRN_MORE_CONNECTIONS =  COLLECTION.new TextLiteral("wrn_more_connections", "There are more than one connection sections detected for dataSource {0}.");
	
	public static final TextLiteral ERR_DATACLASS_NOT_SUPPORTED = COLLECTION.new TextLiteral("err_dataclass_not_supported", "Data source type marked as '{0}' is not supported.");
	
	public static final TextLiteral ERR_DIRECTORY_NONEMPY = COLLECTION.new TextLiteral("err_directory_nonempy", "Directory '{0}' is not empty. Please, choose another one.");

        public static final TextLiteral ERR_DIRECTORY_NOTEMPTY = COLLECTION.new TextLiteral("err_directory_notempty", "Directory '{0}' is not empty. Please, choose another one.");

	/**
	 * The last two warnings name a data set that will be skipped; the unsupported-type one takes
	 * the type as {0} and the data set as {1}, so arguments must come in that order.
	 */
	public static final TextLiteral WRN_FEDERATED_DATASOURCE = COLLECTION.new TextLiteral("wrn_federated_datasource", "Federated datasources are not currently supported. DataSet '{0}' will not be processed.");
	
	public static final TextLiteral WRN_UNSUPPORTED_DATASOURCE = COLLECTION.new TextLiteral("wrn_unsupported_datasource", "Datasource type '{0}' is not currently supported. DataSet '{1}' will not be processed.");

}
