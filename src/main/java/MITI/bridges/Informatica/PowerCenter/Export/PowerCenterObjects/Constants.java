/*
 * Gathers the fixed strings and numbers that the PowerCenter XML export writes: the document
 * header, element and attribute names, attribute values, transformation attribute names with some
 * default values, and a length limit. Nothing here has behavior. PowerCenterConnector passes these
 * names to printXmlAttribute, PowerCenterCustomTransformation builds table attributes from them,
 * and PowerCenterField clamps precision with the length limit. Several groups reuse the same text,
 * such as "INPUT" as a bridge name, a port type and a group type, so the constant chosen shows
 * intent while the written output is identical.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

/*
 * This class contains string constants for the PowerCenter XML file
 */
public class Constants {
    /**
     * Fallback text for a database definition name, alongside the DBDNAME attribute name below;
     * any code that falls back to it writes the literal word default.
     */
    public static final String DEFAULT_DBD_NAME = "default";

    // Maximum length of any text string handled by Power Center.
    public static final int PowerCentrMaxStringLen = 100 * 1024 * 1024;

    /**
     * Numeric key codes: 0 for no key, 1 for primary and 2 for foreign. They are ints, unlike the
     * text forms such as PRIMARY KEY further down, so code that compares against written output
     * text needs the string constants instead.
     */
    public static int KEY_TYPE_NONE     = 0;
    public static int KEY_TYPE_PRIMARY  = 1;
    public static int KEY_TYPE_FOREIGN  = 2;

    /**
     * Names for transformation sections and sequence outputs on the bridge side. The two sequence
     * names hold the same text as PORT_NAME_SEQUENCE_NEXTVAL and PORT_NAME_SEQUENCE_CURRVAL below,
     * so either pair produces identical output.
     */
    public static final String BRIDGE_TRANSFORMATION_INPUT              = "INPUT";
    public static final String BRIDGE_TRANSFORMATION_OUTPUT             = "OUTPUT";
    public static final String BRIDGE_TRANSFORMATION_VARIABLES          = "VARIABLES";
    public static final String BRIDGE_TRANSFORMATION_SEQUENCE_NEXTVAL   = "NEXTVAL";
    public static final String BRIDGE_TRANSFORMATION_SEQUENCE_CURRVAL   = "CURRVAL";

    // XML Tags
    public static final String PCXML_HEADER                         = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<!DOCTYPE POWERMART SYSTEM \"powrmart.dtd\">";
    /**
     * Element and attribute names of the POWERMART document, each the exact uppercase spelling
     * that is written out. PowerCenterConnector, for one, writes FROMFIELD, FROMINSTANCE,
     * FROMINSTANCETYPE, TOFIELD, TOINSTANCE and TOINSTANCETYPE from this list, and
     * PowerCenterField writes DATATYPE, PRECISION and SCALE. The Java names do not always match
     * the text: PCXML_EXPRESSION_TYPE holds EXPRESSIONTYPE, with no underscore.
     */
    public static final String PCXML_ASSOCIATED_SOURCE_INSTANCE     = "ASSOCIATED_SOURCE_INSTANCE";
    public static final String PCXML_BUSINESSNAME                   = "BUSINESSNAME";
    public static final String PCXML_CODEPAGE                       = "CODEPAGE";
    public static final String PCXML_COMPONENTVERSION               = "COMPONENTVERSION";
    public static final String PCXML_CONNECTOR                      = "CONNECTOR";
    public static final String PCXML_CREATION_DATE                  = "CREATION_DATE";
    public static final String PCXML_DATABASETYPE                   = "DATABASETYPE";
    public static final String PCXML_DATATYPE                       = "DATATYPE";
    public static final String PCXML_DBDNAME                        = "DBDNAME";
    public static final String PCXML_DEFAULTVALUE                   = "DEFAULTVALUE";
    public static final String PCXML_DESCRIPTION                    = "DESCRIPTION";
    public static final String PCXML_DOMAINNAME                     = "DOMAINNAME";
    public static final String PCXML_EXPRESSION                     = "EXPRESSION";
    public static final String PCXML_EXPRESSION_TYPE                = "EXPRESSIONTYPE";
    public static final String PCXML_FIELDDEPENDENCY                = "FIELDDEPENDENCY";
    public static final String PCXML_FIELDNUMBER                    = "FIELDNUMBER";
    public static final String PCXML_FOLDER                         = "FOLDER";
    public static final String PCXML_FOLDERNAME                     = "FOLDERNAME";
    public static final String PCXML_FROMFIELD                      = "FROMFIELD";
    public static final String PCXML_FROMINSTANCE                   = "FROMINSTANCE";
    public static final String PCXML_FROMINSTANCETYPE               = "FROMINSTANCETYPE";
    public static final String PCXML_GROUP                          = "GROUP";
    public static final String PCXML_INPUTFIELD                     = "INPUTFIELD";
    public static final String PCXML_INSTANCE                       = "INSTANCE";
    public static final String PCXML_ISCLIENTEDITABLE               = "ISCLIENTEDITABLE";
    public static final String PCXML_ISCLIENTVISIBLE                = "ISCLIENTVISIBLE";
    public static final String PCXML_ISPARAM                        = "ISPARAM";
    public static final String PCXML_ISREUSABLE                     = "ISREUSABLE";
    public static final String PCXML_ISSHAREREAD                    = "ISSHAREREAD";
    public static final String PCXML_ISSHAREWRITE                   = "ISSHAREWRITE";
    public static final String PCXML_ISSORTKEY                      = "ISSORTKEY";
    public static final String PCXML_ISVALID                        = "ISVALID";
    public static final String PCXML_KEYTYPE                        = "KEYTYPE";
    public static final String PCXML_MAPPING                        = "MAPPING";
    public static final String PCXML_MAPPINGVARIABLE                = "MAPPINGVARIABLE";
    public static final String PCXML_MAPPLET                        = "MAPPLET";
    public static final String PCXML_MAPPLETGROUP                   = "MAPPLETGROUP";
    public static final String PCXML_MAXLENGTH                      = "MAXLENGTH";
    public static final String PCXML_METADATAEXTENSION              = "METADATAEXTENSION";
    public static final String PCXML_NAME                           = "NAME";
    public static final String PCXML_NULLABLE                       = "NULLABLE";
    public static final String PCXML_OBJECTSUBTYPE                  = "OBJECTSUBTYPE";
    public static final String PCXML_OBJECTTYPE                     = "OBJECTTYPE";
    public static final String PCXML_ORDER                          = "ORDER";
    public static final String PCXML_OUTPUTFIELD                    = "OUTPUTFIELD";
    public static final String PCXML_OUTPUTGROUP                    = "OUTPUTGROUP";
    public static final String PCXML_OWNERNAME                      = "OWNERNAME";
    public static final String PCXML_PORTTYPE                       = "PORTTYPE";
    public static final String PCXML_POWERMART                      = "POWERMART";
    public static final String PCXML_PRECISION                      = "PRECISION";
    public static final String PCXML_REF_FIELD                      = "REF_FIELD";
    public static final String PCXML_REFERENCEDDBD                  = "REFERENCEDDBD";
    public static final String PCXML_REFERENCEDFIELD                = "REFERENCEDFIELD";
    public static final String PCXML_REFERENCEDTABLE                = "REFERENCEDTABLE";
    public static final String PCXML_REFERENCETYPE                  = "REFERENCETYPE";
    public static final String PCXML_REF_INSTANCETYPE               = "REF_INSTANCETYPE";
    public static final String PCXML_REFOBJECTNAME                  = "REFOBJECTNAME";
    public static final String PCXML_REPOSITORY                     = "REPOSITORY";
    public static final String PCXML_REPOSITORY_VERSION             = "REPOSITORY_VERSION";
    public static final String PCXML_REPOSITORYNAME                 = "REPOSITORYNAME";
    public static final String PCXML_REUSABLE                       = "REUSABLE";
    public static final String PCXML_SCALE                          = "SCALE";
    public static final String PCXML_SHORTCUT                       = "SHORTCUT";
    public static final String PCXML_SORTDIRECTION                  = "SORTDIRECTION";
    public static final String PCXML_SOURCE                         = "SOURCE";
    public static final String PCXML_SOURCEFIELD                    = "SOURCEFIELD";
    public static final String PCXML_TABLEATTRIBUTE                 = "TABLEATTRIBUTE";
    public static final String PCXML_TARGET                         = "TARGET";
    public static final String PCXML_TARGETFIELD                    = "TARGETFIELD";
    public static final String PCXML_TARGETINDEX                    = "TARGETINDEX";
    public static final String PCXML_TARGETINDEXFIELD               = "TARGETINDEXFIELD";
    public static final String PCXML_TEMPLATEID                     = "TEMPLATEID";
    public static final String PCXML_TEMPLATENAME                   = "TEMPLATENAME";
    public static final String PCXML_TOFIELD                        = "TOFIELD";
    public static final String PCXML_TOINSTANCE                     = "TOINSTANCE";
    public static final String PCXML_TOINSTANCETYPE                 = "TOINSTANCETYPE";
    public static final String PCXML_TRANSFORMATION                 = "TRANSFORMATION";
    public static final String PCXML_TRANSFORMATION_NAME            = "TRANSFORMATION_NAME";
    public static final String PCXML_TRANSFORMATION_TYPE            = "TRANSFORMATION_TYPE";
    public static final String PCXML_TRANSFORMFIELD                 = "TRANSFORMFIELD";
    public static final String PCXML_TYPE                           = "TYPE";
    public static final String PCXML_UNIQUE                         = "UNIQUE";
    public static final String PCXML_USERDEFINED                    = "USERDEFINED";
    public static final String PCXML_VALUE                          = "VALUE";
    public static final String PCXML_VENDORNAME                     = "VENDORNAME";
    public static final String PCXML_VERSION                        = "VERSION";
    public static final String PCXML_VERSIONNUMBER                  = "VERSIONNUMBER";

    // XML Tag Values
    public static final String VENDORNAME_INFORMATICA               = "INFORMATICA";
    /**
     * Fixed text for the repository name with no per-run part, so every export that uses it
     * reports the same name.
     */
    public static final String REPOSITORY_NAME                      = "Generated by MIMB";

    /**
     * Text forms of key kinds, separate from the numeric KEY_TYPE codes above. The combined values
     * cover a field that is both primary and generated, or both primary and foreign.
     */
    public static final String KEY_TYPE_PRIMARY_GENERATED_KEY       = "PRIMARY/GENERATED KEY";
    public static final String KEY_TYPE_NOT_KEY                     = "NOT A KEY";
    public static final String KEY_TYPE_PRIMARY_KEY                 = "PRIMARY KEY";
    public static final String KEY_TYPE_FOREIGN_KEY                 = "FOREIGN KEY";
    public static final String KEY_TYPE_PRIMARY_FOREIGN_KEY         = "PRIMARY/FOREIGN KEY";

    // Tranformation Attributes
    public static final String TRANSFORMATION_ATTR_SQL_QUERY        = "Sql Query";

    /**
     * Joiner attribute names, followed by the four join type values that the Join Type attribute
     * can take: normal, master outer, detail outer and full outer.
     */
    public static final String TRANSFORMATION_ATTR_JOIN_CONDITION   = "Join Condition";
    public static final String TRANSFORMATION_ATTR_JOIN_SORTED_INPUT= "Sorted Input";
    public static final String TRANSFORMATION_ATTR_JOIN_TYPE        = "Join Type";
    public static final String TRANSFORMATION_ATTR_JOIN_TYPE_NORMAL = "Normal Join";
    public static final String TRANSFORMATION_ATTR_JOIN_TYPE_MASTER = "Master Outer Join";
    public static final String TRANSFORMATION_ATTR_JOIN_TYPE_DETAIL = "Detail Outer Join";
    public static final String TRANSFORMATION_ATTR_JOIN_TYPE_FULL   = "Full Outer Join";

    /**
     * Attribute name under which a Filter's condition is stored.
     */
    public static final String TRANSFORMATION_ATTR_FILTER_CONDITION = "Filter Condition";

    /**
     * Lookup attribute names. Three of them have a _DEFAULT companion that holds a preset value:
     * caching YES, multiple-match policy Use Any Value, and connection $Source.
     */
    public static final String TRANSFORMATION_ATTR_LOOKUP_CONDITION = "Lookup Condition";
    public static final String TRANSFORMATION_ATTR_LOOKUP_TABLE_NAME= "Lookup Table Name";
    public static final String TRANSFORMATION_ATTR_LOOKUP_CACHING   = "Lookup caching enabled";
    public static final String TRANSFORMATION_ATTR_LOOKUP_CACHING_DEFAULT
                                                                    = "YES";
    public static final String TRANSFORMATION_ATTR_LOOKUP_POLICY    = "Lookup policy on multiple match";
    public static final String TRANSFORMATION_ATTR_LOOKUP_POLICY_DEFAULT
                                                                    = "Use Any Value";
    public static final String TRANSFORMATION_ATTR_LOOKUP_CONNECTION= "Connection Information";
    public static final String TRANSFORMATION_ATTR_LOOKUP_CONNECTION_DEFAULT
                                                                    = "$Source";
    public static final String TRANSFORMATION_ATTR_LOOKUP_SQL_OVERRIDE
                                                                    = "Lookup Sql Override";
    public static final String TRANSFORMATION_ATTR_LOOKUP_SOURCETYPE= "Source Type";

    /**
     * Sequence attribute names for the start, the end and the step of the generated numbers.
     */
    public static final String TRANSFORMATION_ATTR_SEQUENCE_START   = "Start Value";
    public static final String TRANSFORMATION_ATTR_SEQUENCE_END     = "End Value";
    public static final String TRANSFORMATION_ATTR_SEQUENCE_INCREMENT
                                                                    = "Increment By";
    /**
     * Output port names of a sequence transformation, with the same text as the
     * BRIDGE_TRANSFORMATION_SEQUENCE constants.
     */
    public static final String PORT_NAME_SEQUENCE_CURRVAL           = "CURRVAL";
    public static final String PORT_NAME_SEQUENCE_NEXTVAL           = "NEXTVAL";

    /**
     * Custom transformation attribute names. PowerCenterCustomTransformation adds ten of them with
     * fixed values when it prints. Its Java and Union inner subclasses add Language, Module
     * Identifier, Function Identifier, Is Active and, for Union, Inputs Must Block in their
     * constructors.
     */
    public static final String TRANSFORMATION_ATTR_CUSTOM_LANGUAGE  = "Language";
    public static final String TRANSFORMATION_ATTR_CUSTOM_MODULE_IDENTIFIER
                                                                    = "Module Identifier";
    public static final String TRANSFORMATION_ATTR_CUSTOM_CLASS_NAME= "Class Name";
    public static final String TRANSFORMATION_ATTR_CUSTOM_FUNCTION_IDENTIFIER
                                                                    = "Function Identifier";
    public static final String TRANSFORMATION_ATTR_CUSTOM_RUNTIME_LOCATION
                                                                    = "Runtime Location";
    public static final String TRANSFORMATION_ATTR_CUSTOM_TRACING_LEVEL
                                                                    = "Tracing Level";
    public static final String TRANSFORMATION_ATTR_CUSTOM_IS_PARTITIONABLE
                                                                    = "Is Partitionable";
    public static final String TRANSFORMATION_ATTR_CUSTOM_INPUTS_MUST_BLOCK
                                                                    = "Inputs Must Block";
    public static final String TRANSFORMATION_ATTR_CUSTOM_IS_ACTIVE = "Is Active";
    public static final String TRANSFORMATION_ATTR_CUSTOM_UPDATE_STRATEGY
                                                                    = "Update Strategy Transformation";
    public static final String TRANSFORMATION_ATTR_CUSTOM_TRANSFORMATION_SCOPE
                                                                    = "Transformation Scope";
    public static final String TRANSFORMATION_ATTR_CUSTOM_GENERATE_TRANSACTION
                                                                    = "Generate Transaction";
    public static final String TRANSFORMATION_ATTR_CUSTOM_REPEATABLE
                                                                    = "Output Is Repeatable";
    public static final String TRANSFORMATION_ATTR_CUSTOM_THREAD_PARTITION
                                                                    = "Requires Single Thread Per Partition";
    public static final String TRANSFORMATION_ATTR_CUSTOM_OUTPUT_DETERMINISTIC
                                                                    = "Output Is Deterministic";

    // Values
    public static final String BOOLEAN_YES                          = "YES";
    /**
     * Two spellings of booleans, YES/NO and TRUE/FALSE. Which one applies depends on the
     * attribute; the custom transformation attributes use YES and NO.
     */
    public static final String BOOLEAN_NO                           = "NO";
    public static final String BOOLEAN_TRUE                         = "TRUE";
    public static final String BOOLEAN_FALSE                        = "FALSE";

    /**
     * Nullability values written verbatim; NOTNULL is a single word with no space or underscore.
     */
    public static final String NULLABLE_TYPE_NULL                   = "NULL";
    public static final String NULLABLE_TYPE_NOTNULL                = "NOTNULL";

    /**
     * Transformation type labels as they appear in the document. PowerCenterCustomTransformation
     * returns Custom Transformation from getTransformationType. PowerCenterConnector writes
     * whatever label the referenced table of each end returns into FROMINSTANCETYPE and
     * TOINSTANCETYPE.
     */
    public static final String TRANSFORMATION_TYPE_SOURCE_QUALIFIER = "Source Qualifier";
    public static final String TRANSFORMATION_TYPE_SOURCE           = "Source Definition";
    public static final String TRANSFORMATION_TYPE_TARGET           = "Target Definition";
    public static final String TRANSFORMATION_TYPE_LOOKUP           = "Lookup Procedure";
    public static final String TRANSFORMATION_TYPE_AGGREGATOR       = "Aggregator";
    public static final String TRANSFORMATION_TYPE_INPUT            = "Input Transformation";
    public static final String TRANSFORMATION_TYPE_OUTPUT           = "Output Transformation";
    public static final String TRANSFORMATION_TYPE_EXPRESSION       = "Expression";
    public static final String TRANSFORMATION_TYPE_JOINER           = "Joiner";
    public static final String TRANSFORMATION_TYPE_FILTER           = "Filter";
    public static final String TRANSFORMATION_TYPE_ROUTER           = "Router";
    public static final String TRANSFORMATION_TYPE_SORTER           = "Sorter";
    public static final String TRANSFORMATION_TYPE_SEQUENCE         = "Sequence";
    public static final String TRANSFORMATION_TYPE_MAPPLET          = "Mapplet";
    public static final String TRANSFORMATION_TYPE_CUSTOM           = "Custom Transformation";

    /**
     * Instance type words for sources, targets, transformations and mapplets, with the same text
     * as PCXML_SOURCE, PCXML_TARGET, PCXML_TRANSFORMATION and PCXML_MAPPLET.
     */
    public static final String TYPE_SOURCE                          = "SOURCE";
    public static final String TYPE_TARGET                          = "TARGET";
    public static final String TYPE_TRANSFORMATION                  = "TRANSFORMATION";
    public static final String TYPE_MAPPLET                         = "MAPPLET";

    /**
     * Port direction values. Joiner master ports use the three-part INPUT/OUTPUT/MASTER form and
     * lookup outputs use LOOKUP/OUTPUT. A variable port is written as LOCAL VARIABLE, which
     * differs from the VARIABLES bridge name above.
     */
    public static final String PORTTYPE_INPUT_OUTPUT                = "INPUT/OUTPUT";
    public static final String PORTTYPE_LOOKUP_OUTPUT               = "LOOKUP/OUTPUT";
    public static final String PORTTYPE_INPUT                       = "INPUT";
    public static final String PORTTYPE_OUTPUT                      = "OUTPUT";
    public static final String PORTTYPE_VARIABLE                    = "LOCAL VARIABLE";
    public static final String PORTTYPE_JOINER_MASTER               = "INPUT/OUTPUT/MASTER";

    /**
     * Group type values; OUTPUT/DEFAULT is a separate value from plain OUTPUT, and INPUT has the
     * same text as PORTTYPE_INPUT.
     */
    public static final String GROUPTYPE_INPUT                      = "INPUT";
    public static final String GROUPTYPE_OUTPUT                     = "OUTPUT";
    public static final String GROUPTYPE_OUTPUT_DEFAULT             = "OUTPUT/DEFAULT";

    /**
     * The two expression type values, GROUPBY and GENERAL, written as plain uppercase words.
     */
    public static final String EXPRESSION_TYPE_GROUPBY              = "GROUPBY";
    public static final String EXPRESSION_TYPE_GENERAL              = "GENERAL";
}
