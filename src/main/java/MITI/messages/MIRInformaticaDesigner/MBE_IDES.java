/*
 * Builds the export side's options and messages once, when the class loads, as public static final
 * constants that callers read directly. The class keeps no other state. There are four options and
 * three messages. The Version option is assembled in three steps: single enumeration entries
 * first, then one set that lists them, then the option that takes that set and a default. Because
 * of this, the three steps must stay in that order.
 */
package MITI.messages.MIRInformaticaDesigner;

import MITI.literals.InformaticaDeveloperExportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Informatica Developer export bridge; every text comes from
 * InformaticaDeveloperExportLiterals.
 */
public class MBE_IDES {

	/**
	 * Only prefix() reads this. Its text is the start of the name of the literals class the texts
	 * come from.
	 */
	private static final String PREFIX = "InformaticaDeveloperExport";

	/**
	 * Returns the fixed PREFIX string unchanged. Nothing else in the class uses it.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Each entry pairs a string written directly in code, such as "Latest", with a text literal of
	 * the same suffix from the literals class. Only the second argument comes from that class.
	 */
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_LATEST = new BridgeEnumerationLiteral(
			"Latest", InformaticaDeveloperExportLiterals.BP_VERSION_ENUM_LATEST);

	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_10_1 = new BridgeEnumerationLiteral(
			"10.1", InformaticaDeveloperExportLiterals.BP_VERSION_ENUM_10_1);

	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_10_0 = new BridgeEnumerationLiteral(
			"10.0", InformaticaDeveloperExportLiterals.BP_VERSION_ENUM_10_0);

	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_9_6 = new BridgeEnumerationLiteral(
			"9.6", InformaticaDeveloperExportLiterals.BP_VERSION_ENUM_9_6);

	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_9_5 = new BridgeEnumerationLiteral(
			"9.5", InformaticaDeveloperExportLiterals.BP_VERSION_ENUM_9_5);

	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_9_1 = new BridgeEnumerationLiteral(
			"9.1", InformaticaDeveloperExportLiterals.BP_VERSION_ENUM_9_1);

	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_9_0 = new BridgeEnumerationLiteral(
			"9.0", InformaticaDeveloperExportLiterals.BP_VERSION_ENUM_9_0);

	/**
	 * Must stay below the seven entries it lists. Java runs static initializers from top to bottom
	 * and rejects a simple-name forward reference here. Moving an entry below this line would stop
	 * the class compiling.
	 */
	public static final BridgeOptionEnumerationLiteral BP_VERSION_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_VERSION_ENUM_LATEST, BP_VERSION_ENUM_10_1, BP_VERSION_ENUM_10_0, BP_VERSION_ENUM_9_6, BP_VERSION_ENUM_9_5, BP_VERSION_ENUM_9_1, BP_VERSION_ENUM_9_0});

	/**
	 * The set and the default are separate arguments. The default, BP_VERSION_ENUM_LATEST, is the
	 * first entry of that set.
	 */
	public static final BridgeOptionLiteral BP_VERSION = new BridgeOptionLiteral(
			"Version", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			InformaticaDeveloperExportLiterals.BP_VERSION_NAME, InformaticaDeveloperExportLiterals.BP_VERSION_DESC,
			BP_VERSION_ENUM, BP_VERSION_ENUM_LATEST);

	/**
	 * Non-enumerated options take a type tag and a _DEFAULT literal instead of a set. FILE,
	 * DIRECTORY and STRING are the types used here besides ENUMERATED.
	 */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			InformaticaDeveloperExportLiterals.BP_FILE_NAME, InformaticaDeveloperExportLiterals.BP_FILE_DESC,
			InformaticaDeveloperExportLiterals.BP_FILE_DEFAULT);

	public static final BridgeOptionLiteral BP_INSTALL_DIRECTORY = new BridgeOptionLiteral(
			"Installation directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			InformaticaDeveloperExportLiterals.BP_INSTALL_DIRECTORY_NAME, InformaticaDeveloperExportLiterals.BP_INSTALL_DIRECTORY_DESC,
			InformaticaDeveloperExportLiterals.BP_INSTALL_DIRECTORY_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			InformaticaDeveloperExportLiterals.BP_MISCELLANEOUS_NAME, InformaticaDeveloperExportLiterals.BP_MISCELLANEOUS_DESC,
			InformaticaDeveloperExportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * A message code is the class name, then a level letter (S for STATUS, E for ERROR), then a
	 * running number. The letter matches the MessageLevel argument.
	 */
	public static final MessageLiteral STS_EXPORTING = new MessageLiteral(
			"MBE_IDES_S0001", InformaticaDeveloperExportLiterals.STS_EXPORTING, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_WRITING_EXPORT_FILE = new MessageLiteral(
			"MBE_IDES_S0002", InformaticaDeveloperExportLiterals.STS_WRITING_EXPORT_FILE, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Numbering continues across levels, so this error is 0003 rather than 0001.
	 */
	public static final MessageLiteral ERROR_WRITING_EXPORT_FILE = new MessageLiteral(
			"MBE_IDES_E0003", InformaticaDeveloperExportLiterals.ERROR_WRITING_EXPORT_FILE, MessageLiteral.MessageLevel.ERROR);
}
