/*
 * Holds the fixed values the import bridge compares against or writes: type strings for
 * transformations, ports, groups and keys, spellings of booleans and nullability, and attribute
 * and element names. Every member is a package-private static final, so only classes in this
 * package can read them. Each one is a compile-time constant, so Java copies its value into any
 * class that uses it. A change here therefore takes effect only after those classes are recompiled
 * as well.
 */
package MITI.bridges.Informatica.Developer.Import;

/**
 * Constants for Informatica Developer Import Bridge
 */
public class Constants {
	
	// UDP Property Usage Values   
	static final String UDP_BRIDGE_FLAT_FILE_USAGE	= "FlatFile Metadata";
	
	static final String DB_TYPE_FLAT_FILE = "Flat File";
	/**
	 * 100 * 1024 * 1024 is worked out at compile time to 104,857,600, which is well inside the
	 * range of int, so the product cannot overflow.
	 */
	static final int MAX_STRING_LEN = 100*1024*1024;
	static final String OBJECT_NAME_TRANSFORMATIONS = "Transformations";
	static final String OBJECT_NAME_MAPPLET = "Mapplet";
	static final String OBJECT_NAME_MAPPING = "Mapping";
	static final String OBJECT_NAME_FOLDER = "Folder";
	static final String OBJECT_NAME_PROJECT = "Project";
	static final String OBJECT_NAME_LOGICAL_DATA_OBJECT = "LogicalDataObject";
 
	// DSO Class Names and values
	static final String INTERNAL_STORE			= "Internal PowerCenter Repository Store";
	/**
	 * Paired with the internal store name above under the DSO heading. It is a short tag, not a
	 * class name.
	 */
	static final String PROPERTY_USAGE_INFA		= "INFA";

	static final String DEFAULT_PARAMETERS_FILE	= "parameters.prm";
	/**
	 * Written in upper case with a space, unlike the file name above it. Any comparison has to use
	 * this exact spelling.
	 */
	static final String FILEDIRECTORY_PARAMETERS = "FILEDIRECTORY PARAMETERS";
	
	// Group Types
	static final String GROUP_TYPE_OUTPUT = "OUTPUT";
	static final String GROUP_TYPE_INPUT = "INPUT";
	/**
	 * The OUTPUT and INPUT group values are the same strings as the OUTPUT and INPUT port types
	 * below. A string on its own therefore cannot show whether it came from a group or a port; the
	 * caller has to know which kind it is reading.
	 */
	static final String GROUP_TYPE_DEFAULT = "DEFAULT";
	
	// Port Types
	static final String PORT_TYPE_OUTPUT				= "OUTPUT";
	static final String PORT_TYPE_INPUT					= "INPUT";
	/**
	 * This value has a space between its two words. Matching it against a value without the space,
	 * or with an underscore, will fail.
	 */
	static final String PORT_TYPE_LOCAL_VARIABLE		= "LOCAL VARIABLE";
	static final String PORT_TYPE_LOOKUP				= "LOOKUP";
	static final String PORT_TYPE_RETURN				= "RETURN";
	
	// Special Port Types
	static final String PORT_TYPE_MASTER = "MASTER";

	// Special SourceField Types
	static final String SOURCE_FIELD_TYPE_GRPITEM = "GRPITEM";

	// Special Port Names 
	static final String PORT_NAME_SEQUENCE_CURRVAL = "CURRVAL";
	/**
	 * These are port names, not port types. They belong to the sequence transformation type listed
	 * below.
	 */
	static final String PORT_NAME_SEQUENCE_NEXTVAL = "NEXTVAL";
	
	// Transformation Types
	static final String TRANSFORMATION_TYPE_EXPRESSION		        = "ExpressionTx";
	/**
	 * Every transformation type value ends in "Tx". Several values do not match their constant
	 * names, such as the data masking and key generator entries. Matching is by value, so the
	 * string is what counts.
	 */
	static final String TRANSFORMATION_TYPE_JOINER          		= "JoinerTx";
	static final String TRANSFORMATION_TYPE_AGGREGATOR		        = "AggregatorTx";
	static final String TRANSFORMATION_TYPE_FILTER			        = "FilterTx";
	static final String TRANSFORMATION_TYPE_ROUTER			        = "RouterTx";
	static final String TRANSFORMATION_TYPE_NORMALIZER		        = "NormalizerTx";
	static final String TRANSFORMATION_TYPE_SOURCE			        = "SourceTx";
	static final String TRANSFORMATION_TYPE_TARGET			        = "TargetTx";
	static final String TRANSFORMATION_TYPE_LOOKUP			        = "LookupTx";
	static final String TRANSFORMATION_TYPE_SEQUENCE		        = "SequenceTx";
	static final String TRANSFORMATION_TYPE_UPDATE_STRATEGY         = "UpdateStrategyTx";	
	static final String TRANSFORMATION_TYPE_RANK			        = "RankTx";
	static final String TRANSFORMATION_TYPE_SORTER			        = "SorterTx";
	static final String TRANSFORMATION_TYPE_SQL				        = "SqlTx";
	/**
	 * The value differs from the word in the constant name. Use the string exactly as it stands.
	 */
	static final String TRANSFORMATION_TYPE_DATAMASKING			    = "IDMTx";
	static final String TRANSFORMATION_TYPE_UNION            		= "UnionTx";
	static final String TRANSFORMATION_TYPE_INPUT           		= "MappletInputTx";
	static final String TRANSFORMATION_TYPE_OUTPUT          		= "MappletOutputTx";
	static final String TRANSFORMATION_TYPE_MAPPLET		            = "MappletTx";
	static final String TRANSFORMATION_TYPE_CUSTOMDATA              = "CustomDataTx";
	static final String TRANSFORMATION_TYPE_JAVA		            = "JavaTx";
	static final String TRANSFORMATION_TYPE_EXCEPTION              = "ExceptionTx";
	static final String TRANSFORMATION_TYPE_WINDOW                  = "WindowTx";
	static final String TRANSFORMATION_TYPE_WEIGHTBASEDANALYSER     = "WeightBasedAnalyserTx";
	static final String TRANSFORMATION_TYPE_TOKENSTANDARDISER       = "TokenStandardiserTx";
	static final String TRANSFORMATION_TYPE_LABELER                 = "LabelerTx";
	static final String TRANSFORMATION_TYPE_CASECONVERTER           = "CaseConverterTx";
	static final String TRANSFORMATION_TYPE_STRINGDISTANCE          = "StringDistanceTx";
	static final String TRANSFORMATION_TYPE_CONSOLIDATION           = "ConsolidationTx";
	
	/**
	 * The constant is named for key generation, but its value is "GroupTx". A type read as
	 * "GroupTx" therefore counts as this constant.
	 */
	static final String TRANSFORMATION_TYPE_KEYGEN                  = "GroupTx";
	/**
	 * This name has no TYPE_ segment, unlike its neighbours. Code that refers to it must use the
	 * name as written.
	 */
	static final String TRANSFORMATION_EXTERNALCALL                 = "ExternalCallTx";
	static final String TRANSFORMATION_TYPE_MERGE                   = "MergeTx";


	// Key Types
	static final int KEY_TYPE_NONE								= 0x00;
	/**
	 * PRIMARY (0x01) and FOREIGN (0x02) are separate bits. If they are combined with OR, 0x01 |
	 * 0x02 gives 0x03, and each bit can still be tested with a bitwise AND. NONE is zero and has
	 * no bit of its own, so it can only be checked by equality.
	 */
	static final int KEY_TYPE_PRIMARY							= 0x01;
	static final int KEY_TYPE_FOREIGN							= 0x02;

	// Key Type Values
	static final String KEY_TYPE_PRIMARY_GENERATED_KEY        = "PRIMARY/GENERATED KEY";
	static final String KEY_TYPE_NOT_KEY                      = "NOT A KEY";
	static final String KEY_TYPE_PRIMARY_KEY                  = "PRIMARY KEY";
	static final String KEY_TYPE_FOREIGN_KEY                  = "FOREIGN KEY";
	/**
	 * The text key values are whole strings, so "PRIMARY/FOREIGN KEY" is its own value. It is not
	 * built from the primary and foreign strings above it.
	 */
	static final String KEY_TYPE_PRIMARY_FOREIGN_KEY          = "PRIMARY/FOREIGN KEY";
	static final String KEY_TYPE_PEOPLESOFT_KEY               = "PEOPLESOFT KEY";

	// Booleans 
	static final String BOOLEAN_YES               = "YES";
	static final String BOOLEAN_NO                = "NO";
	/**
	 * Each truth value has three spellings: YES/NO, TRUE/FALSE and the digits 1/0. A check that
	 * should accept every form has to test all three.
	 */
	static final String BOOLEAN_TRUE              = "TRUE";
	static final String BOOLEAN_FALSE             = "FALSE";
	static final String BOOLEAN_LOGICAL_TRUE      = "1";
	static final String BOOLEAN_LOGICAL_FALSE     = "0";


	// Nullable Type
	static final String NULLABLE_TYPE_NULL      = "NULL";
	/**
	 * NOTNULL is one word with no space, which is not how the key type values are written.
	 */
	static final String NULLABLE_TYPE_NOTNULL   = "NOTNULL";



	// Attributes
	static final String a_ALL_NAME 			= "name";
	static final String a_ALL_PHYSICALNAME 	= "physicalName";
	static final String a_ALL_BODY            = "body";
	static final String a_ALL_TYPE            = "type";
	/**
	 * a_ALL_TYPE and a_ALL_DATATYPE both hold "type". Reading either one looks up the same
	 * attribute, so the two cannot tell a data type apart from any other type attribute.
	 */
	static final String a_ALL_DATATYPE        = "type";
	static final String a_ALL_PRECISION       = "precision";
	static final String a_ALL_SCALE           = "scale";
	/**
	 * The value is "defaults", in the plural, which does not match the singular constant name.
	 */
	static final String a_ALL_DEFAULTVALUE    = "defaults";
	static final String a_ALL_TRANSFORATION	= "transformation";
	static final String a_ALL_EXPRESSION	= "expression";
	static final String a_ALL_SORTEDINPUT        = "sortedInput";
	static final String a_ALL_FEATURE			= "feature";
	static final String A_ALL_COLUMN			= "column";
	/**
	 * These two names start with an upper-case A, unlike the a_ names around them. References must
	 * use that exact case.
	 */
	static final String A_ALL_RECORDINSTANCE	= "recordInstance";
	static final String a_ALL_RECORD			= "record";
	static final String a_ALL_STRUCTURALFEATURE = "structuralFeature";
	static final String a_ALL_MAPPLET			= "mapplet";
	static final String a_ALL_MAPPING			= "mapping";
	static final String a_ALL_CONDITION			= "condition";
	static final String a_ALL_DSO               = "dso";
	static final String a_ALL_FIELDTYPE         = "fieldType";
	static final String a_ALL_SRCREF            = "srcRef";//which field serves the definition of the object given
	static final String a_ALL_TABLEDEFINITIONS  = "tableDefinitions";


	// TransformField Attribute Values
	static final String a_TRANSFORMFIELD_ISSORTKEY		= "sortKey";    
	/**
	 * This sits next to the sort key flag under the TransformField heading.
	 */
	static final String a_TRANSFORMFIELD_ASCENDING      	= "ascending";



	//when the TransformFields use InputFields and OutputFields they need not to have a name (these fields use connectors to denote input output relation)
	static final String a_TRANSFORMFIELD_INPUT			= "input";
	static final String a_TRANSFORMFIELD_OUTPUT			= "output";
	static final String a_TRANSFORMFIELD_VARIABLE         = "variable"; 
	
	//connection field type
	static final String a_TRANSFORMFIELD_CONNECTIONNAME   = "connectionName";

	
	// IMX Attributes
	static final String a_IMX_ID = "imx:id";
	/**
	 * These names include their namespace prefix, so they match only attributes written with
	 * exactly that prefix. xsi:type is the XML Schema instance attribute that gives an element's
	 * type.
	 */
	static final String a_IMX_IDREF = "imx:idref";
	static final String a_XSI_TYPE = "xsi:type";
	
	// Element
	static final String e_gTRANSFORMATIONS = "transformations";
	/**
	 * The names under this heading are lower camel case and mostly plural. The element names
	 * further down start with a capital letter.
	 */
	static final String e_gANNOTATIONS = "annotations";
	static final String e_gCONTENTS                = "contents";
	static final String e_gDEFAULTCONFIGS          = "defaultConfigs";
	static final String e_gFEATURES                = "features";
	static final String e_gOWNEDCAPABILITYTYPES    = "ownedCapabilityTypes";
	static final String e_gRELATIONALFIELDS        = "relationalFields";
	static final String e_gCOLUMNS                 = "columns";
	static final String e_gTASKINSTANCES                 = "taskInstances";
	static final String e_gCOLUMNTOINTERFACEMAP          = "columnToInterfaceMap";
	static final String e_gFILEDEFINITIONS               = "fileDefinitions";
	static final String e_gPORTS               = "ports";
	

	//DSO Element
	static final String e_DSORUNTIMECONFIG = "DSORuntimeConfig";

	// Element
	static final String e_ABSTRACTTRANSFORMATION = "AbstractTransformation";
	static final String e_ANNOTATION = "Annotation";
	static final String e_IOBJECT = "IObject";
	
	/**
	 * This entry and anonymousTask start in lower case, unlike the capitalised element names
	 * around them.
	 */
	static final String e_ANONYMOUSDSO = "anonymousDso";
	static final String e_STRUCTURALFEATURE = "StructuralFeature";

	static final String e_COMPLEXTYPE = "ComplexType";
	static final String e_RELATIONALFIELD = "RelationalField";
	static final String e_COLUMN = "Column";
	static final String e_FLATBYTECOLUMN = "FlatByteColumn";
	static final String e_TASKINSTANCE = "TaskInstance";
	static final String e_ANONYMOUSTASK = "anonymousTask";
	static final String e_COLUMNFEATURE = "ColumnFeature";
	static final String e_FLATBYTEDEFINITION = "FlatByteDefinition";
	static final String e_INSTANCE = "Instance";
	/**
	 * The project and folder element names include their prefix. A lookup by local name alone
	 * would not match these strings.
	 */
	static final String e_PROJECT = "project:Project";
	static final String e_FOLDER = "folder:Folder";
	

}
