/*
 * Holds the English texts of a directory-based script import: long import descriptions, the
 * labels, descriptions, defaults and choice values of its parameters, and the messages it logs.
 * The single private instance COLLECTION is created first. Each public static final field then
 * builds a TextLiteral bound to that instance from a key string and a default text. Static fields
 * initialize top to bottom, so COLLECTION has to stay above every literal. The texts carry
 * ${BridgeLib.key} references and numbered {n} placeholders, which are stored as written and never
 * resolved here.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection because TextLiteral is an inner class of it; a literal can only be
 * created against an instance of the collection. The class adds no methods and only exposes
 * constants. In every entry the key string is the field name in lower case. That pattern makes a
 * field easy to find from a key seen in a resource or a log.
 */
public class SqlScriptImportLiterals extends TextLiteralCollection {
    /**
     * Private, so the only instance is the one kept in COLLECTION. Other code reaches the texts
     * through the static fields and never constructs this class.
     */
    private SqlScriptImportLiterals() {
        // Hands the name "SqlScriptImport" to the base constructor. It is the only setting this
        // class gives its collection; every other value comes from the literals below.
        super("SqlScriptImport");
    }
    
    /**
     * Must be assigned before any literal. Each field below evaluates COLLECTION.new TextLiteral,
     * which needs a non-null outer instance. If this line moved below a literal, that literal
     * would meet a null COLLECTION and throw NullPointerException while the class initializes. The
     * class would then fail to load at all.
     */
    private static TextLiteralCollection COLLECTION = new SqlScriptImportLiterals();

    /**
     * Description of the data-mapping-script variant. Unlike the SQL descriptions that follow, it
     * has no requirements section: after the purpose and a pointer to the script syntax, it goes
     * straight to the FAQ header with n/a, then the limitations and support headers. The
     * xgettext:no-c-format marker above the text tells xgettext not to read percent sequences in
     * it as C format directives.
     */
    public static final TextLiteral BRIDGE_SPEC_DATAMAPPINGSCRIPT_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_datamappingscript_import_description",
            // xgettext:no-c-format
            "The purpose of this ${BridgeLib.import_bridge_name} is to capture the data flow lineage involved in proprietary "
            + "Data Integration (DI) tools and technologies used for ETL/ELT/CDC data movements.\n\n"
            + "This ${BridgeLib.import_bridge_name} parses a directory of Data Mapping Scripts (based on the standard database SQL Data "
            + "Manipulation Language (SQL DML) syntax) to extract:\n"
            + "- The Data Connection data models of their source and target data stores "
                    + "(e.g. database schema, tables, columns).\n"
            + "- The Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n\n"
            + "The data mapping script syntax is available in:\n"
            + "\"conf/MIRModelBridgeTemplate/DataMappingScript/DataMappingScriptTutorial.txt\"\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");
    /**
     * Template for the SQL-script descriptions: an intro listing the two kinds of model extracted,
     * then the requirements header with a DML vs DDL and a DML vs JDBC bullet, then FAQ n/a, and
     * the limitations and support headers. The deeper indentation of the continuation lines only
     * shapes the source. Line breaks in the text come only from the explicit \n sequences.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPT_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscript_import_description",
            "This ${BridgeLib.import_bridge_name} parses a directory of database SQL Data Manipulation Language "
            + "(SQL DML) scripts to extract:\n"
            + "- The Data Connection data models of their source and target data stores "
                    + "(e.g. database schema, tables, columns).\n"
            + "- The Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "- DML vs DDL:\n"
                    + "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) "
                    + "including statements to insert, update, delete data in tables, therefore creating a Data Integration "
                    + "(DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, "
                    + "stored procedures, etc., then you you must use the ${BridgeLib.import_bridge_name} importing "
                    + "from the SQL Data Definition Language (DML) which only creates a data model of the database.\n\n"
            + "- DML vs JDBC:\n"
                    + "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are "
                    + "usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in "
                    + "sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} "
                    + "importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} "
                    + "parsing SQL DDL (see limitations below).\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");
    /**
     * Same two requirement bullets, word for word, but the opening folds both model kinds into one
     * sentence instead of a two-item list. No text is shared between fields, so any edit to the
     * common bullets must be repeated in each of the seven descriptions that carry them.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTHIVEQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscripthiveql_import_description",
            "This ${BridgeLib.import_bridge_name} parses a directory of HIVE database SQL Data Manipulation Language "
            + "(SQL DML) \"HiveQL\" scripts to extract the data models of their source and target data stores (e.g. "
            + "database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores.\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "- DML vs DDL:\n"
                    + "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) "
                    + "including statements to insert, update, delete data in tables, therefore creating a Data Integration "
                    + "(DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, "
                    + "stored procedures, etc., then you you must use the ${BridgeLib.import_bridge_name} importing "
                    + "from the SQL Data Definition Language (DML) which only creates a data model of the database.\n\n"
            + "- DML vs JDBC:\n"
                    + "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are "
                    + "usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in "
                    + "sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} "
                    + "importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} "
                    + "parsing SQL DDL (see limitations below).\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");
    
    /**
     * Dialect description with the same layout as the one above. Only the dialect named in the
     * first sentence differs; everything from the requirements header onward matches the generic
     * SQL description.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTIBMDB2_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptibmdb2_import_description",
            "This ${BridgeLib.import_bridge_name} parses a directory of IBM DB2 database SQL Data Manipulation "
            + "Language (SQL DML) scripts to extract the data models of their source and target data stores "
            + "(e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models "
            + "for the data flow lineage between these data stores.\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "- DML vs DDL:\n"
                    + "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) "
                    + "including statements to insert, update, delete data in tables, therefore creating a Data Integration "
                    + "(DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, "
                    + "stored procedures, etc., then you you must use the ${BridgeLib.import_bridge_name} importing "
                    + "from the SQL Data Definition Language (DML) which only creates a data model of the database.\n\n"
            + "- DML vs JDBC:\n"
                    + "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are "
                    + "usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in "
                    + "sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} "
                    + "importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} "
                    + "parsing SQL DDL (see limitations below).\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Follows the same layout. The quoted dialect name in the opening is written with escaped
     * quotes: \" in the source becomes a plain double quote in the text, so the reader sees the
     * name in quotation marks.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTSQLSERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptsqlserver_import_description",
            " This ${BridgeLib.import_bridge_name} parses a directory of SQL Server database SQL Data Manipulation Language "
            + "(SQL DML) \"Transact SQL\" scripts to extract the data models of their source and target data stores "
            + "(e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models "
            + "for the data flow lineage between these data stores.\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "- DML vs DDL:\n"
                    + "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) "
                    + "including statements to insert, update, delete data in tables, therefore creating a Data Integration "
                    + "(DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, "
                    + "stored procedures, etc., then you you must use the ${BridgeLib.import_bridge_name} importing "
                    + "from the SQL Data Definition Language (DML) which only creates a data model of the database.\n\n"
            + "- DML vs JDBC:\n"
                    + "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are "
                    + "usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in "
                    + "sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} "
                    + "importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} "
                    + "parsing SQL DDL (see limitations below).\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Same structure and bullets as the other dialect descriptions, with the language name quoted
     * in the opening sentence the same way as above.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTORACLEPLSQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptoracleplsql_import_description",
            "This ${BridgeLib.import_bridge_name} parses a directory of Oracle database SQL Data Manipulation Language "
            + "(SQL DML) \"PL/SQL\" scripts to extract the data models of their source and target data stores "
            + "(e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models "
            + "for the data flow lineage between these data stores.\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "- DML vs DDL:\n"
                    + "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) "
                    + "including statements to insert, update, delete data in tables, therefore creating a Data Integration "
                    + "(DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, "
                    + "stored procedures, etc., then you you must use the ${BridgeLib.import_bridge_name} importing "
                    + "from the SQL Data Definition Language (DML) which only creates a data model of the database.\n\n"
            + "- DML vs JDBC:\n"
                    + "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are "
                    + "usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in "
                    + "sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} "
                    + "importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} "
                    + "parsing SQL DDL (see limitations below).\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");
    
    /**
     * Dialect description with an unquoted dialect name. Its body matches the generic template
     * from the requirements header on.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTPOSTGRESQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptpostgresql_import_description",
            "This ${BridgeLib.import_bridge_name} parses a directory of PostgreSQL database SQL Data Manipulation "
            + "Language (SQL DML) scripts to extract the data models of their source and target data stores "
            + "(e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) models "
            + "for the data flow lineage between these data stores.\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "- DML vs DDL:\n"
                    + "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) "
                    + "including statements to insert, update, delete data in tables, therefore creating a Data Integration "
                    + "(DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, "
                    + "stored procedures, etc., then you you must use the ${BridgeLib.import_bridge_name} importing "
                    + "from the SQL Data Definition Language (DML) which only creates a data model of the database.\n\n"
            + "- DML vs JDBC:\n"
                    + "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are "
                    + "usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in "
                    + "sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} "
                    + "importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} "
                    + "parsing SQL DDL (see limitations below).\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");
    
    /**
     * Differs from the SQL descriptions. It describes a preprocessing stage that extracts SQL
     * statements from procedure blocks in the scripts and rewrites script-specific expressions for
     * the SQL parser. It also points to the 'Miscellaneous' parameter and its -s key for variable
     * replacement, which is the option BP_MISCELLANEOUS_DESC documents. Its requirements section
     * holds just n/a, and its text contains a double space after the bridge name reference.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTSAS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptsas_import_description",
            "This ${BridgeLib.import_bridge_name} parses a directory of SAS code scripts to extract the "
            + "data models of their source and target data stores (e.g. database schema, tables, columns) "
            + "as well as the Data Integration (DI/ETL/ELT) models for the data flow lineage between these "
            + "data stores.\n\n"
            + "The import process consists of multiple stages including SAS code interpretation that allows to extract and prepare the SQL statements for further analysis. "
                    + "In SAS code, the SQL queries are located inside procedure called 'PROC SQL'. "
                    + "The interpreter also helps to convert SAS specific expressions into the generic "
                    + "structures that can be recognized by the SQL parser.\n"
                    + "This ${BridgeLib.import_bridge_name}  allows to replace SAS variables (e.g. &var.) in SQL queries using a separate file that contains all the necessary values. "
                    + "For more details please refer to documentation for bridge parameter 'Miscellaneous' and"
                    + " the section for key '-s'.\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");
    
    /**
     * Another dialect description on the shared template, with the script language quoted in the
     * opening sentence.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTSNOWFLAKE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptsnowflake_import_description",
            "This ${BridgeLib.import_bridge_name} parses a directory of Snowflake Data Warehouse SQL Data "
            + "Manipulation Language (SQL DML) \"SnowQL\" scripts to extract the data models of their source "
            + "and target data stores (e.g. database schema, tables, columns) as well as the Data Integration "
            + "(DI/ETL/ELT) models for the data flow lineage between these data stores.\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "- DML vs DDL:\n"
                    + "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) "
                    + "including statements to insert, update, delete data in tables, therefore creating a Data Integration "
                    + "(DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, "
                    + "stored procedures, etc., then you you must use the ${BridgeLib.import_bridge_name} importing "
                    + "from the SQL Data Definition Language (DML) which only creates a data model of the database.\n\n"
            + "- DML vs JDBC:\n"
                    + "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are "
                    + "usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in "
                    + "sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} "
                    + "importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} "
                    + "parsing SQL DDL (see limitations below).\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");
    
    /**
     * Lists three script kinds in its quoted opening. The same three words come back as the labels
     * of the utility choices and of the last three script-language choices below. Each of those is
     * its own key.
     */
    public static final TextLiteral BRIDGE_SPEC_SQLSCRIPTTERADATA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sqlscriptteradata_import_description",
            "This ${BridgeLib.import_bridge_name} parses a directory of Teradata database SQL Data Manipulation Language "
            + "(SQL DML) \"BTEQ, FastLoad, FastExport, etc.\" scripts to extract the data models of their source "
            + "and target data stores (e.g. database schema, tables, columns) as well as the Data Integration (DI/ETL/ELT) "
            + "models for the data flow lineage between these data stores.\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "- DML vs DDL:\n"
                    + "This ${BridgeLib.import_bridge_name} parses the full SQL Data Manipulation Language (DML) "
                    + "including statements to insert, update, delete data in tables, therefore creating a Data Integration "
                    + "(DI/ETL/ELT) model. If the SQL scripts only contain statements to create schema, tables, views, "
                    + "stored procedures, etc., then you you must use the ${BridgeLib.import_bridge_name} importing "
                    + "from the SQL Data Definition Language (DML) which only creates a data model of the database.\n\n"
            + "- DML vs JDBC:\n"
                    + "As explained above, if the SQL DML scripts turned out to be just SQL DDL scripts (which are "
                    + "usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in "
                    + "sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} "
                    + "importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} "
                    + "parsing SQL DDL (see limitations below).\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");

    public static final TextLiteral BP_TERADATA_UTILITY_NAME = COLLECTION.new TextLiteral("bp_teradata_utility_name",
            // xgettext:no-c-format
            "Teradata Utility");

    /**
     * Description shown with the utility parameter. The three entries after it supply its
     * selectable values.
     */
    public static final TextLiteral BP_TERADATA_UTILITY_DESC = COLLECTION.new TextLiteral("bp_teradata_utility_desc",
            // xgettext:no-c-format
            "The Teradata Utility.");

    /**
     * Choice labels whose texts match those of the last three script-language choices, under
     * separate keys. A wording or translation change to one set leaves the other untouched.
     */
    public static final TextLiteral BP_TERADATA_UTILITY_ENUM_BTEQ = COLLECTION.new TextLiteral("bp_teradata_utility_enum_bteq",
            // xgettext:no-c-format
            "BTEQ");

    public static final TextLiteral BP_TERADATA_UTILITY_ENUM_FASTLOAD = COLLECTION.new TextLiteral("bp_teradata_utility_enum_fastload",
            // xgettext:no-c-format
            "FastLoad");

    public static final TextLiteral BP_TERADATA_UTILITY_ENUM_FASTEXPORT = COLLECTION.new TextLiteral("bp_teradata_utility_enum_fastexport",
            // xgettext:no-c-format
            "FastExport");

    /**
     * Parameter group for a cluster configuration directory. As in the other groups here, the name
     * is a short label, the description a sentence and the default an empty text.
     */
    public static final TextLiteral BP_HDFS_CONFIG_DIR_NAME = COLLECTION.new TextLiteral("bp_hdfs_config_dir_name",
            // xgettext:no-c-format
            "Hadoop configuration directory");

    /**
     * Names two configuration files the directory should hold copies of. The file names are only
     * shown to the user; nothing in this file reads them.
     */
    public static final TextLiteral BP_HDFS_CONFIG_DIR_DESC = COLLECTION.new TextLiteral("bp_hdfs_config_dir_desc",
            // xgettext:no-c-format
            "The Hadoop configuration directory containing copies of core-site.xml and hdfs-site.xml files from compatible with the remote cluster you are trying to access.");

    public static final TextLiteral BP_HDFS_CONFIG_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_hdfs_config_dir_default",
            // xgettext:no-c-format
            "");

    /**
     * Directory parameter for SQL scripts. Its name and description texts equal those of the next
     * group, but each group has its own keys, so the texts can differ without touching the other
     * group.
     */
    public static final TextLiteral BP_SCRIPT_DIRECTORY_PATH_NAME = COLLECTION.new TextLiteral("bp_script_directory_path_name",
            // xgettext:no-c-format
            "Directory");

    public static final TextLiteral BP_SCRIPT_DIRECTORY_PATH_DESC = COLLECTION.new TextLiteral("bp_script_directory_path_desc",
            "The directory of SQL DML scripts to import.");

    public static final TextLiteral BP_SCRIPT_DIRECTORY_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_script_directory_path_default",
            // xgettext:no-c-format
            "");
    
    /**
     * Second directory group. Its description still speaks of SQL DML scripts, word for word like
     * the group above.
     */
    public static final TextLiteral BP_HIVE_SCRIPT_DIR_PATH_NAME = COLLECTION.new TextLiteral("bp_hive_script_dir_path_name",
            // xgettext:no-c-format
            "Directory");

    public static final TextLiteral BP_HIVE_SCRIPT_DIR_PATH_DESC = COLLECTION.new TextLiteral("bp_hive_script_dir_path_desc",
            "The directory of SQL DML scripts to import.");

    public static final TextLiteral BP_HIVE_SCRIPT_DIR_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_hive_script_dir_path_default",
            // xgettext:no-c-format
            "");

    /**
     * Directory group for code files. Of the three directory descriptions, only this one mentions
     * code files instead of SQL DML scripts.
     */
    public static final TextLiteral BP_SAS_CODE_DIR_PATH_NAME = COLLECTION.new TextLiteral("bp_sas_code_dir_path_name",
            // xgettext:no-c-format
            "Directory");

    public static final TextLiteral BP_SAS_CODE_DIR_PATH_DESC = COLLECTION.new TextLiteral("bp_sas_code_dir_path_desc",
            "The directory of SAS code files to import.");

    public static final TextLiteral BP_SAS_CODE_DIR_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_sas_code_dir_path_default",
            // xgettext:no-c-format
            "");

    /**
     * Script-language parameter: a label, a description, and then one choice label per language.
     */
    public static final TextLiteral BP_LANGUAGE_NAME = COLLECTION.new TextLiteral("bp_language_name",
            // xgettext:no-c-format
            "Script language");
    
    public static final TextLiteral BP_LANGUAGE_DESC = COLLECTION.new TextLiteral("bp_language_desc",
            "The language of the database SQL DML scripts to import.");

    /**
     * First of eight script-language choice labels, counting the three utility-specific ones at
     * the end. The key suffix after bp_language_enum_ names each value, while the text is only
     * what is displayed.
     */
    public static final TextLiteral BP_LANGUAGE_ENUM_HIVEQL = COLLECTION.new TextLiteral("bp_language_enum_hiveql",
            // xgettext:no-c-format
            "Apache HiveQL");

    public static final TextLiteral BP_LANGUAGE_ENUM_DB2 = COLLECTION.new TextLiteral("bp_language_enum_db2",
            // xgettext:no-c-format
            "IBM DB2 SQL");

    public static final TextLiteral BP_LANGUAGE_ENUM_ORACLE = COLLECTION.new TextLiteral("bp_language_enum_oracle",
            // xgettext:no-c-format
            "Oracle PL/SQL");

    public static final TextLiteral BP_LANGUAGE_ENUM_POSTGRESQL = COLLECTION.new TextLiteral("bp_language_enum_postgresql",
            // xgettext:no-c-format
            "PostgreSQL");

    public static final TextLiteral BP_LANGUAGE_ENUM_SNOWFLAKE = COLLECTION.new TextLiteral("bp_language_enum_snowflake",
            // xgettext:no-c-format
            "Snowflake");

    /**
     * Its label names one utility. The next two entries name the other two, so the three labels
     * mirror the utility choices declared earlier.
     */
    public static final TextLiteral BP_LANGUAGE_ENUM_TERADATA = COLLECTION.new TextLiteral("bp_language_enum_teradata",
            // xgettext:no-c-format
            "Teradata BTEQ");
    
    public static final TextLiteral BP_LANGUAGE_ENUM_TERADATA_FASTLOAD = COLLECTION.new TextLiteral("bp_language_enum_teradata_fastload",
            // xgettext:no-c-format
            "Teradata FastLoad");
    
    public static final TextLiteral BP_LANGUAGE_ENUM_TERADATA_FASTEXPORT = COLLECTION.new TextLiteral("bp_language_enum_teradata_fastexport",
            // xgettext:no-c-format
            "Teradata FastExport");
    
    /**
     * File filter parameter. The description below explains the pattern syntax, and the default
     * after it is empty.
     */
    public static final TextLiteral BP_SCRIPT_FILE_FILTER_NAME = COLLECTION.new TextLiteral("bp_script_file_filter_name",
            // xgettext:no-c-format
            "File Filter");

    /**
     * Escapes decide what the user sees. In the source, .*\\\\.sql becomes .*\\.sql in the text,
     * the form the pattern takes inside a Java string. \\\"my file.sql\\\" becomes \"my
     * file.sql\", with a backslash before each quote. The example lines show one pattern, a
     * space-separated list of conditions, a quoted name containing a space, and a leading dash for
     * negation.
     */
    public static final  TextLiteral BP_SCRIPT_FILE_FILTER_DESC = COLLECTION.new TextLiteral("bp_script_file_filter_desc",
            "The file filter pattern, based on the "
                    + " using the java format expression syntax\n"
                    + ".*\\\\.sql - only files with extension .sql\n"
                    + "file1 file2 - multiple conditions can be defined by using a space as a separator\n"
                    + "\\\"my file.sql\\\" - names with with any space must be escaped with double quotes\n"
                    + "-\\\\.tar\\\\.gz - Negation can be defined with the preceding dash character");

    /**
     * Empty default text of the file filter parameter.
     */
    public static final TextLiteral BP_SCRIPT_FILE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_script_file_filter_default",
            // xgettext:no-c-format
            "");
    
    /**
     * Directory filter parameter. Its default entry is declared further down, after the
     * Miscellaneous default, not next to this label and description.
     */
    public static final TextLiteral BP_SCRIPT_DIRECTORY_FILTER_NAME = COLLECTION.new TextLiteral("bp_script_directory_filter_name",
            // xgettext:no-c-format
            "Directory Filter");

    /**
     * Uses the same four-line example layout as the file filter: a pattern, a space-separated
     * list, a quoted name with a space, and a dash prefix for negation.
     */
    public static final TextLiteral BP_SCRIPT_DIRECTORY_FILTER_DESC = COLLECTION.new TextLiteral("bp_script_directory_filter_desc",
            "Specify a search filter for the sub directories. Use regular expressions in java format if needed (e.g. '\n"
                    + ".*_script - only directories ending with _script\n"
                    + "directory1 directory2 - multiple conditions can be defined by using a space as a separator\n"
                    + "\\\"my directory\\\" - names with with any space must be escaped with double quotes\n"
                    + "-ddl - Negation can be defined with the preceding dash character");


    /**
     * Include filter parameter. It is documented in glob terms rather than the regular expressions
     * of the two filters above.
     */
    public static final TextLiteral BP_INCLUDE_FILTER_NAME = COLLECTION.new TextLiteral("bp_include_filter_name",
            // xgettext:no-c-format
            "Include filter");

    public static final TextLiteral BP_INCLUDE_FILTER_DESC = COLLECTION.new TextLiteral("bp_include_filter_desc",
            // xgettext:no-c-format
            "The include folder and file filter pattern relative to the root directory, based on the "
                    + "extended unix glob case-sensitive expression syntax, e.g.\n"
                    + "*.* - include any file at the root level\n"
                    + "*.csv - include only csv files at the root level\n"
                    + "**.csv -include only csv files at any level\n"
                    + "*.{csv,gz} include only csv or gz files at the root level\n"
                    + "dir/*.csv - include only csv files in the 'dir' folder\n"
                    + "dir/**.csv - include only csv files under 'dir' folder at any level\n"
                    + "dir/**.* - include any file under 'dir' folder at any level\n"
                    + "f.csv - include only f.csv under root level\n"
                    + "**/f.csv - include only f.csv at any level\n"
                    + "**dir/** - include all files under any 'dir' folder at any level\n"
                    + "**dir1/dir2/** - include all files under any 'dir2' folder under any 'dir1' folder at any level\n"
                    + "\nIf both the include and exclude filters are empty, then all folders and files under the "
                    + "root directory are included."
    );

    /**
     * Empty default text of the include filter parameter.
     */
    public static final TextLiteral BP_INCLUDE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_include_filter_default",
            // xgettext:no-c-format
            "");


    /**
     * Exclude filter parameter, the counterpart of the include filter above.
     */
    public static final TextLiteral BP_EXCLUDE_FILTER_NAME = COLLECTION.new TextLiteral("bp_exclude_filter_name",
            // xgettext:no-c-format
            "Exclude filter");

    /**
     * Mirrors the include description line for line, with exclude in place of include, and adds
     * the middle case: an empty include with a non-empty exclude keeps everything except the
     * matches. Each list is its own literal, so the two example lists have to be kept in step by
     * hand.
     */
    public static final TextLiteral BP_EXCLUDE_FILTER_DESC = COLLECTION.new TextLiteral("bp_exclude_filter_desc",
            // xgettext:no-c-format
            "The exclude folder and file filter pattern relative to the root directory, expressed using "
                    + "the extended unix glob case-sensitive expression syntax, e.g.\n"
                    + "*.* - exclude any file at the root level\n"
                    + "*.csv - exclude only csv files at the root level\n"
                    + "**.csv -exclude only csv files at any level\n"
                    + "*.{csv,gz} exclude only csv or gz files at the root level\n"
                    + "dir/*.csv - exclude only csv files in the 'dir' folder\n"
                    + "dir/**.csv - exclude only csv files under 'dir' folder at any level\n"
                    + "dir/**.* - exclude any file under 'dir' folder at any level\n"
                    + "f.csv - exclude only f.csv under root level\n"
                    + "**/f.csv - exclude only f.csv at any level\n"
                    + "**dir/** - exclude all files under any 'dir' folder at any level\n"
                    + "**dir1/dir2/** - exclude all files under any 'dir2' folder under any 'dir1' folder at any level\n"
                    + "\nIf the include filter is empty and the exclude filter is not, then any folders and "
                    + "files under the root directory are included except the ones matching this exclude filter.\n"
                    + "If both the include and exclude filters are empty, then all folders and files under the "
                    + "root directory are included."
    );

    /**
     * Empty default text of the exclude filter parameter.
     */
    public static final TextLiteral BP_EXCLUDE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_exclude_filter_default",
            // xgettext:no-c-format
            "");

    /**
     * Label of the free-form options parameter, which the code-file description refers to by this
     * name.
     */
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name",
            // xgettext:no-c-format
            "Miscellaneous");

    /**
     * Opens with a ${BridgeLib...} reference to the common import options, then documents -s: a
     * key/value file whose common map applies to all scripts and whose per-script maps are keyed
     * by quoted path, followed by -d, -e and -cs. Each source pair \\ gives one backslash. So the
     * colon-escape note shows a single backslash, while the example paths, written with four in
     * the source, show two per separator. The -e section names UTF-8 as the default, the same
     * fallback WRN_UNSUPPORTED_ENCODING reports.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
            // xgettext:no-c-format
            "${BridgeLib.bp_misc_common_etl_import_options}\n\n"
                    
                    + "SQL DML OPTIONS\n"
                    + "-s <filepath>\n"
                    + "Path to a file that resolves Shell parameters in either Windows (%param%) or in Linux (${param}, $1) "
                    + "format. This parameter can be used to define a path to the key/value pair yaml file. The path can be "
                    + "escaped with double quotes if it contains spaces or any special characters. The records from the file "
                    + "will be used to preprocess the scripts and replace the corresponding Shell parameters with the actual "
                    + "values. "
                    + "The key literals must not be decorated with the escape characters and the matching rules are case "
                    + "sensitive. Character colon ':' is used as a key/value pair delimiter and must be escaped with backward "
                    + "slash '\\' if it is part of the parameter name. "
                    + "For example, for script 'INSERT INTO %SCHEMA1%.t1(c1) SELECT a from %SCHEMA2%.t2;' the file with the "
                    + "parameters can be organized in the following way. E.g.\n"
                    + "# common shell parameter map\n"
                    + "SCHEMA1: actual_schema1\n"
                    + "SCHEMA2: actual_schema2\n"
                    + "# individual script maps\n"
                    + " \"D:\\\\MIMB\\\\hive_001.hql\":\n"
                    + "   ${table_name}: actual_table\n"
                    + " \"D:\\\\MIMB\\\\hive_002.hql\":\n"
                    + "   ${year_var}: 1993\n\n"
                    + "The YAML file contains a \"common shell parameter map\" section and an \"individual script maps\" "
                    + "section. The bridge takes key/value pairs from the \"common shell parameter map\" section to substitute "
                    + "shell parameters in ALL scripts by those values specified in the YAML file. The \"individual script "
                    + "maps\" section contains pairs for individual scripts.\n\n"
                    + "If the bridge does not detect a YAML file with the pathname specified then it will "
                    + "\n- Generate a template YAML file and fill it with key/default values pairs which may "
                    + "be used to manually edit with the proper values\n"
                    + "- Invoke the -cache.clear option, as otherwise it would be picking up the metadata from the cache "
                    + "and not even look at the script and thus not have any information to produce a template file with.\n\n"
                    + "SQL SCRIPT OPTIONS\n"
                    + "-d\n"
                    + "Default schema. Allows to specify a schema name for the objects that don't have it defined explicitly.\n\n"
                    + "-e \n"
                    + "Encoding. This value will be used to load text from the specified script files. By default, "
                    + "UTF-8 will be used. E.g.\n"
                    + "-e UTF-16\n"
                    + "-e UTF-16BE \n"
                    + "-e US-ASCII\n\n"
                    + "-cs \n"
                    + "Create separate connections for all database schemas\n"
                    + "-cs c1, c2 - create separate connections for all database schemas of 'c1' and 'c2' connections\n"
                    + "-cs app1=c.s1 - create 'app1' connection for the 's1' schema in the 'c' connection"
    );

    /**
     * Empty default text of the Miscellaneous parameter.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default",
            // xgettext:no-c-format
            "");

    /**
     * Default of the directory filter parameter declared further up. It is linked to that
     * parameter by its key, not by where it sits.
     */
    public static final TextLiteral BP_SCRIPT_DIRECTORY_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_script_directory_filter_default",
            // xgettext:no-c-format
            "");
    
    /**
     * First of the messages. Each marks the spots where a value goes with {0}, {1} and so on. Any
     * change to the count or order of placeholders must be matched wherever the message is filled.
     */
    public static final TextLiteral ERR_MISSING_REQUIRED_DIRECTORY = COLLECTION.new TextLiteral("err_missing_required_directory",
            // xgettext:no-c-format
            "Could not find required directory: {0}");

    /**
     * One placeholder, for the file that could not be accessed or read, written inside single
     * quotes.
     */
    public static final TextLiteral ERR_FAILED_LOAD_FILE = COLLECTION.new TextLiteral("err_failed_load_file",
            // xgettext:no-c-format
            "Failed to access/read file: '{0}'");

    /**
     * Same English text as DBG_PROCESSING_DIRECTORY under a different key, so editing one leaves
     * the other as it was.
     */
    public static final TextLiteral STS_PROCESSING_DIRECTORY = COLLECTION.new TextLiteral("sts_processing_directory",
            // xgettext:no-c-format
            "Processing directory '{0}'...");
    
    /**
     * One placeholder for the file being processed, in the same wording as the directory messages.
     */
    public static final TextLiteral DBG_PROCESSING_FILE = COLLECTION.new TextLiteral("dbg_processing_file",
            // xgettext:no-c-format
            "Processing file '{0}'...");
    
    /**
     * {0} takes a single text describing all the substitutions at once, shown inside single
     * quotes.
     */
    public static final TextLiteral DBG_SUBSTITUTIONS = COLLECTION.new TextLiteral("dbg_substitutions",
            // xgettext:no-c-format
            "The following substitutions took place: '{0}'");
    
    /**
     * {0} takes the number of loaded script files. For example, 12 gives 'Loaded 12 script files.
     * Parsing operations...'.
     */
    public static final TextLiteral STS_PARSING_OPERATIONS = COLLECTION.new TextLiteral("sts_parsing_operations",
            // xgettext:no-c-format
            "Loaded {0} script files. Parsing operations...");
    
    /**
     * Names UTF-8 as the fallback, the same default the -e option in the Miscellaneous description
     * states.
     */
    public static final TextLiteral WRN_UNSUPPORTED_ENCODING = COLLECTION.new TextLiteral("wrn_unsupported_encoding",
            // xgettext:no-c-format
            "Encoding '{0}' is not supported. Default value 'UTF-8' will be used instead.");

    /**
     * Short form with one placeholder for the file. The next entry gives two values as 'Error:
     * {0}: {1}.'.
     */
    public static final TextLiteral ERR_FILE_CORRUPTED = COLLECTION.new TextLiteral("err_file_corrupted",
            // xgettext:no-c-format
            "File '{0}' is either corrupted or not supported.");
    
    /**
     * Two placeholders separated by a colon. With {0}=a and {1}=b, the text reads Error: 'a': 'b'.
     */
    public static final TextLiteral DBG_FILE_CORRUPTED = COLLECTION.new TextLiteral("dbg_file_corrupted",
            // xgettext:no-c-format
            "Error: '{0}': {1}.");

    /**
     * One placeholder for the data set name, which appears inside single quotes.
     */
    public static final TextLiteral WRN_CANNOT_REDEFINE_DATASET = COLLECTION.new TextLiteral("wrn_cannot_redefine_dataset",
            // xgettext:no-c-format
            "Cannot redefine data set '{0}'.");

    /**
     * One placeholder for the data set whose source could not be identified.
     */
    public static final TextLiteral WRN_CANNOT_FIND_SOURCE = COLLECTION.new TextLiteral("wrn_cannot_find_source",
            // xgettext:no-c-format
            "Cannot identify the source for data set '{0}'.");

    /**
     * Same shape as the processing-file message, under its own key and with 'Parsing' in place of
     * 'Processing'.
     */
    public static final TextLiteral STS_PARSING_FILE = COLLECTION.new TextLiteral("sts_parsing_file",
            // xgettext:no-c-format
            "Parsing file '{0}'...");
    
    /**
     * Has no placeholder, so it reads the same for every statement it is reported for.
     */
    public static final TextLiteral WRN_CANNOT_RESOLVE_CONNECTION = COLLECTION.new TextLiteral("wrn_cannot_resolve_connection",
            // xgettext:no-c-format
            "Cannot resolve connection for one of the Execute statements.");

    /**
     * {0} takes a count. For example, 40 gives 'Processed 40 recognised statements.'.
     */
    public static final TextLiteral STS_PROCESSED_STATEMENTS = COLLECTION.new TextLiteral("sts_processed_statements",
            // xgettext:no-c-format
            "Processed {0} recognised statements.");
    
    /**
     * Two placeholders: {0} for the statement and {1} for what it was for, both inside single
     * quotes.
     */
    public static final TextLiteral WRN_EXPRESSION_PARSING_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_error",
            // xgettext:no-c-format
            "Statement '{0}' for '{1}' was not recognized.");
    
    /**
     * Four placeholders, {0} to {3}, one per line. In the source, \\\n is an escaped backslash
     * followed by a newline, so the text has a backslash at the end of each of its first three
     * lines.
     */
    public static final TextLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = COLLECTION.new TextLiteral("dbg_expression_parsing_error_detailed",
            // xgettext:no-c-format
            "Message: '{0}'\\\nContext: '{1}'\\\nLocation: '{2}'\\\nExpression text: '{3}'");

    /**
     * Two placeholders, {0} after Loc and {1} after txt, in a compact one-line form.
     */
    public static final TextLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = COLLECTION.new TextLiteral("dbg_expression_unrecognized_stmt",
            // xgettext:no-c-format
            "Loc:'{0}'; txt:'{1}'");

    /**
     * One placeholder for the script. The Miscellaneous description mentions a -cache.clear option
     * in connection with the same cache.
     */
    public static final TextLiteral STS_RESTORE_MODEL_FROM_CACHE = COLLECTION.new TextLiteral("sts_restore_model_from_cache",
            // xgettext:no-c-format
            "Model for script '{0}' is restored from cache.");
    
    /**
     * One placeholder for the script name, inside single quotes.
     */
    public static final TextLiteral WRN_MATCH = COLLECTION.new TextLiteral("wrn_match",
            // xgettext:no-c-format
            "Matching error for script '{0}'.");
    
    /**
     * One placeholder, not quoted, so the inserted text follows the colon directly.
     */
    public static final TextLiteral WRN_TRAVERS_DIR = COLLECTION.new TextLiteral("wrn_travers_dir",
            // xgettext:no-c-format
            "Error while traversing directory tree: {0}");
    
    /**
     * {0} sits inside single quotes, so a count of 7 reads 'Scanned '7' files.'.
     */
    public static final TextLiteral DBG_SCANNED_FILES = COLLECTION.new TextLiteral("dbg_scanned_files",
            // xgettext:no-c-format
            "Scanned '{0}' files.");
    
    /**
     * Identical text to STS_PROCESSING_DIRECTORY, but kept under its own key.
     */
    public static final TextLiteral DBG_PROCESSING_DIRECTORY = COLLECTION.new TextLiteral("dbg_processing_directory",
            // xgettext:no-c-format
            "Processing directory '{0}'...");
    
    /**
     * One placeholder for the directory name.
     */
    public static final TextLiteral WRN_DIRECTORY_PROCESSED = COLLECTION.new TextLiteral("wrn_directory_processed",
            // xgettext:no-c-format
            "Directory '{0}' is already processed");
    
    /**
     * No placeholder; the sentence is complete as it stands.
     */
    public static final TextLiteral WRN_NOTRANSFORMATIONS = COLLECTION.new TextLiteral("wrn_notransformations",
            // xgettext:no-c-format
            "Didn't detect any data movement.");
    
    /**
     * One placeholder for the file name, which refers to a YAML file, the kind of file the -s
     * option documents.
     */
    public static final TextLiteral ERR_YAML_INVALID = COLLECTION.new TextLiteral("err_yaml_invalid",
            // xgettext:no-c-format
            "Yaml file '{0}' is invalid.");
    
    /**
     * Four values in order: {0} a package, {1} an object, {2} shown in parentheses after it, and
     * {3} the type it is checked against. The sentence fixes this order, so passing them in
     * another order garbles the message.
     */
    public static final TextLiteral WRN_INCOMPATIBLE_TYPE = COLLECTION.new TextLiteral("wrn_incompatible_type",
            // xgettext:no-c-format
            "Package '{0}' already contains object '{1}'({2}) but it's type is not compatible with {3}.");
    
    /**
     * {0} takes the store type that was asked for, and {1} the default type applied in its place.
     */
    public static final TextLiteral WRN_STORETYPE_NOTSUPPORTED = COLLECTION.new TextLiteral("wrn_storetype_notsupported",
            // xgettext:no-c-format
            "Store type '{0}' is not supported. The default store type '{1}' will be applied instead.");
    
    /**
     * {0} takes the mapping name that is not unique, and {1} the name it is renamed to.
     */
    public static final TextLiteral WRN_MAPPINGNAME_NOTUNIQUE = COLLECTION.new TextLiteral("wrn_mappingname_notunique",
            // xgettext:no-c-format
            "Mapping name '{0}' is not unique. It will be renamed to '{1}'.");
}
