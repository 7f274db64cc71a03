/*
 * Declares the import side's two options and twelve log messages as public static final constants,
 * built once in declaration order when the class loads. Callers read the fields directly, and the
 * class holds no other state. No field refers to another field of this class, and no enumerated
 * option is declared. Fields can therefore be reordered without forward-reference errors.
 */
package MITI.messages.MIRInformaticaDesigner;

import MITI.literals.InformaticaDeveloperImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Informatica Developer import bridge; every text comes from
 * InformaticaDeveloperImportLiterals.
 */
public class MBI_IDES {

	/**
	 * Only prefix() reads this. It differs from the export class's value.
	 */
	private static final String PREFIX = "InformaticaDeveloperImport";

	/**
	 * Returns PREFIX unchanged.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * A FILE-typed option. It takes a string fixed in code, a type tag, name and description
	 * literals, and BP_FILE_DEFAULT last.
	 */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			InformaticaDeveloperImportLiterals.BP_FILE_NAME, InformaticaDeveloperImportLiterals.BP_FILE_DESC,
			InformaticaDeveloperImportLiterals.BP_FILE_DEFAULT);

	/**
	 * Passes null where BP_FILE passes a _DEFAULT literal. The export class's Miscellaneous option
	 * passes BP_MISCELLANEOUS_DEFAULT in the same position.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			InformaticaDeveloperImportLiterals.BP_MISCELLANEOUS_NAME, InformaticaDeveloperImportLiterals.BP_MISCELLANEOUS_DESC,
			null);

	public static final MessageLiteral FILE_FORMAT_ERROR = new MessageLiteral(
			"MBI_IDES_E0001", InformaticaDeveloperImportLiterals.FILE_FORMAT_ERROR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_PARSING_FILE = new MessageLiteral(
			"MBI_IDES_I0002", InformaticaDeveloperImportLiterals.MSG_PARSING_FILE, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral ERROR_PARSING_FILE = new MessageLiteral(
			"MBI_IDES_E0003", InformaticaDeveloperImportLiterals.ERROR_PARSING_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_IMPORTING_MODEL = new MessageLiteral(
			"MBI_IDES_I0004", InformaticaDeveloperImportLiterals.MSG_IMPORTING_MODEL, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral COULD_NOT_FIND_DATA_MODEL = new MessageLiteral(
			"MBI_IDES_E0005", InformaticaDeveloperImportLiterals.COULD_NOT_FIND_DATA_MODEL, MessageLiteral.MessageLevel.ERROR);

	/**
	 * A WARNING. The W in W0006 follows from the third argument.
	 */
	public static final MessageLiteral WRN_UNSUPPORTED_TRANSFORMATION_TYPE = new MessageLiteral(
			"MBI_IDES_W0006", InformaticaDeveloperImportLiterals.WRN_UNSUPPORTED_TRANSFORMATION_TYPE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_PARSE_ERROR_ODBC = new MessageLiteral(
			"MBI_IDES_E0007", InformaticaDeveloperImportLiterals.MSG_PARSE_ERROR_ODBC, MessageLiteral.MessageLevel.ERROR);

	/**
	 * This and MSG_PARSE_ERROR_ODBC carry the MSG_ prefix used by the info messages but are raised
	 * at ERROR level. The level comes only from the third argument, never from the field name.
	 */
	public static final MessageLiteral MSG_PARSE_ERROR = new MessageLiteral(
			"MBI_IDES_E0008", InformaticaDeveloperImportLiterals.MSG_PARSE_ERROR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_PROCESSING_TRANSFORMATION = new MessageLiteral(
			"MBI_IDES_I0009", InformaticaDeveloperImportLiterals.MSG_PROCESSING_TRANSFORMATION, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_IMPORTING_MAPPING = new MessageLiteral(
			"MBI_IDES_I0010", InformaticaDeveloperImportLiterals.MSG_IMPORTING_MAPPING, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral WRN_UNSUPPORTED_OBJECT = new MessageLiteral(
			"MBI_IDES_W0011", InformaticaDeveloperImportLiterals.WRN_UNSUPPORTED_OBJECT, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The last code in use is 0012.
	 */
	public static final MessageLiteral WRN_MESSAGE = new MessageLiteral(
			"MBI_IDES_W0012", InformaticaDeveloperImportLiterals.WRN_MESSAGE, MessageLiteral.MessageLevel.WARNING);
}
