/*
 * Holds the English text for the Informatica PowerCenter XML import: a long bridge description,
 * the names, descriptions and defaults of its parameters, and templates for warning, error,
 * progress and debug messages. One private instance, COLLECTION, is built first under the name
 * "InformaticaPowerCenterImport". Every public constant is a TextLiteral created through
 * COLLECTION.new, pairing a lowercase key that equals its field name with its text. The text may
 * carry ${BridgeLib.key} tokens and positional placeholders such as {0}, which Java keeps as plain
 * characters inside the strings.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Callers use the public static constants directly; the class adds no methods of its own beyond
 * the private constructor.
 */
public class InformaticaPowerCenterImportLiterals extends TextLiteralCollection {

	/**
	 * Private, so the only instance is the one assigned to COLLECTION during class initialization.
	 */
	private InformaticaPowerCenterImportLiterals()	{
		// The name passed up follows the same form as the "BridgeLib" prefix in the
		// ${BridgeLib.key} tokens used below, which name keys of another collection.
		super("InformaticaPowerCenterImport");
	}

	/**
	 * Static fields initialize in text order, so this field must stay above every literal. Each
	 * COLLECTION.new uses it as the enclosing instance, and if it were moved lower it would still
	 * be null at that point, and class initialization would fail with a NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new InformaticaPowerCenterImportLiterals();

	/**
	 * Key and field name stay in step: the key is the field name in lowercase. The text is split
	 * into sections by four ${BridgeLib.bridge_spec_common_*_header} tokens: requirements, faq,
	 * limitations and support. Pieces join with no separator, so each must end with its own space
	 * or newline. In the support section, "\\" becomes one backslash and "\"" a literal quote, so
	 * the backup command reads backup -o c:\temp\InfaBackup.dat inside double quotes.
	 */
	public static final TextLiteral BRIDGE_SPEC_INFORMATICAPOWERCENTER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_informaticapowercenter_import_description",
		"This ${BridgeLib.import_bridge_name} imports Informatica PowerCenter metadata objects from an XML file exported from Informatica.\n\n" +		
		"${BridgeLib.bridge_spec_common_requirements_header}\n" +
		"It is recommended that one should import Informatica metadata according to the ETL execution process.  " +
		"In order to do so, please consult with the data warehouse/ETL architect/administrator to find out a list of all workflow and corresponding parameters " + 
		"that make up the whole ETL process.\n\n" + 

		"Included in this analysis may be:\n\n" + 

		"Multiple source systems - a single-source execution plan extracts data from a " +
		"single instance of a single source system. A multi-source execution plan extracts data from " +
		"multiple instances of the same source system, (Homogeneous) or multiple instances " +
		"of dissimilar source systems (Heterogeneous). For example, a business might have an instance of ERP in one location " +
		"and time zone and another instance of the same ERP in another location and time zone (Homogeneous). " +
		"Or a business might have an instance of CRM in one location, an instance of ERP in another location, " +
		"and a second instance of the ERP in yet a third location (Heterogeneous).\n\n" +

		"- multiple phases - extraction, loading, post-proccesing\n\n" + 

		"- multiple increments - full, incremental and micro loads\n \n" +

		"${BridgeLib.bridge_spec_common_faq_header}\n" +
		"n/a\n\n" +

		"${BridgeLib.bridge_spec_common_limitations_header}\n\n" +

		"Note about completeness of the Metadata Import for Lineage Presenation.\n\n" +

		"When one asks for a lineage of a data warehouse column, one expects to get an answer reflecting the run-time reality of the whole ETL process " +
		"(execution plan). The process can involve multiple source systems, multiple phases, and multiple increments.\n\n" +

		"In the case of Informatica, an ETL process executes workflows. A workflow can be executed many times with different parameters, " +
		"but not every type of parameters affect lineage. Connectivity or SQL overwrite parameters that change sources or targets that affect lineage. " +
		"Date parameters that control incremental loading do not affect lineage.\n\n" +  

		"The Informatica repository stores workflows in folders. The Informatica folder structure can be aligned with execution process structure, " +
		"but does not have to.\n\n" +

		"${BridgeLib.bridge_spec_common_support_header}\n\n" +

		"Q: How do I provide metadata to the support team to reproduce an issue?\n" +
		"A: Create a backup of the Informatica PowerCenter metadata you are trying to import by using the pmrep command on the command line on a machine that has a full client installation of Informatica PowerCenter and is able to connect to the repository.\n\n" +

		"- Open a command line window on the app server and go to the directory where pmrep.exe is (same as for the 'Path to the Informatica binary files' parameter for the ${BridgeLib.import_bridge_name})\n\n" + 
		
		"Enter the following commands:\n" +
		"- \"pmrep.exe\"\n" +
		"- \"connect -r Repo_name -n user_name -x password -h host -o port\"\n" +
		"where these variables match the entries in the ${BridgeLib.import_bridge_name} for the PowerCenter Repository connection\n" +
		"- \"backup -o c:\\temp\\InfaBackup.dat\"\n\n" +

		"The backup file is written to the Informatica PowerCenter Server and may be retrieved there."
	);

	/**
	 * Short label for the input file parameter; its description and default follow under the same
	 * bp_file_ key prefix.
	 */
	public static final TextLiteral BP_FILE_NAME = COLLECTION.new TextLiteral("bp_file_name", 
		"File"
	);

	/**
	 * Explains how to produce the input XML with PowerCenter's export, as four numbered steps
	 * joined by "\n".
	 */
	public static final TextLiteral BP_FILE_DESC = COLLECTION.new TextLiteral("bp_file_desc", 
		"The ${BridgeLib.import_bridge_name} uses an XML file generated using Informatica PowerCenter object export.\n\n" +

		"For example, to export one or more objects using PowerCenter Designer or Repository Manager into an XML file:\n" +
		"1. Start the PowerCenter tool.\n" +
		"2. Browse the repository and select the objects to be exported\n" +
		"3. Choose 'Export Objects...' from the 'Repository' menu.\n" +
		"4. Export the selected objects into an XML file.\n\n" +

		"For more details about exporting and importing objects, see 'Exporting and Importing Objects' in the Informatica Repository Guide.\n\n" +

		"This ${BridgeLib.import_bridge_name} will use the generated XML file as input."
	);

 	/**
 	 * Default for the file parameter, holding empty text.
 	 */
 	public static final TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_file_default", 
		""
	);

 	/**
 	 * This label is quoted word for word in the -e option text of BP_MISCELLANEOUS_DESC and in
 	 * ERR_VARS_DIR_NOT_FOUND, so a new wording here needs matching edits there.
 	 */
 	public static final TextLiteral BP_VARIABLE_VALUES_DIR_NAME = COLLECTION.new TextLiteral("bp_variable_values_dir_name", 
		"Parameter files directory"
	);

	/**
	 * Covers, in order: file naming (parameters.prm, or one .prm file per workflow in per-folder
	 * sub-directories), the $Static_Directory_Prefix@@ path prefix, group headers such as
	 * [Folder1.WF:WF1.WT:task1.ST:session1], a four-step lookup order, and
	 * Connection.[name].DBTYPE, ALIAS and SCHEMA keys. One split falls mid-word: "for all i" +
	 * "mported" joins into "for all imported". A new split must keep or add the spaces each piece
	 * needs.
	 */
	public static final TextLiteral BP_VARIABLE_VALUES_DIR_DESC = COLLECTION.new TextLiteral("bp_variable_values_dir_desc", 
		"Directory containing Informatica PowerCenter parameters file(s). " +
		"For detailed information about parameters files, please see the product documentation.\n \n" +

		"Informatica uses substitution parameters that are substituted with values at ETL execution (runtime).  " +
		"Just like Informatica itself, the ${BridgeLib.import_bridge_name} looks for these values " + 
		"in parameter files available to the ${BridgeLib.import_bridge_name}.  This ${BridgeLib.import_bridge_name} parameter should be given a directory name, which " +
		"is the root directory for all of these parameters files.\n\n" +

		"If the ${BridgeLib.import_bridge_name} cannot find a name=value pair for a given substitution parameter, " +
		"the ${BridgeLib.import_bridge_name} will generally fail to parse the metadata correctly and report warnings and errors accordingly. " + 
		"It will also report the name of the undefined substitution parameter.\n" +
		"There are several ways in which to define substitution parameters and place the parameter " +
		"files in the directory referred to here:\n" +
		"- If you are importing one workflow that uses a parameter file please name it 'parameters.prm' " +
		"and place the file in the directory.\n\n" +

		"- If you are importing multiple workflows that re-use the same parameter file please name it 'parameters.prm' " +
		"and place it in the directory.\n\n" +

		"- If you are importing multiple workflows that use different parameter files please place these files under the " +
		"directory in sub-directories. Each parameter file has a name of the workflow that uses it " +
		"(with extension '.prm') and is placed in a sub-directory that has a name of the workflow's repository folder.\n \n" +

		"Path Prefix:\n" +
		"You can use a special substitution parameter (look at the variable definition section below) " +
		"'$Static_Directory_Prefix@@' to prefix any relative paths for your parameter files. " +
		"For example, if your session refers to a parameter file 'folder/subfolder/param.txt', " + 
		"then when this variable is defined, MIMB will prefix the value to the relative path and try to find the parameter file. You can also use this special substitution parameter to resolve any files, " + 
		"only if your Informatica server is running on Unix and the parameter files are based on Unix absolute paths. " + 
		"For example, if your parameter files are being referred to as '/opt/params/param.txt', then you can create " + 
		"this directory structure on the windows machine and specify the top directory as the value for the " + 
		"special substitution parameter '$Static_Directory_Prefix@@'.\n\n" +

		"Groups: One may place group headers in the parameters.prm file in order to specify " +
		"context for a name=value pair. Examples of groups:\n" +
		"[Global] - applies to all objects in the import.\n" +
		"[folder name.WF:workflow name.ST:session name] - applies to a specified session task in the specified workflow.\n" +
		"[folder name.WF:workflow name.WT:worklet name.ST:session name] - applies to a specified session tasks from a specified worklet in a specified workflow. If session path has more than one worklet, use additional '.WT:worklet' constructs.\n" +
		"[folder name.session name] - applies to all sessions in the specified folder.\n" +
		"[folder name.workflow name] - applies to all workflows in the specified folder.\n" +
		"[session name] - applies to all sessions with specified name.\n\n" +

		"Examples of global vs. local group context:\n" +	
		"- Defines source connection 'src1' name as 'customer_source_DB' for all i" +
		"mported objects:\n" +
		"[Global]\n" +
		"$DBConnection_src1=customer_source_DB\n\n" + 

		"- Defines variable 'MyVar' value for session task 'session1' in the worklet 'task1' of the workflow 'WF1' in the folder 'Folder1':\n" +
		"[Folder1.WF:WF1.WT:task1.ST:session1]\n" +
		"$$MyVar=TEST\n\n" + 

		"The ${BridgeLib.import_bridge_name} looks for substitution parameter values in the following order:\n" +
		"1.) If a session in Informatica actually has defined a specific substitution parameter " +
		"pathname, then the ${BridgeLib.import_bridge_name} first looks for that file and if found looks for that " +  
		"substitution parameter name and value\n" +
		"2.) Otherwise, if a workflow in Informatica actually has defined a specific substitution parameter " +  
		"pathname, then the ${BridgeLib.import_bridge_name} first looks for that file and if found looks for that " +  
		"substitution parameter name and value\n" +
		"3.) Otherwise, if there is a pathname in the directory specified here that matches " +
		"the name of the workflow, the ${BridgeLib.import_bridge_name} then  looks for that substitution " +
		"parameter name and value. It works its way 'up' the directory stucture (to a more general context) " + 
		"until it finds that substitution parameter name and value.  One may specify a group in this file to apply name=value pairs to specific sessions.\n" +
		"4.) Otherwise, if there is still not value assigned, the ${BridgeLib.import_bridge_name} looks " +
		"in the parameters.prm file in the directory specified here for the substitution parameter name and value.\n \n" +

		"When the ${BridgeLib.import_bridge_name} reports that a particular substitution parameter value is " +
		"not found, this situation may occur when either:\n" +
		"- You have not collected all of the proper parameter files used by Informatica when executing ETL\n" +
		"- There are additional substitution parameter assignments made globally through environment " +
		"variables to Informatica when executing ETL.\n\n" + 

		"Obviously, if it is the first case, you should obtain the correct set of parameter files " +
		"and not try to reproduce these assignments by hand. However, in the second case, " +
		"here is the process one should follow to address this situation:\n" +
		"1.) Add the substitution parameter name=value pair to the parameters.prm " +
		"file in the directory specified here.  This value will then apply globally " + 
		" but be overridden if that same substitution parameter is defined in a " +  
		"narrower context.  Hence, it will address the missing substitution parameter " + 
		"issue but not disturb already defined values.\n" +
		"2.) If you need to provide different values depending upon the context (say " +  
		"different workflows have different substitution values), " + 
		"  add the substitution parameter name=value pair in a group (see above). " + 
		"This value will then apply only to the context defined in the group header, " +
		"but again will be overridden if that same substitution parameter is defined " +
		"in a narrower context. Hence, it will address the missing substitution parameter " +
		" issue but not disturb already defined values.\n" +
		"3.) If you need to provide different values depending upon the context (say " +  
		"different workflows have different substitution values), " +  
		"you may also add the substitution parameter name=value pair in a file in the sub-directory structure for that context. " + 
		"Again, this value will then apply only to the  context where you placed this " + 	
		"name=value pair, however it is given precedence over any name=value pairs defined in a group in the root " + 
		" parameters.prm file. Hence, it will address the missing substitution parameter issue and be the value substituted, unless the session in Informatica was defined with a specific pathname for the substitution parameters.\n" +
		"4.) There should be no need to update the files at pathnames defined within " +
		"Informatica for specific sessions, as these should be collected properly " +
		"and made available to the ${BridgeLib.import_bridge_name}.\n \n" +


		"Connection types:\n" +
		"You can define target DB types for the a connection (that is not properly defined in Informatica) with a substitution parameter name like:\n" +
		"Connection.[name].DBTYPE\n\n" +

		"For example if a connection with the name 'ODBC_Connections' is assigned the Oracle database type at runtime, you can use the 'DBTYPE' name=value pair " +
		"(in this case the ${BridgeLib.import_bridge_name} will know that 'ODBC_Connection' is of type Oracle and will use the proper handler to parse its metadata):\n" +
		"Connection.ODBC_Connection.DBTYPE=ORACLE\n\n" +

		"The database type is case insensitive. " +
		"The list of possible values: " +
		"Oracle,ODBC,Netezza,Microsoft SQL Server,DB2,Sybase,Informix,SAP BW," +
		" SAP R/3,Teradata.\n\n" +

		"Aliases:\n" +
		"When you know that two connections with different names target the same data in a database, one may use an 'ALIAS' to tell the ${BridgeLib.import_bridge_name} to treat them as the same data source in the lineage like this:\n" +
		"Connection.ODBC_Connection.ALIAS=oracleDB\n" +
		"Connection.Oracle_Connection.ALIAS=oracleDB\n" +
		"with these definitions, the names of the specified connections will be replaced with 'oracleDB' on runtime and linages will be computed accordingly.\n\n" +

		"Schemas:\n" +
		"You can override default schema for connection with 'SCHEMA':\n" +
		"Connection.DB_Conn.SCHEMA=dbo\n" +
		"empty schema for DB_Conn will be replaced with 'dbo' in this case."		
		
	);

 	/**
 	 * Default for the parameter files directory, holding empty text like the file default.
 	 */
 	public static final TextLiteral BP_VARIABLE_VALUES_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_variable_values_dir_default", 
		""
	);

	/**
	 * Only a name and a description are defined for the cache id parameter.
	 */
	public static final TextLiteral BP_CACHE_ID_NAME = COLLECTION.new TextLiteral("bp_cache_id_name", 
		"CacheId"
	);

	/**
	 * Description of the cache id parameter, shown as written.
	 */
	public static final TextLiteral BP_CACHE_ID_DESC = COLLECTION.new TextLiteral("bp_cache_id_desc", 
		"Cache ID using by repository and file bridges."
	);

	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", 
		"Miscellaneous"
	);

	/**
	 * Opens with the ${BridgeLib.bp_misc_common_etl_import_options} token, then lists the -e, -i,
	 * -cpd and -cd flags. The -i flag is named again in ERROR_INVALID_XML_CHAR. In the merge
	 * example "\\" yields one backslash, so users see -cd C:\=B:\ for merging B:\ into C:\.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", 
		"${BridgeLib.bp_misc_common_etl_import_options}\n\n" +
		"INFORMATICA POWERCENTER OPTIONS\n" +
		"-e\n" +
		"Allow any parameter file extensions. By default .TXT and .PRM file extensions for 'Parameter files directory' are supported.\n\n" +
		"-i\n" +		
		"Remove illegal XML characters.\n\n" + 
		"-cpd\n" +		
		"Disable Cartesian product lineage for custom transformations with no port dependencies.\n \n" +
		"-cd: split or merge file system connections by a directory path.\n" +
		"Useful to split a connection into two or more root folders, that can be stitched to two or more file stores. " +
		"To split the connection 'orig_con' into two connections: 'a_con' based upon the 'a' folder and the rest remains in the orig_con connection:\n" +
		"-cd a_con=orig_con:/a\n\n" +
		"To split the connection 'orig_con' into two connections: 'a_con\" based upon the 'root/a' folder:\n" +
		"-cd a_con=orig_con:/root/a - \n\n" +
		"Useful to merge several connections into one. " +
		"To merge two connections 'C:' with a root folder 'R1' and 'B:'  with a root folder 'R2' into one connection 'C:' with two root folders - 'R1' and 'R2':\n" +
		"-cd C:\\=B:\\"
	);   

	/**
	 * Default for the Miscellaneous parameter, holding empty text.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", 
		""
		
	);   

    // bridge specific messages
	public static final TextLiteral BRIDGE_FORMAT_NAME = COLLECTION.new TextLiteral("bridge_format_name", 
		"Informatica Export XML" 
	);

	/**
	 * {0} is the property name and {1} the value that was not recognised.
	 */
	public static final TextLiteral WRN_UNKNOWN_PROPERTY_VALUE = COLLECTION.new TextLiteral("wrn_unknown_property_value",
		"The property '{0}' has an unknown value '{1}'. Ignoring it."
	);    

	/**
	 * {0} is the XML file being parsed.
	 */
	public static final TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file",
		"Parsing XML file '{0}'..."
	);    

	/**
	 * {0} names the file that was rejected as not being PowerCenter XML.
	 */
	public static final TextLiteral ERR_NOT_POWERCENTER_FILE = COLLECTION.new TextLiteral("err_not_powercenter_file",
		"File '{0}' is not Informatica PowerCenter XML"
	);    

   /**
    * A progress line with no placeholders.
    */
   public static final TextLiteral MSG_JAVAPROCESSING_MODEL = COLLECTION.new TextLiteral("msg_javaprocessing_model",
		"Processing Model..."
	);   

   /**
    * {0} is the kind of object and {1} its name; for example "mapping" and "m_load" give
    * Processing mapping 'm_load'...
    */
   public static final TextLiteral MSG_PROCESSING_OBJECT = COLLECTION.new TextLiteral("msg_processing_object",
		"Processing {0} '{1}'..."
	);   

	/**
	 * {0} is the table holding the foreign key and {1} the primary key it fails to match.
	 */
	public static final TextLiteral WRN_CANNOT_ACCEPT_FK = COLLECTION.new TextLiteral("wrn_cannot_accept_fk",
		"Foreign key in table '{0}' is not matching primary key '{1}'. Foreign key is not imported."
	);   

	/**
	 * The index appears as two dotted parts, {0}.{1}, and {2} is the missing field, so the caller
	 * passes three values.
	 */
	public static final TextLiteral WRN_INCONSISTENT_INDEX_FIELD = COLLECTION.new TextLiteral("wrn_inconsistent_index_field",
		"Inconsistent index '{0}.{1}' definition. Index field '{2}' is not found."
	);

	/**
	 * {0} is the transformation type that is not supported; the text says the undefined type is
	 * used in its place.
	 */
	public static final TextLiteral WRN_UNSUPPORTED_TRANSFORMATION_TYPE = COLLECTION.new TextLiteral("wrn_unsupported_transformation_type",
		"Unsupported transformation type '{0}'. Using 'undefined' type instead."
	);

	/**
	 * {0} is the directory path that was not found.
	 */
	public static final TextLiteral ERR_VARS_DIR_NOT_FOUND = COLLECTION.new TextLiteral("err_vars_dir_not_found",
		"Parameter files directory does not exist: '{0}'"
	); 

    /**
     * {0} is the repository folder being processed.
     */
    public static final TextLiteral MSG_PROCESSING_FOLDER  = COLLECTION.new TextLiteral("msg_processing_folder",
		"Processing folder '{0}'..."
	);

     /**
      * {0} is the folder named by a shortcut that could not be found.
      */
     public static final TextLiteral ERR_CANNOT_FIND_SHORTCUT_FOLDER  = COLLECTION.new TextLiteral("err_cannot_find_shortcut_folder",
		"Cannot find folder '{0}' referred in a shortcut. Source metadata is not consistent."
	);

	 /**
	  * "\\" yields a single backslash, so three values print as one path; for example F, M and T
	  * give 'F\M\T'.
	  */
	 public static final TextLiteral ERR_CANNOT_FIND_SHORTCUT_OBJECT  = COLLECTION.new TextLiteral("err_cannot_find_shortcut_object",
		"Cannot find object '{0}\\{1}\\{2}' referred in a shortcut. Source metadata is not consistent."
	);

	 /**
	  * Two values, printed as '{0}\{1}' with one backslash between them.
	  */
	 public static final TextLiteral ERR_CANNOT_PROCESS_CONNECTOR = COLLECTION.new TextLiteral("err_cannot_process_connector",
		"Cannot find connector reference to '{0}\\{1}'. Import metadata is not consistent."
	);

	/**
	 * {0} is the task instance that has no matching session.
	 */
	public static final TextLiteral ERR_CANNOT_FIND_SESSION = COLLECTION.new TextLiteral("err_cannot_find_session",
		"Cannot find session for task instance '{0}'. Import metadata is not consistent."
	);
	
	/**
	 * Four values form two dotted pairs: {0}.{1} is the primary key field and {2}.{3} the foreign
	 * key field.
	 */
	public static final TextLiteral WRN_PK_FIELD_IS_MISSING = COLLECTION.new TextLiteral("wrn_pk_field_is_missing",
		"Primary key field '{0}.{1}' for foreign key field '{2}.{3}' is missing. Import metadata is not consistent."
	);

	/**
	 * {0} is the instance whose transformation element is absent.
	 */
	public static final TextLiteral ERR_MISSING_TRANSFORMATION_ELEMENT = COLLECTION.new TextLiteral("err_missing_transformation_element",
		"Missing transformation element for instance '{0}'. Import metadata is not consistent."
	);

	/**
	 * {0} is the mapplet whose definition is corrupted.
	 */
	public static final TextLiteral ERR_CORRUPTED_MAPPLET = COLLECTION.new TextLiteral("err_corrupted_mapplet",
		"Corrupted mapplet '{0}' definition."
	);

	/**
	 * {0} is the object reference that could not be resolved.
	 */
	public static final TextLiteral ERR_CANT_FIND_REFERENCED_OBJECT = COLLECTION.new TextLiteral("err_cant_find_referenced_object",
		"Cannot find referenced object: '{0}'. Import metadata is not consistent."
	);

	/**
	 * {0} names the union transformation; the text tells the user to contact Informatica support.
	 */
	public static final TextLiteral ERR_CORRUPTED_UNION_TRANSFORMATION = COLLECTION.new TextLiteral("err_corrupted_union_transformation",
		"Union transformation '{0}' metadata is corrupted in the Informatica object import/export XML file. Please contact Informatica tech support to resolve the issue."
	);

	/**
	 * {0} is the parameter name and {1} the database type found in it.
	 */
	public static final TextLiteral WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS = COLLECTION.new TextLiteral("wrn_unsupported_db_type_in_parameters",
		"Found unsupported database connection type in parameter '{0}': '{1}'"
	);

	/**
	 * Progress message naming the path being tried; DEBUG_LOCATING_PARAMETER_FILE carries
	 * near-identical text under its own key.
	 */
	public static final TextLiteral MSG_LOCATING_PARAMETER_FILE = COLLECTION.new TextLiteral("msg_locating_parameter_file",
		"Trying to find parameter file: '{0}'"
	);

	/**
	 * {0} is the path where the parameter file was found.
	 */
	public static final TextLiteral MSG_FOUND_PARAMETER_FILE = COLLECTION.new TextLiteral("msg_found_parameter_file",
		"Found parameter file at: '{0}'"
	);

	/**
	 * {0} is the rejected database type and {1} the connection it was given for.
	 */
	public static final TextLiteral WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY = COLLECTION.new TextLiteral("wrn_unsupported_db_type_default_apply",
		"Unsupported database connection type '{0}' for connection '{1}' was ignored. Default was applied instead.");

	/**
	 * {0} is the path searched and {1} the object that needed the file.
	 */
	public static final TextLiteral MSG_NOTFOUND_PARAMETER_FILE = COLLECTION.new TextLiteral("msg_notfound_parameter_file",
		"Cannot find parameter file at: '{0}'.  object: '{1}'");

	/**
	 * {0} is the parameter file path as given and {1} the path it resolved to.
	 */
	public static final TextLiteral MSG_RESOLVED_PARAMETER_FILE = COLLECTION.new TextLiteral("msg_resolved_parameter_file",
		"Parameter file at: '{0}' resolved to '{1}'");

	/**
	 * {0} appears twice, so one value fills both the connection name and the sample key; for a
	 * connection ODBC_Src the hint reads CONNECTION.ODBC_Src.DBTYPE=Teradata. {1} is the number of
	 * parse errors.
	 */
	public static final TextLiteral MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral("msg_parse_error_odbc",
		"Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered '{1}' expression parsing error(s). Try to resolve them by specifying appropriate database type in the parameter file (e.g. CONNECTION.{0}.DBTYPE=Teradata)");

	/**
	 * {0} is the connection and {1} the count of expression parsing errors.
	 */
	public static final TextLiteral MSG_PARSE_ERROR = COLLECTION.new TextLiteral("msg_parse_error",
		"Connection '{0}' encountered {1} expression parsing errors.");

	/**
	 * {0} tells whether new content was applied, {1} the old version and {2} the new one.
	 */
	public static final TextLiteral HARVESTING_USE_NEW = COLLECTION.new TextLiteral("harvesting_use_new",
		"Harvesting new content applied: {0}. Versions old - {1}, new - {2}.");

	/**
	 * {0} is the object, {1} its type and {2} where the duplicate was found.
	 */
	public static final TextLiteral WRN_DUPLICATE_OBJECT = COLLECTION.new TextLiteral("wrn_duplicate_object",
		"Duplicate object '{0}' of type '{1}' found in {2}. Ignoring..."
	);

	/**
	 * Generic two-part debug line: {0} is printed bare and {1} inside quotes.
	 */
	public static final TextLiteral DEBUG_LINE = COLLECTION.new TextLiteral("debug_line",
		"{0} '{1}'"
	);

	/**
	 * {0} is the object that failed and {1} the failure text.
	 */
	public static final TextLiteral ERROR_IMPORT_OBJECT = COLLECTION.new TextLiteral("error_import_object",
		"Failed to import '{0}': '{1}'.");
	
	/**
	 * Names the -i option from BP_MISCELLANEOUS_DESC; {0} adds detail about the bad character.
	 */
	public static final TextLiteral ERROR_INVALID_XML_CHAR = COLLECTION.new TextLiteral("error_invalid_xml_char",
		"The source file contains one or more invalid XML character(s). Please specify -i option in the Miscellaneous parameter to replace them. '{0}'");

	/**
	 * Debug pair with both values quoted.
	 */
	public static final TextLiteral DEBUG_ERROR = COLLECTION.new TextLiteral("debug_error",
		"'{0}' '{1}'");

	/**
	 * Debug form of the parameter file search; {0} is the path.
	 */
	public static final TextLiteral DEBUG_LOCATING_PARAMETER_FILE = COLLECTION.new TextLiteral("debug_locating_parameter_file",
		"Looking for parameter file at: '{0}'...");

	/**
	 * {0} follows the colon with no space, so the list shows up joined to the colon unless it
	 * begins with its own space or newline.
	 */
	public static final TextLiteral ERROR_PARSE_EXPRESSION_PRM = COLLECTION.new TextLiteral("error_parse_expression_prm",
		"List of undefined parameters that could be the reason for failure to parse the expression(s):{0}");

	/**
	 * {0} sits in brackets ahead of the object name {1}, and {2} names what referred to it.
	 */
	public static final TextLiteral ERR_CANT_FIND_INSTANCE_OBJECT  = COLLECTION.new TextLiteral("err_cant_find_instance_object",
		"Cannot find instance object [{0}]: '{1}' for '{2}'. Import metadata is not consistent."
	);

	/**
	 * {0} names the object whose feature count hit the limit.
	 */
	public static final TextLiteral WRN_MAX_FEATURE_COUNT_REACHED = COLLECTION.new TextLiteral("wrn_max_feature_count_reached",
		"The features maximum number limit is reached for '{0}'.");

	/**
	 * Nine values: {0} is the total, then {1} to {8} are counts of workflows, worklets, sessions,
	 * mappings, mapplets, transformations, sources and targets, in that order.
	 */
	public static final TextLiteral MSG_HARVESTED = COLLECTION.new TextLiteral("msg_harvested",
		"Imported {0} object(s) - workflows: {1} worklets: {2} sessions: {3} mappings: {4} mapplets: {5} transformations: {6} sources: {7} targets: {8}.");    

	/**
	 * Six values: "\n" puts the script {0} on its own line. {1}[{2}] names the transformation, {3}
	 * the internal parameter, {4} its current value and {5} the context. "path\\file*" prints as
	 * path\file*.
	 */
	public static final TextLiteral WRN_FILE_COMMAND = COLLECTION.new TextLiteral("wrn_file_command",
		"Cannot determine files depicted by Command script:\n'{0}'\nin the '{1}[{2}]' transformation. You can define files by specifying a value (e.g. path\\file*) of the internal parameter, '{3}' (current value is '{4}') in the '{5}' context.");

	/**
	 * {0} is the variable or parameter with no value and {1} the longest matching one whose value
	 * is used.
	 */
	public static final TextLiteral WRN_MISSING_VAR = COLLECTION.new TextLiteral("wrn_missing_var",
		"Cannot find value for variable or parameter '{0}'. Using the value of the longest matching variable or parameter: '{1}'.");

}
