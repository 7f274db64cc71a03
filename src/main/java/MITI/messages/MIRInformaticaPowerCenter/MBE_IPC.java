/*
 * Gathers the PowerCenter export side's constants: six text literals passed through unchanged, ten
 * options, two enumeration sets, and fifteen log messages. The two sets feed the two ENUMERATED
 * options. All are public static final and built in declaration order when the class first loads.
 * Each enumeration entry must therefore sit above the set that lists it, and each set above the
 * option that takes it. The class holds no other state, and prefix() returns a fixed string.
 */
package MITI.messages.MIRInformaticaPowerCenter;

import MITI.literals.InformaticaPowerCenterExportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Option and message literals of the PowerCenter export bridge; every text comes from
 * InformaticaPowerCenterExportLiterals.
 */
public class MBE_IPC {

	/**
	 * Only prefix() reads this.
	 */
	private static final String PREFIX = "InformaticaPowerCenterExport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * These six fields are plain reference assignments from InformaticaPowerCenterExportLiterals,
	 * with no option or message wrapper. Each holds the same object as its source field.
	 */
	public static final TextLiteralCollection.TextLiteral SYNONYMS_IN_DESCRIPTION = InformaticaPowerCenterExportLiterals.SYNONYMS_IN_DESCRIPTION;

	public static final TextLiteralCollection.TextLiteral DIMENSIONAL_ROLE_EXTENSION_DESCRIPTION = InformaticaPowerCenterExportLiterals.DIMENSIONAL_ROLE_EXTENSION_DESCRIPTION;

	public static final TextLiteralCollection.TextLiteral DIMENSIONAL_TYPE_EXTENSION_DESCRIPTION = InformaticaPowerCenterExportLiterals.DIMENSIONAL_TYPE_EXTENSION_DESCRIPTION;

	public static final TextLiteralCollection.TextLiteral LOGICAL_DESCRIPTION_EXTENSION_DESCRIPTION = InformaticaPowerCenterExportLiterals.LOGICAL_DESCRIPTION_EXTENSION_DESCRIPTION;

	public static final TextLiteralCollection.TextLiteral VIEW_SQL_EXTENSION_DESCRIPTION = InformaticaPowerCenterExportLiterals.VIEW_SQL_EXTENSION_DESCRIPTION;

	/**
	 * Unlike the five fields above, this name differs from its source, BP_NOTE_EXTENSION_DESC. A
	 * search for NOTE_EXTENSION_DESCRIPTION in the literals class finds nothing.
	 */
	public static final TextLiteralCollection.TextLiteral NOTE_EXTENSION_DESCRIPTION = InformaticaPowerCenterExportLiterals.BP_NOTE_EXTENSION_DESC;

	/**
	 * The argument order is: a string fixed in code, a type tag, name and description literals,
	 * then a default. Enumerated options insert their set before the default.
	 */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			InformaticaPowerCenterExportLiterals.BP_FILE_NAME, InformaticaPowerCenterExportLiterals.BP_FILE_DESC,
			InformaticaPowerCenterExportLiterals.BP_FILE_DEFAULT);

	/**
	 * Three entries, from all object kinds down to tables in a single role. Their in-code strings
	 * are whole phrases rather than short tokens.
	 */
	public static final BridgeEnumerationLiteral BP_EXPORT_OBJECTS_ENUM_ALL = new BridgeEnumerationLiteral(
			"Sources, targets and mappings", InformaticaPowerCenterExportLiterals.BP_EXPORT_OBJECTS_ENUM_ALL);

	public static final BridgeEnumerationLiteral BP_EXPORT_OBJECTS_ENUM_SOURCE = new BridgeEnumerationLiteral(
			"Tables as sources", InformaticaPowerCenterExportLiterals.BP_EXPORT_OBJECTS_ENUM_SOURCE);

	public static final BridgeEnumerationLiteral BP_EXPORT_OBJECTS_ENUM_TARGET = new BridgeEnumerationLiteral(
			"Tables as targets", InformaticaPowerCenterExportLiterals.BP_EXPORT_OBJECTS_ENUM_TARGET);

	/**
	 * Lists the entries as ALL, SOURCE, TARGET. A qualified reference such as
	 * MBE_IPC.BP_EXPORT_OBJECTS_ENUM_ALL to an entry declared further down would compile yet read
	 * null at this point. Keeping the entries above the set avoids that.
	 */
	public static final BridgeOptionEnumerationLiteral BP_EXPORT_OBJECTS_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_EXPORT_OBJECTS_ENUM_ALL, BP_EXPORT_OBJECTS_ENUM_SOURCE, BP_EXPORT_OBJECTS_ENUM_TARGET});

	/**
	 * The default is BP_EXPORT_OBJECTS_ENUM_SOURCE, the second entry of the set, not ALL, which is
	 * listed first.
	 */
	public static final BridgeOptionLiteral BP_EXPORT_OBJECTS = new BridgeOptionLiteral(
			"Export objects", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			InformaticaPowerCenterExportLiterals.BP_EXPORT_OBJECTS_NAME, InformaticaPowerCenterExportLiterals.BP_EXPORT_OBJECTS_DESC,
			BP_EXPORT_OBJECTS_ENUM, BP_EXPORT_OBJECTS_ENUM_SOURCE);

	/**
	 * A BOOLEAN option that passes null where the other options pass a _DEFAULT literal.
	 * BP_EXPORT_METADATA_EXTENSIONS does the same.
	 */
	public static final BridgeOptionLiteral BP_EXPORT_FOLDERS = new BridgeOptionLiteral(
			"Export folders", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
			InformaticaPowerCenterExportLiterals.BP_EXPORT_FOLDERS_NAME, InformaticaPowerCenterExportLiterals.BP_EXPORT_FOLDERS_DESC,
			null);

	/**
	 * Nine database-type entries follow. AUTO_DETECT is declared first and also serves as the
	 * option's default below.
	 */
	public static final BridgeEnumerationLiteral BP_DATABASE_TYPE_ENUM_AUTO_DETECT = new BridgeEnumerationLiteral(
			"Auto Detect", InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_ENUM_AUTO_DETECT);

	public static final BridgeEnumerationLiteral BP_DATABASE_TYPE_ENUM_ORACLE = new BridgeEnumerationLiteral(
			"Oracle", InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_ENUM_ORACLE);

	public static final BridgeEnumerationLiteral BP_DATABASE_TYPE_ENUM_DB2 = new BridgeEnumerationLiteral(
			"DB2", InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_ENUM_DB2);

	public static final BridgeEnumerationLiteral BP_DATABASE_TYPE_ENUM_MICROSOFT_SQL_SERVER = new BridgeEnumerationLiteral(
			"Microsoft SQL Server", InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_ENUM_MICROSOFT_SQL_SERVER);

	public static final BridgeEnumerationLiteral BP_DATABASE_TYPE_ENUM_ODBC = new BridgeEnumerationLiteral(
			"ODBC", InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_ENUM_ODBC);

	public static final BridgeEnumerationLiteral BP_DATABASE_TYPE_ENUM_TERADATA = new BridgeEnumerationLiteral(
			"Teradata", InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_ENUM_TERADATA);

	public static final BridgeEnumerationLiteral BP_DATABASE_TYPE_ENUM_INFORMIX = new BridgeEnumerationLiteral(
			"Informix", InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_ENUM_INFORMIX);

	public static final BridgeEnumerationLiteral BP_DATABASE_TYPE_ENUM_SYBASE = new BridgeEnumerationLiteral(
			"Sybase", InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_ENUM_SYBASE);

	public static final BridgeEnumerationLiteral BP_DATABASE_TYPE_ENUM_FLAT_FILE = new BridgeEnumerationLiteral(
			"Flat File", InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_ENUM_FLAT_FILE);

	/**
	 * The set holds nine entries in this order: AUTO_DETECT, ORACLE, DB2, MICROSOFT_SQL_SERVER,
	 * ODBC, TERADATA, INFORMIX, SYBASE, FLAT_FILE. All nine are declared above it.
	 */
	public static final BridgeOptionEnumerationLiteral BP_DATABASE_TYPE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_DATABASE_TYPE_ENUM_AUTO_DETECT, BP_DATABASE_TYPE_ENUM_ORACLE, BP_DATABASE_TYPE_ENUM_DB2, BP_DATABASE_TYPE_ENUM_MICROSOFT_SQL_SERVER, BP_DATABASE_TYPE_ENUM_ODBC, BP_DATABASE_TYPE_ENUM_TERADATA, BP_DATABASE_TYPE_ENUM_INFORMIX, BP_DATABASE_TYPE_ENUM_SYBASE, BP_DATABASE_TYPE_ENUM_FLAT_FILE});

	/**
	 * Defaults to AUTO_DETECT, the first entry of the set, unlike BP_EXPORT_OBJECTS, whose default
	 * is its second entry.
	 */
	public static final BridgeOptionLiteral BP_DATABASE_TYPE = new BridgeOptionLiteral(
			"Database type", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_NAME, InformaticaPowerCenterExportLiterals.BP_DATABASE_TYPE_DESC,
			BP_DATABASE_TYPE_ENUM, BP_DATABASE_TYPE_ENUM_AUTO_DETECT);

	/**
	 * Database name, codepage, XML indentation and Miscellaneous are STRING options. Each takes
	 * its own _DEFAULT literal.
	 */
	public static final BridgeOptionLiteral BP_DATABASE_NAME = new BridgeOptionLiteral(
			"Database name", BridgeOptionLiteral.BridgeOptionType.STRING,
			InformaticaPowerCenterExportLiterals.BP_DATABASE_NAME_NAME, InformaticaPowerCenterExportLiterals.BP_DATABASE_NAME_DESC,
			InformaticaPowerCenterExportLiterals.BP_DATABASE_NAME_DEFAULT);

	public static final BridgeOptionLiteral BP_CODEPAGE = new BridgeOptionLiteral(
			"Codepage", BridgeOptionLiteral.BridgeOptionType.STRING,
			InformaticaPowerCenterExportLiterals.BP_CODEPAGE_NAME, InformaticaPowerCenterExportLiterals.BP_CODEPAGE_DESC,
			InformaticaPowerCenterExportLiterals.BP_CODEPAGE_DEFAULT);

	/**
	 * The field name keeps the double underscores, and the literal names build on it by appending
	 * _NAME, _DESC and _DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_XML_INDENTATION__PRETTY_PRINTING_ = new BridgeOptionLiteral(
			"XML Indentation (pretty printing)", BridgeOptionLiteral.BridgeOptionType.STRING,
			InformaticaPowerCenterExportLiterals.BP_XML_INDENTATION__PRETTY_PRINTING__NAME, InformaticaPowerCenterExportLiterals.BP_XML_INDENTATION__PRETTY_PRINTING__DESC,
			InformaticaPowerCenterExportLiterals.BP_XML_INDENTATION__PRETTY_PRINTING__DEFAULT);

	/**
	 * The second BOOLEAN option. Like BP_EXPORT_FOLDERS, it passes null as its last argument.
	 */
	public static final BridgeOptionLiteral BP_EXPORT_METADATA_EXTENSIONS = new BridgeOptionLiteral(
			"Export Metadata Extensions", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
			InformaticaPowerCenterExportLiterals.BP_EXPORT_METADATA_EXTENSIONS_NAME, InformaticaPowerCenterExportLiterals.BP_EXPORT_METADATA_EXTENSIONS_DESC,
			null);

	/**
	 * The only DIRECTORY option in this class. Its default comes from a literal.
	 */
	public static final BridgeOptionLiteral BP_PATH_TO_THE_INFORMATICA_INSTALLATION = new BridgeOptionLiteral(
			"Path to the Informatica installation", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			InformaticaPowerCenterExportLiterals.BP_PATH_TO_THE_INFORMATICA_INSTALLATION_NAME, InformaticaPowerCenterExportLiterals.BP_PATH_TO_THE_INFORMATICA_INSTALLATION_DESC,
			InformaticaPowerCenterExportLiterals.BP_PATH_TO_THE_INFORMATICA_INSTALLATION_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			InformaticaPowerCenterExportLiterals.BP_MISCELLANEOUS_NAME, InformaticaPowerCenterExportLiterals.BP_MISCELLANEOUS_DESC,
			InformaticaPowerCenterExportLiterals.BP_MISCELLANEOUS_DEFAULT);

	public static final MessageLiteral IMX_E_UNABLE_TO_OPEN_OUTPUT_FILE = new MessageLiteral(
			"MBE_IPC_E0001", InformaticaPowerCenterExportLiterals.IMX_E_UNABLE_TO_OPEN_OUTPUT_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral IMX_S_EXPORTING = new MessageLiteral(
			"MBE_IPC_S0002", InformaticaPowerCenterExportLiterals.IMX_S_EXPORTING, MessageLiteral.MessageLevel.STATUS);

	/**
	 * The one INFO message among the early codes. Its neighbours on either side are STATUS and
	 * WARNING.
	 */
	public static final MessageLiteral MSG_EXPORT_STRATEGY = new MessageLiteral(
			"MBE_IPC_I0003", InformaticaPowerCenterExportLiterals.MSG_EXPORT_STRATEGY, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral IMX_W_MULTIPLE_FKEYS = new MessageLiteral(
			"MBE_IPC_W0004", InformaticaPowerCenterExportLiterals.IMX_W_MULTIPLE_FKEYS, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_RENAMED_UNIQUE = new MessageLiteral(
			"MBE_IPC_W0005", InformaticaPowerCenterExportLiterals.WRN_RENAMED_UNIQUE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_RENAMED_INVALID = new MessageLiteral(
			"MBE_IPC_W0006", InformaticaPowerCenterExportLiterals.WRN_RENAMED_INVALID, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral STS_WRITING_EXPORT_FILE = new MessageLiteral(
			"MBE_IPC_S0007", InformaticaPowerCenterExportLiterals.STS_WRITING_EXPORT_FILE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral WRN_UNKNOWN_JOINER_TYPE = new MessageLiteral(
			"MBE_IPC_W0008", InformaticaPowerCenterExportLiterals.WRN_UNKNOWN_JOINER_TYPE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_MISSING_DEST_FEATUREMAP = new MessageLiteral(
			"MBE_IPC_W0009", InformaticaPowerCenterExportLiterals.WRN_MISSING_DEST_FEATUREMAP, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The process-output messages come as a pair with different levels. Standard output is INFO
	 * (I0010), while the standard-error message right after it is WARNING (W0011).
	 */
	public static final MessageLiteral MSG_PROCESS_STDOUT = new MessageLiteral(
			"MBE_IPC_I0010", InformaticaPowerCenterExportLiterals.MSG_PROCESS_STDOUT, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_PROCESS_STDERR = new MessageLiteral(
			"MBE_IPC_W0011", InformaticaPowerCenterExportLiterals.MSG_PROCESS_STDERR, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_CANT_OPEN_FILE = new MessageLiteral(
			"MBE_IPC_E0012", InformaticaPowerCenterExportLiterals.ERR_CANT_OPEN_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_FAILED_TO_READ_FILE = new MessageLiteral(
			"MBE_IPC_E0013", InformaticaPowerCenterExportLiterals.ERR_FAILED_TO_READ_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_WRONG_INFA_HOME = new MessageLiteral(
			"MBE_IPC_E0014", InformaticaPowerCenterExportLiterals.ERR_WRONG_INFA_HOME, MessageLiteral.MessageLevel.ERROR);

	/**
	 * The highest code in use, 0015, closes the run of four errors that starts at 0012.
	 */
	public static final MessageLiteral ERR_FAILED_TO_COMPILE_JAVA_TRANSFORM = new MessageLiteral(
			"MBE_IPC_E0015", InformaticaPowerCenterExportLiterals.ERR_FAILED_TO_COMPILE_JAVA_TRANSFORM, MessageLiteral.MessageLevel.ERROR);
}
