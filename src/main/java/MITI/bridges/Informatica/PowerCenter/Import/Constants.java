/*
 * Keeps, in one class, the fixed strings and numbers that the import code in this package shares:
 * tag and key names, type and role values, package and thread names, and a few limits. No methods
 * or state are defined here. Every field is static, and every field except PARAMETER_TAGS is
 * final. Only the class and PARAMETER_TAGS are public, so code outside this package can reach
 * PARAMETER_TAGS and none of the other fields. Most values are literals and therefore compile-time
 * constants, so javac copies them into the classes that use them, and changing one means
 * recompiling those classes too.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import java.util.Arrays;
import java.util.List;

/**
 * Never instantiated in the shown code and has no instance members, so all access goes through the
 * static fields by class name.
 */
public class Constants {

	/**
	 * Built with String.valueOf at class initialisation, not from a literal, so neither value is a
	 * compile-time constant; other classes read them at run time instead of inlining them, and
	 * they can be compared to other strings only with equals.
	 */
	final static String FIXED_WIDTH_FILE_DESCRIPTOR_STR = String.valueOf(326);
	final static String DELIMITED_FILE_DESCRIPTOR_STR = String.valueOf(325);
	
	/**
	 * A one-character prefix, so a startsWith test with it matches "$X" and also "$$X"; telling
	 * those apart needs a check past the first character.
	 */
	final static String MITI_SESSION_PARAMETER_PREFIX = "$";
	
	/**
	 * Dotted form like PROPERTY_USAGE_OPTIONAL below, but the part before the dot differs, so a
	 * startsWith(PROPERTY_USAGE_INFA) test does not match this value.
	 */
	final static String UDP_BRIDGE_FLAT_FILE_USAGE = "FlatFile.OPTIONAL";
	
	/**
	 * Contains a space and mixed case, so it never equals a_ALL_FLATFILE or e_FLATFILE
	 * ("FLATFILE") under String.equals.
	 */
	final static String DB_TYPE_FLAT_FILE = "Flat File";
	/**
	 * The two connection type values are upper case, so a case-sensitive comparison with
	 * "Relational" fails.
	 */
	final static String DB_CONNECTION_TYPE_RELATION = "RELATIONAL";
	final static String DB_CONNECTION_TYPE_APPLICATION = "APPLICATION";


	/**
	 * Each UDP_NAME_* value here is the same string as a PARAM_NAME_* value further down, for
	 * example "SqlFilter" in both, so a list built from one set still matches names from the other
	 * under equals; changing one of a pair without the other breaks that match.
	 */
	final static String UDP_NAME_SQL_FILTER = "SqlFilter";
	final static String UDP_NAME_SQL_QUERY = "SqlQuery";
	final static String UDP_NAME_TABLENAME = "TableName";
	final static String UDP_NAME_FILENAME = "FileName";
	final static String UDP_NAME_CONNECTION_ATTRIBUTES = "ConnectionAttributes";
	final static String UDP_NAME_SQL_PREQUERY = "SqlPreQuery";
	final static String UDP_NAME_SQL_POSTQUERY = "SqlPostQuery";
	
	/**
	 * Of these eleven values, "FileName" is the only one absent from PARAMETER_TAGS, so
	 * PARAMETER_TAGS.contains(PARAM_NAME_FILENAME) is false while the other ten, by value, give
	 * true.
	 */
	final static String PARAM_NAME_SQLQUERY = "SqlQuery";
	final static String PARAM_NAME_SQLFILTER = "SqlFilter";
	final static String PARAM_NAME_TABLENAME = "TableName";
	final static String PARAM_NAME_FILENAME = "FileName";
	/**
	 * PRESQLQUERY and POSTSQLQUERY carry the same strings as UDP_NAME_SQL_PREQUERY and
	 * UDP_NAME_SQL_POSTQUERY; the names differ only in word order, so either name finds the same
	 * list entry.
	 */
	final static String PARAM_NAME_PRESQLQUERY = "SqlPreQuery";
	final static String PARAM_NAME_POSTSQLQUERY = "SqlPostQuery";
	final static String PARAM_NAME_CONNECTION_ATTRIBUTES = "ConnectionAttributes";
	/**
	 * "Connection", "Query", "SchemaName" and "SQName" have no UDP_NAME_* twin, so they appear in
	 * PARAMETER_TAGS only through these PARAM_NAME_* fields.
	 */
	final static String PARAM_NAME_CONNECTION = "Connection";
	final static String PARAM_NAME_PARSINGQUERY = "Query";
	final static String PARAM_NAME_SCHEMA = "SchemaName";
	static final String PARAM_NAME_SQNAME = "SQName";
	/**
	 * Plain labels; Java does not require thread names to be unique, so any number of threads can
	 * carry the same one.
	 */
	static final String THREAD_MODELSAVER_NAME = "Saver thread";
	static final String THREAD_WORKER_NAME = "Worker thread";

	/**
	 * Ten entries, in this order: the seven PARAM_NAME values for query, filter, table name,
	 * connection, parsing query, schema and SQ name, then three UDP_NAME values. Arrays.asList
	 * returns a fixed-size list, so add or remove throws UnsupportedOperationException. contains
	 * uses equals, so the lookup is case-sensitive: "sqlquery" is not found while "SqlQuery" is.
	 */
	public static List<String> PARAMETER_TAGS = Arrays.asList(
		PARAM_NAME_SQLQUERY, PARAM_NAME_SQLFILTER, PARAM_NAME_TABLENAME, PARAM_NAME_CONNECTION, PARAM_NAME_PARSINGQUERY
		, PARAM_NAME_SCHEMA, PARAM_NAME_SQNAME, UDP_NAME_CONNECTION_ATTRIBUTES, UDP_NAME_SQL_PREQUERY, UDP_NAME_SQL_POSTQUERY);

	/**
	 * Three short mixed-case names used as a group for flat-file fields; "Length" differs in case
	 * from a_SOURCEFIELD_LENGTH ("LENGTH"), so the two never compare equal.
	 */
	final static String UDP_BRIDGE_FLAT_FILE_PICTURE = "Format";
	final static String UDP_BRIDGE_FLAT_FILE_PADDING = "Padding";
	final static String UDP_BRIDGE_FLAT_FILE_LENGTH = "Length";

	/**
	 * Eight package names, one per kind of object (sources, targets, transformations, mapplets,
	 * mappings, sessions, worklets, workflows). The plural spelling differs from the upper-case
	 * singular e_* values such as e_SOURCE, so they cannot stand in for one another.
	 */
	final static String PACKAGE_NAME_SOURCES = "Sources";
	final static String PACKAGE_NAME_TARGETS = "Targets";
	final static String PACKAGE_NAME_TRANSFORMATIONS = "Transformations";
	final static String PACKAGE_NAME_MAPPLETS = "Mapplets";
	final static String PACKAGE_NAME_MAPPINGS = "Mappings";
	final static String PACKAGE_NAME_SESSIONS = "Sessions";
	final static String PACKAGE_NAME_WORKLETS = "Worklets";
	final static String PACKAGE_NAME_WORKFLOWS = "Workflows";
	
	/**
	 * A name with spaces and mixed case; any lookup by this name has to match it character for
	 * character.
	 */
	final static String INTERNAL_STORE = "Internal PowerCenter Repository Store";
	/**
	 * PROPERTY_USAGE_OPTIONAL equals this value plus ".OPTIONAL", so a
	 * startsWith(PROPERTY_USAGE_INFA) test is true for both, and telling them apart needs equals.
	 */
	final static String PROPERTY_USAGE_INFA = "INFA";
	final static String PROPERTY_USAGE_OPTIONAL = "INFA.OPTIONAL";
	/**
	 * A bare file name with no directory part; whatever opens it decides the directory it is
	 * resolved against.
	 */
	final static String DEFAULT_PARAMETERS_FILE = "parameters.prm";
	/**
	 * Upper case with a space inside, so a lookup that trims or splits on spaces no longer matches
	 * it.
	 */
	final static String FILEDIRECTORY_PARAMETERS = "FILEDIRECTORY PARAMETERS";
	
	/**
	 * GROUP_TYPE_OUTPUT and GROUP_TYPE_INPUT have the same values as PORT_TYPE_OUTPUT and
	 * PORT_TYPE_INPUT, so a string alone cannot show whether it came from a group or a port; the
	 * caller's context has to decide.
	 */
	final static String GROUP_TYPE_OUTPUT= "OUTPUT";
	final static String GROUP_TYPE_INPUT = "INPUT";
	final static String GROUP_TYPE_DEFAULT= "DEFAULT";

	final static String PORT_TYPE_OUTPUT = "OUTPUT";
	final static String PORT_TYPE_INPUT = "INPUT";
	/**
	 * The only port type here with a space in it; it must be matched whole, since a split on
	 * spaces would give "LOCAL" and "VARIABLE".
	 */
	final static String PORT_TYPE_LOCAL_VARIABLE = "LOCAL VARIABLE";
	final static String PORT_TYPE_LOOKUP = "LOOKUP";
	final static String PORT_TYPE_RETURN = "RETURN";
	final static String PORT_TYPE_MASTER = "MASTER";

	/**
	 * Upper-case token, separate from the e_* and a_* values; no other constant shares it.
	 */
	final static String SOURCE_FIELD_TYPE_GRPITEM = "GRPITEM";

	/**
	 * Upper-case port names; a case-sensitive check against "nextval" fails.
	 */
	final static String PORT_NAME_SEQUENCE_CURRVAL= "CURRVAL";
	final static String PORT_NAME_SEQUENCE_NEXTVAL= "NEXTVAL";
	
	/**
	 * Mixed case with a space, unlike the upper-case a_* keys, so it must be compared exactly as
	 * written.
	 */
	final static String TABLEATTRIBUTE_DATEFORMAT= "Datetime Format";
	
	/**
	 * Display-style names with spaces and mixed case. Every value differs from the others, so each
	 * exact match picks out one type. The column alignment has no effect on the values.
	 */
	final static String TRANSFORMATION_TYPE_EXPRESSION				  = "Expression";
	final static String TRANSFORMATION_TYPE_MAPPLET                   = "Mapplet";
	final static String TRANSFORMATION_TYPE_JOINER                    = "Joiner";
	final static String TRANSFORMATION_TYPE_AGGREGATOR                = "Aggregator";
	final static String TRANSFORMATION_TYPE_FILTER                    = "Filter";
	final static String TRANSFORMATION_TYPE_ROUTER                    = "Router";
	/**
	 * Four source-qualifier values differ only in their prefix words, so a test such as
	 * endsWith("Source Qualifier") matches three of them ("App Multi-Group Source Qualifier" ends
	 * with "Qualifier" too), while equals tells each apart.
	 */
	final static String TRANSFORMATION_TYPE_SOURCE_QUALIFIER          = "Source Qualifier";
	final static String TRANSFORMATION_TYPE_APP_SOURCE_QUALIFIER      = "Application Source Qualifier";
	final static String TRANSFORMATION_TYPE_APP_MG_SOURCE_QUALIFIER   = "App Multi-Group Source Qualifier";
	final static String TRANSFORMATION_TYPE_XML_SOURCE_QUALIFIER      = "XML Source Qualifier";
	final static String TRANSFORMATION_TYPE_NORMALIZER                = "Normalizer";
	/**
	 * "Source Definition" and "Target Definition" sit in this list beside the real transformation
	 * kinds, so code that walks these values treats sources and targets as types like any other.
	 */
	final static String TRANSFORMATION_TYPE_SOURCE                    = "Source Definition";
	final static String TRANSFORMATION_TYPE_TARGET                    = "Target Definition";
	final static String TRANSFORMATION_TYPE_LOOKUP                    = "Lookup Procedure";
	final static String TRANSFORMATION_TYPE_INPUT                     = "Input Transformation";
	final static String TRANSFORMATION_TYPE_OUTPUT                    = "Output Transformation";
	final static String TRANSFORMATION_TYPE_SEQUENCE                  = "Sequence";
	final static String TRANSFORMATION_TYPE_UPDATE_STRATEGY           = "Update Strategy";
	final static String TRANSFORMATION_TYPE_RANK                      = "Rank";
	final static String TRANSFORMATION_TYPE_SORTER                    = "Sorter";              
	final static String TRANSFORMATION_TYPE_CUSTOM                    = "Custom Transformation";
	final static String TRANSFORMATION_TYPE_STORED_PROCEDURE          = "Stored Procedure";
	final static String TRANSFORMATION_TYPE_SQL                       = "SQL Transform";
	final static String TRANSFORMATION_TYPE_EXTERNAL_PROCEDURE        = "External Procedure";
	
	/**
	 * Template names, separate from the TRANSFORMATION_TYPE_* values; the second field's name is
	 * spelled TEMPTATE and must be referenced that way.
	 */
	final static String TRANSFORMATION_TEMPLATE_WEBSERVICES = "WebServices Consumer";
	final static String TRANSFORMATION_TEMPTATE_FLEXIBLE_TARGET_KEY = "Flexible Target Key Transformation";
	
	/**
	 * Three int codes, 0 to 2, next to the string forms below; none of the code in this class maps
	 * one form to the other.
	 */
	final static int KEY_TYPE_NONE = 0;
	final static int KEY_TYPE_PRIMARY = 1;
	final static int KEY_TYPE_FOREIGN = 2;
	/**
	 * Six key strings; three have a slash inside ("PRIMARY/GENERATED KEY", "PRIMARY/FOREIGN KEY"),
	 * so a check for "PRIMARY KEY" with equals does not match either slash form, while a
	 * contains("PRIMARY") check matches three values.
	 */
	final static String KEY_TYPE_PRIMARY_GENERATED_KEY = "PRIMARY/GENERATED KEY";
	final static String KEY_TYPE_NOT_KEY = "NOT A KEY";
	final static String KEY_TYPE_PRIMARY_KEY= "PRIMARY KEY";
	final static String KEY_TYPE_FOREIGN_KEY= "FOREIGN KEY";
	final static String KEY_TYPE_PRIMARY_FOREIGN_KEY= "PRIMARY/FOREIGN KEY";
	final static String KEY_TYPE_PEOPLESOFT_KEY= "PEOPLESOFT KEY";
	
	/**
	 * Upper-case words; String.equals is case-sensitive, so "Yes" or "true" matches none of these
	 * unless compared with equalsIgnoreCase.
	 */
	final static String BOOLEAN_YES = "YES";
	final static String BOOLEAN_NO="NO";
	final static String BOOLEAN_TRUE = "TRUE";
	final static String BOOLEAN_FALSE="FALSE";
	
	/**
	 * "NOTNULL" has no space or underscore, so "NOT NULL" does not equal it.
	 */
	final static String NULLABLE_TYPE_NULL="NULL";
	final static String NULLABLE_TYPE_NOTNULL = "NOTNULL";

	/**
	 * The first field is a key name; the six after it are the values listed for that key, each
	 * upper case.
	 */
	final static String INFA_DIMENTIONAL_ROLE = "DimensionalRoleType";
	final static String INFA_DIMENTIONAL_ROLE_UNDEFINED = "UNDEFINED";
	final static String INFA_DIMENTIONAL_ROLE_FACT = "FACT";
	final static String INFA_DIMENTIONAL_ROLE_DIMENSION = "DIMENSION";
	final static String INFA_DIMENTIONAL_ROLE_OUTRIGGER= "OUTRIGGER";
	final static String INFA_DIMENTIONAL_ROLE_BRIDGE= "BRIDGE";
	/**
	 * The field is named HIERARCHY but its value is "HIERARCHY_NAVIGATION", so matching must use
	 * the value, not the field name.
	 */
	final static String INFA_DIMENTIONAL_ROLE_HIERARCHY="HIERARCHY_NAVIGATION";

	/**
	 * Key name followed by four values: "FIXED" and three "TYPE_n" forms, with n from 1 to 3.
	 */
	final static String INFA_DIMENTIONAL_TYPE = "DimensionalType";
	final static String INFA_DIMENTIONAL_TYPE_FIXED = "FIXED";
	final static String INFA_DIMENTIONAL_TYPE_TYPE_1= "TYPE_1";
	final static String INFA_DIMENTIONAL_TYPE_TYPE_2= "TYPE_2";
	final static String INFA_DIMENTIONAL_TYPE_TYPE_3= "TYPE_3";
	
	/**
	 * Two upper-case type words; a case-sensitive test with "Numeric" fails.
	 */
	final static String METADATAEXTENSION_TYPE_NUMERIC = "NUMERIC";
	final static String METADATAEXTENSION_TYPE_BOOLEAN = "BOOLEAN";
	
	/**
	 * "Is Valid" with a space and mixed case differs from a_ALL_ISVALID ("ISVALID"), so the two
	 * are not interchangeable.
	 */
	final static String UDP_IS_VALID = "Is Valid";
	
	/**
	 * Equal to 10 × 1024 × 1024; the type is int, so the value fits with room to spare below
	 * Integer.MAX_VALUE.
	 */
	final static int MAX_STRING_LEN = 10485760;

	/**
	 * The only short field; -999 fits the short range of -32768 to 32767, and in a comparison with
	 * an int it is widened to int before the test.
	 */
	final static short  NO_ATTR                                              = -999;
	/**
	 * The a_ALL_* values are upper-case names with no owner prefix; several repeat values found
	 * among the group-specific a_* and e_* fields below.
	 */
	final static String a_ALL_BUSINESSNAME                                   = "BUSINESSNAME";
	final static String a_ALL_COMMENTS                                       = "COMMENTS";
	final static String a_ALL_DATABASETYPE                                   = "DATABASETYPE";
	final static String a_ALL_DATATYPE                                       = "DATATYPE";
	final static String a_ALL_DBDNAME                                        = "DBDNAME";
	final static String a_ALL_DEFAULTVALUE                                   = "DEFAULTVALUE";
	final static String a_ALL_DESCRIPTION                                    = "DESCRIPTION";
	final static String a_ALL_DSQINSTNAME                                    = "DSQINSTNAME";
	final static String a_ALL_EXPRESSION                                     = "EXPRESSION";
	final static String a_ALL_FIELDNUMBER                                    = "FIELDNUMBER";
	final static String a_ALL_FIELDTYPE                                      = "FIELDTYPE";
	/**
	 * Same value as e_FLATFILE, so a string "FLATFILE" alone cannot show which of the two
	 * constants it stands for.
	 */
	final static String a_ALL_FLATFILE                                       = "FLATFILE";
	final static String a_ALL_FROMINSTANCE                                   = "FROMINSTANCE";
	final static String a_ALL_FROMINSTANCETYPE                               = "FROMINSTANCETYPE";
	/**
	 * Same value as e_GROUP; as with FLATFILE, only the calling code knows which meaning applies.
	 */
	final static String a_ALL_GROUP                                          = "GROUP";
	final static String a_ALL_ISVALID                                        = "ISVALID";
	final static String a_ALL_KEYTYPE                                        = "KEYTYPE";
	final static String a_ALL_NAME                                           = "NAME";
	final static String a_ALL_NULLABLE                                       = "NULLABLE";
	final static String a_ALL_ORDER                                          = "ORDER";
	final static String a_ALL_PARENT                                         = "PARENT";
	/**
	 * Uses an underscore, unlike most a_ALL_* values such as "FROMINSTANCETYPE", so the separator
	 * must be kept when comparing.
	 */
	final static String a_ALL_PARENT_TYPE                                    = "PARENT_TYPE";
	final static String a_ALL_PICTURETEXT                                    = "PICTURETEXT";
	final static String a_ALL_PRECISION                                      = "PRECISION";
	final static String a_ALL_REFERENCEDDBD                                  = "REFERENCEDDBD";
	final static String a_ALL_REFERENCEDFIELD                                = "REFERENCEDFIELD";
	final static String a_ALL_REFERENCEDTABLE                                = "REFERENCEDTABLE";
	final static String a_ALL_REFOBJECTNAME                                  = "REFOBJECTNAME";
	/**
	 * a_ALL_REUSABLE and a_REUSABLE further down hold the same "REUSABLE" string; either name
	 * gives the same match.
	 */
	final static String a_ALL_REUSABLE                                       = "REUSABLE";
	final static String a_ALL_SCALE                                          = "SCALE";
	final static String a_ALL_SINSTANCENAME                                  = "SINSTANCENAME";
	final static String a_ALL_TOINSTANCE                                     = "TOINSTANCE";
	final static String a_ALL_TOINSTANCETYPE                                 = "TOINSTANCETYPE";
	/**
	 * "TRANSFORMATIONTYPE" has no underscore, while a_INSTANCE_TRANSFORMATION_TYPE is
	 * "TRANSFORMATION_TYPE"; the two strings are not equal, so each must be used where its own
	 * spelling is expected.
	 */
	final static String a_ALL_TRANSFORMATIONTYPE                             = "TRANSFORMATIONTYPE";
	final static String a_ALL_TYPE                                           = "TYPE";
	final static String a_ALL_VALUE                                          = "VALUE";
	final static String a_ALL_VERSIONNUMBER                                  = "VERSIONNUMBER";
	/**
	 * Six upper-case names; CNXREFNAME is a short form, and none of them repeats a value from the
	 * a_ALL_* set.
	 */
	final static String a_CONNECTIONREFERENCE_CNXREFNAME                     = "CNXREFNAME";
	final static String a_CONNECTIONREFERENCE_CONNECTIONNAME                 = "CONNECTIONNAME";
	final static String a_CONNECTIONREFERENCE_CONNECTIONNUMBER               = "CONNECTIONNUMBER";
	final static String a_CONNECTIONREFERENCE_CONNECTIONSUBTYPE              = "CONNECTIONSUBTYPE";
	final static String a_CONNECTIONREFERENCE_CONNECTIONTYPE                 = "CONNECTIONTYPE";
	final static String a_CONNECTIONREFERENCE_VARIABLE                       = "VARIABLE";
	final static String a_CONNECTOR_FROMFIELD                                = "FROMFIELD";
	final static String a_CONNECTOR_TOFIELD                                  = "TOFIELD";
	final static String a_FIELDDEPENDENCY_INPUTFIELD                         = "INPUTFIELD";
	final static String a_FIELDDEPENDENCY_OUTPUTFIELD                        = "OUTPUTFIELD";
	/**
	 * "CODEPAGE" here has the same value as a_REPOSITORY_CODEPAGE; either name yields the same
	 * string.
	 */
	final static String a_FLATFILE_CODEPAGE                                  = "CODEPAGE";
	final static String a_FLATFILE_CONSECDELIMITERSASONE                     = "CONSECDELIMITERSASONE";
	final static String a_FLATFILE_DELIMITED                                 = "DELIMITED";
	final static String a_FLATFILE_DELIMITERS                                = "DELIMITERS";
	final static String a_FLATFILE_DELIMITERS_IN_BINARY                      = "DELIMITERS_IN_BINARY";
	final static String a_FLATFILE_ESCAPE_CHARACTER                          = "ESCAPE_CHARACTER";
	final static String a_FLATFILE_FILENAME                                  = "FILENAME";
	final static String a_FLATFILE_FILETYPE                                  = "FILETYPE";
	final static String a_FLATFILE_KEEPESCAPECHAR                            = "KEEPESCAPECHAR";
	final static String a_FLATFILE_LINESEQUENTIAL                            = "LINESEQUENTIAL";
	final static String a_FLATFILE_NULL_CHARACTER                            = "NULL_CHARACTER";
	final static String a_FLATFILE_NULLCHARTYPE                              = "NULLCHARTYPE";
	final static String a_FLATFILE_PADBYTES                                  = "PADBYTES";
	final static String a_FLATFILE_QUOTE_CHARACTER                           = "QUOTE_CHARACTER";
	final static String a_FLATFILE_REPEATABLE                                = "REPEATABLE";
	final static String a_FLATFILE_SHIFTSENSITIVEDATA                        = "SHIFTSENSITIVEDATA";
	final static String a_FLATFILE_SKIPLEADINGBYTES                          = "SKIPLEADINGBYTES";
	final static String a_FLATFILE_SKIPROWS                                  = "SKIPROWS";
	final static String a_FLATFILE_SKIPTRAILINGBYTES                         = "SKIPTRAILINGBYTES";
	final static String a_FLATFILE_STAGEFILEPERSIST                          = "STAGEFILEPERSIST";
	final static String a_FLATFILE_STAGEFILEREINIT                           = "STAGEFILEREINIT";
	final static String a_FLATFILE_STRIPTRAILINGBLANKS                       = "STRIPTRAILINGBLANKS";
	final static String a_FOLDER_OWNER                                       = "OWNER";
	final static String a_FOLDER_PERMISSIONS                                 = "PERMISSIONS";
	final static String a_FOLDER_SHARED                                      = "SHARED";
	final static String a_FOLDER_UUID                                        = "UUID";
	/**
	 * ASSOCIATED_DSQ and ASSOCIATED_DSQ_TYPE differ only by the suffix, so a startsWith test on
	 * the first matches both.
	 */
	final static String a_INSTANCE_ASSOCIATED_DSQ                            = "ASSOCIATED_DSQ";
	final static String a_INSTANCE_ASSOCIATED_DSQ_TYPE                       = "ASSOCIATED_DSQ_TYPE";
	/**
	 * "TRANSFORMATION_NAME" with an underscore differs from
	 * a_SESSTRANSFORMATIONINST_TRANSFORMATIONNAME ("TRANSFORMATIONNAME"), so the two names are not
	 * interchangeable.
	 */
	final static String a_INSTANCE_TRANSFORMATION_NAME                       = "TRANSFORMATION_NAME";
	final static String a_INSTANCE_TRANSFORMATION_TYPE                       = "TRANSFORMATION_TYPE";
	/**
	 * ENDRANGE and STARTRANGE bracket a range, with SRCINSTANCENAME between them; the field order
	 * here has no effect.
	 */
	final static String a_KEYRANGE_ENDRANGE                                  = "ENDRANGE";
	final static String a_KEYRANGE_SRCINSTANCENAME                           = "SRCINSTANCENAME";
	final static String a_KEYRANGE_STARTRANGE                                = "STARTRANGE";
	final static String a_MAPPINGVARIABLE_ISPARAM                            = "ISPARAM";
	final static String a_MAPPINGVARIABLE_ISEXPRESSIONVARIABLE               = "ISEXPRESSIONVARIABLE";
	final static String a_METADATAEXTENSION_DOMAINNAME                       = "DOMAINNAME";
	final static String a_METADATAEXTENSION_ISCLIENTEDITABLE                 = "ISCLIENTEDITABLE";
	final static String a_METADATAEXTENSION_ISCLIENTVISIBLE                  = "ISCLIENTVISIBLE";
	final static String a_METADATAEXTENSION_ISREUSABLE                       = "ISREUSABLE";
	final static String a_METADATAEXTENSION_ISSHAREREAD                      = "ISSHAREREAD";
	final static String a_METADATAEXTENSION_ISSHAREWRITE                     = "ISSHAREWRITE";
	final static String a_METADATAEXTENSION_MAXLENGTH                        = "MAXLENGTH";
	final static String a_METADATAEXTENSION_VENDORNAME                       = "VENDORNAME";
	/**
	 * "SQL_Query" and "SQL_Mode" are mixed case, unlike nearly all a_* values, so upper-casing a
	 * name before comparing makes it miss these two.
	 */
	final static String a_METADATAEXTENSION_SQLQUERY                         = "SQL_Query";
	final static String a_METADATAEXTENSION_SQLMODE                          = "SQL_Mode";
	/**
	 * The field name is spelled MAKSING; the value "Masking Rules" has a space and mixed case and
	 * must be matched exactly.
	 */
	final static String a_METADATAEXTENSION_MAKSING_RULES                    = "Masking Rules";

	
	/**
	 * The two POWERMART names: CREATION_DATE and REPOSITORY_VERSION, both with underscores.
	 */
	final static String a_POWERMART_CREATION_DATE                            = "CREATION_DATE";
	final static String a_POWERMART_REPOSITORY_VERSION                       = "REPOSITORY_VERSION";
	final static String a_REPOSITORY_CODEPAGE                                = "CODEPAGE";
	final static String a_REPOSITORY_PARENTREPOSITORY                        = "PARENTREPOSITORY";
	/**
	 * "VERSION" differs from a_ALL_VERSIONNUMBER ("VERSIONNUMBER"), so a startsWith("VERSION")
	 * test matches both while equals does not.
	 */
	final static String a_REPOSITORY_VERSION                                 = "VERSION";
	final static String a_REUSABLE                                           = "REUSABLE";
	final static String a_SESSION_MAPPINGNAME                                = "MAPPINGNAME";
	final static String a_SESSION_MAPPINGVERSION                             = "MAPPINGVERSION";
	final static String a_SESSION_SORTORDER                                  = "SORTORDER";
	final static String a_SESSIONEXTENSION_SUBTYPE                           = "SUBTYPE";
	/**
	 * Four upper-case names; "TRANSFORMATIONNAME" here has no underscore, unlike the a_INSTANCE
	 * form.
	 */
	final static String a_SESSTRANSFORMATIONINST_ISREPARTITIONPOINT          = "ISREPARTITIONPOINT";
	final static String a_SESSTRANSFORMATIONINST_PIPELINE                    = "PIPELINE";
	final static String a_SESSTRANSFORMATIONINST_STAGE                       = "STAGE";
	final static String a_SESSTRANSFORMATIONINST_TRANSFORMATIONNAME          = "TRANSFORMATIONNAME";
	/**
	 * Six shortcut names; REFERENCETYPE and OBJECTTYPE are separate strings and neither equals
	 * a_ALL_TYPE ("TYPE").
	 */
	final static String a_SHORTCUT_FOLDERNAME                                = "FOLDERNAME";
	final static String a_SHORTCUT_FOLDERVERSIONNAME                         = "FOLDERVERSIONNAME";
	final static String a_SHORTCUT_OBJECTSUBTYPE                             = "OBJECTSUBTYPE";
	final static String a_SHORTCUT_OBJECTTYPE                                = "OBJECTTYPE";
	final static String a_SHORTCUT_REFERENCETYPE                             = "REFERENCETYPE";
	final static String a_SHORTCUT_REPOSITORYNAME                            = "REPOSITORYNAME";
	/**
	 * DATABASE_SUBTYPE keeps an underscore, while a_CONNECTIONREFERENCE_CONNECTIONSUBTYPE has
	 * none.
	 */
	final static String a_SOURCE_DATABASE_SUBTYPE                            = "DATABASE_SUBTYPE";
	final static String a_SOURCE_IBMCOMP                                     = "IBMCOMP";
	final static String a_SOURCE_OWNERNAME                                   = "OWNERNAME";
	/**
	 * Eleven names; "USAGE" and "USAGE_FLAGS" share a prefix, so startsWith("USAGE") matches both
	 * and equals picks one.
	 */
	final static String a_SOURCEFIELD_HIDDEN                                 = "HIDDEN";
	final static String a_SOURCEFIELD_LENGTH                                 = "LENGTH";
	final static String a_SOURCEFIELD_LEVEL                                  = "LEVEL";
	final static String a_SOURCEFIELD_OCCURS                                 = "OCCURS";
	final static String a_SOURCEFIELD_OFFSET                                 = "OFFSET";
	final static String a_SOURCEFIELD_PHYSICALLENGTH                         = "PHYSICALLENGTH";
	final static String a_SOURCEFIELD_PHYSICALOFFSET                         = "PHYSICALOFFSET";
	final static String a_SOURCEFIELD_REDEFINES                              = "REDEFINES";
	final static String a_SOURCEFIELD_SHIFTSTATE                             = "SHIFTSTATE";
	final static String a_SOURCEFIELD_USAGE                                  = "USAGE";
	final static String a_SOURCEFIELD_USAGE_FLAGS                            = "USAGE_FLAGS";
	/**
	 * STARTTIME is the only upper-case time name in this group.
	 */
	final static String a_STARTOPTIONS_STARTTIME                             = "STARTTIME";
	final static String a_TARGET_CONSTRAINT                                  = "CONSTRAINT";
	final static String a_TARGET_TABLEOPTIONS                                = "TABLEOPTIONS";
	final static String a_TARGET_TABLETYPE                                   = "TABLETYPE";
	final static String a_TARGETINDEX_UNIQUE                                 = "UNIQUE";
	final static String a_TARGETLOADORDER_TARGETINSTANCE                     = "TARGETINSTANCE";
	
	/**
	 * Seven names, two of them long underscore phrases; any typo in these values makes a name
	 * lookup find nothing.
	 */
	final static String a_TASKINSTANCE_ISENABLED                             = "ISENABLED";
	final static String a_TASKINSTANCE_FAIL_PARENT_IF_INSTANCE_DID_NOT_RUN  = "FAIL_PARENT_IF_INSTANCE_DID_NOT_RUN";
	final static String a_TASKINSTANCE_FAIL_PARENT_IF_INSTANCE_FAILS        = "FAIL_PARENT_IF_INSTANCE_FAILS";
	final static String a_TASKINSTANCE_SERVER_OVERRIDE                       = "SERVER_OVERRIDE";
	final static String a_TASKINSTANCE_TASKNAME                              = "TASKNAME";
	final static String a_TASKINSTANCE_TASKTYPE                              = "TASKTYPE";
	final static String a_TASKINSTANCE_TREAT_INPUTLINK_AS_AND                = "TREAT_INPUTLINK_AS_AND";
	/**
	 * Five names, of which REF_DBD_NAME and REF_SOURCE_NAME keep underscores after "REF", as do
	 * the REF_* transform-field names below.
	 */
	final static String a_TRANSFORMATION_ISVSAM_NORMALIZER                   = "ISVSAM_NORMALIZER";
	final static String a_TRANSFORMATION_REF_DBD_NAME                        = "REF_DBD_NAME";
	final static String a_TRANSFORMATION_REF_SOURCE_NAME                     = "REF_SOURCE_NAME";
	final static String a_TRANSFORMATION_TEMPLATEID                          = "TEMPLATEID";
	final static String a_TRANSFORMATION_TEMPLATENAME                        = "TEMPLATENAME";
	/**
	 * Fifteen names; the four REF_* values share a "REF_" prefix, so a startsWith("REF_") test
	 * matches all four.
	 */
	final static String a_TRANSFORMFIELD_EXPRESSION_DESCRIPTION              = "EXPRESSION_DESCRIPTION";
	final static String a_TRANSFORMFIELD_EXPRESSIONTYPE                      = "EXPRESSIONTYPE";
	final static String a_TRANSFORMFIELD_IGNORE_IN_COMPARE                   = "IGNORE_IN_COMPARE";
	final static String a_TRANSFORMFIELD_IGNORE_NULL_INPUTS                  = "IGNORE_NULL_INPUTS";
	final static String a_TRANSFORMFIELD_INPUTGROUP                          = "INPUTGROUP";
	final static String a_TRANSFORMFIELD_ISSORTKEY                           = "ISSORTKEY";
	final static String a_TRANSFORMFIELD_MAPPLETGROUP                        = "MAPPLETGROUP";
	final static String a_TRANSFORMFIELD_OUTPUTGROUP                         = "OUTPUTGROUP";
	final static String a_TRANSFORMFIELD_PORTTYPE                            = "PORTTYPE";
	final static String a_TRANSFORMFIELD_REF_FIELD                           = "REF_FIELD";
	final static String a_TRANSFORMFIELD_REF_INSTANCETYPE                    = "REF_INSTANCETYPE";
	final static String a_TRANSFORMFIELD_REF_SOURCE_FIELD                    = "REF_SOURCE_FIELD";
	final static String a_TRANSFORMFIELD_REF_TRANSFORMATION                  = "REF_TRANSFORMATION";
	final static String a_TRANSFORMFIELD_SEQUENCE_GENERATOR_VALUE            = "SEQUENCE_GENERATOR_VALUE";
	final static String a_TRANSFORMFIELD_SORTDIRECTION                       = "SORTDIRECTION";
	/**
	 * Eight names; ISSERVICE is a prefix of nothing here, while ISRUNNABLESERVICE contains
	 * "SERVICE" at its end, so endsWith("SERVICE") matches both.
	 */
	final static String a_WORKFLOW_ISRUNNABLESERVICE                         = "ISRUNNABLESERVICE";
	final static String a_WORKFLOW_ISSERVICE                                 = "ISSERVICE";
	final static String a_WORKFLOW_REUSABLE_SCHEDULER                        = "REUSABLE_SCHEDULER";
	final static String a_WORKFLOW_SCHEDULERNAME                             = "SCHEDULERNAME";
	final static String a_WORKFLOW_SERVERNAME                                = "SERVERNAME";
	final static String a_WORKFLOW_SUSPEND_ON_ERROR                          = "SUSPEND_ON_ERROR";
	final static String a_WORKFLOW_SUSPENSION_EMAIL                          = "SUSPENSION_EMAIL";
	final static String a_WORKFLOW_TASKS_MUST_RUN_ON_SERVER                  = "TASKS_MUST_RUN_ON_SERVER";
	/**
	 * FROMTASK and TOTASK, with CONDITION beside them.
	 */
	final static String a_WORKFLOWLINK_CONDITION                             = "CONDITION";
	final static String a_WORKFLOWLINK_FROMTASK                              = "FROMTASK";
	final static String a_WORKFLOWLINK_TOTASK                                = "TOTASK";
	/**
	 * ISNULL and ISPERSISTENT; the column alignment differs by a space from the lines above and
	 * has no effect on the values.
	 */
	final static String a_WORKFLOWVARIABLE_ISNULL                             = "ISNULL";
	final static String a_WORKFLOWVARIABLE_ISPERSISTENT                       = "ISPERSISTENT";
	
	/**
	 * The e_* values are upper-case names that mostly equal their field suffix; two of them,
	 * "GROUP" and "FLATFILE", repeat a_ALL_* values.
	 */
	final static String e_ASSOCIATED_SOURCE_INSTANCE                         = "ASSOCIATED_SOURCE_INSTANCE";
	final static String e_ATTRIBUTE                                          = "ATTRIBUTE";
	final static String e_CONFIG                                             = "CONFIG";
	final static String e_CONFIGREFERENCE                                    = "CONFIGREFERENCE";
	final static String e_CONNECTIONREFERENCE                                = "CONNECTIONREFERENCE";
	final static String e_CONNECTOR                                          = "CONNECTOR";
	final static String e_CUSTOM                                             = "CUSTOM";
	final static String e_DAILYFREQUENCY                                     = "DAILYFREQUENCY";
	final static String e_ENDOPTIONS                                         = "ENDOPTIONS"; 
	final static String e_ERPINFO                                            = "ERPINFO";
	final static String e_ERPSRCINFO                                         = "ERPSRCINFO";
	final static String e_FIELDATTRIBUTE                                     = "FIELDATTRIBUTE";
	final static String e_FIELDDEPENDENCY                                    = "FIELDDEPENDENCY";
	final static String e_FILTER                                             = "FILTER";
	final static String e_FLATFILE                                           = "FLATFILE";
	final static String e_FOLDER                                             = "FOLDER";
	final static String e_FOLDERVERSION                                      = "FOLDERVERSION";
	/**
	 * Same value as a_ALL_GROUP; only the calling code can tell which meaning applies.
	 */
	final static String e_GROUP                                              = "GROUP";
	final static String e_HASHKEY                                            = "HASHKEY";
	final static String e_INITPROP                                           = "INITPROP";
	final static String e_INSTANCE                                           = "INSTANCE";
	final static String e_KEYRANGE                                           = "KEYRANGE";
	final static String e_KEYWORD                                            = "KEYWORD";
	final static String e_MAPDEPENDENCY                                      = "MAPDEPENDENCY";
	final static String e_MAPPING                                            = "MAPPING";
	final static String e_MAPPINGVARIABLE                                    = "MAPPINGVARIABLE";
	final static String e_MAPPLET                                            = "MAPPLET";
	final static String e_METADATAEXTENSION                                  = "METADATAEXTENSION";
	final static String e_POWERMART                                          = "POWERMART";
	final static String e_REPEAT                                             = "REPEAT";
	final static String e_REPOSITORY                                         = "REPOSITORY";
	final static String e_SCHEDULEINFO                                       = "SCHEDULEINFO";
	final static String e_SCHEDULEOPTIONS                                    = "SCHEDULEOPTIONS"; 
	final static String e_SCHEDULER                                          = "SCHEDULER";
	final static String e_SESSION                                            = "SESSION";
	final static String e_SESSIONCOMPONENT                                   = "SESSIONCOMPONENT";
	final static String e_SESSIONEXTENSION                                   = "SESSIONEXTENSION";
	/**
	 * SESSTRANSFORMATIONGROUP and SESSTRANSFORMATIONINST share a long common prefix, so only the
	 * suffix separates them.
	 */
	final static String e_SESSTRANSFORMATIONGROUP                            = "SESSTRANSFORMATIONGROUP";
	final static String e_SESSTRANSFORMATIONINST                             = "SESSTRANSFORMATIONINST"; 
	final static String e_SHORTCUT                                           = "SHORTCUT";
	final static String e_SOURCE                                             = "SOURCE";
	final static String e_SOURCEFIELD                                        = "SOURCEFIELD";
	final static String e_TABLEATTRIBUTE                                     = "TABLEATTRIBUTE";
	final static String e_TARGET                                             = "TARGET";
	final static String e_TARGETFIELD                                        = "TARGETFIELD";
	final static String e_TARGETINDEX                                        = "TARGETINDEX";
	final static String e_TARGETINDEXFIELD                                   = "TARGETINDEXFIELD";
	final static String e_TARGETLOADORDER                                    = "TARGETLOADORDER";
	final static String e_TASK                                               = "TASK";
	final static String e_TASKINSTANCE                                       = "TASKINSTANCE";
	final static String e_TRANSFORMATION                                     = "TRANSFORMATION";
	final static String e_TRANSFORMFIELD                                     = "TRANSFORMFIELD";
	/**
	 * TRANSFORMFIELDATTR is a prefix of TRANSFORMFIELDATTRDEF, so startsWith(e_TRANSFORMFIELDATTR)
	 * matches both; equals is needed to tell them apart.
	 */
	final static String e_TRANSFORMFIELDATTR                                 = "TRANSFORMFIELDATTR";
	final static String e_TRANSFORMFIELDATTRDEF                              = "TRANSFORMFIELDATTRDEF";
	final static String e_VALUEPAIR                                          = "VALUEPAIR";
	final static String e_WORKFLOW                                           = "WORKFLOW";
	final static String e_WORKFLOWEVENT                                      = "WORKFLOWEVENT";
	final static String e_WORKFLOWLINK                                       = "WORKFLOWLINK";
	final static String e_WORKFLOWVARIABLE                                   = "WORKFLOWVARIABLE";
	/**
	 * Ends the e_* list; like the rest of this group, the value is the upper-case name after the
	 * prefix.
	 */
	final static String e_WORKLET                                            = "WORKLET";

}
