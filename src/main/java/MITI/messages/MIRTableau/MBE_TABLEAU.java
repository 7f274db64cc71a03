/*
 * Declares the two options and fourteen messages of the Tableau export bridge as static constants,
 * all built together when the class is first initialized. Each option pairs a label and an option
 * type with a name, a description and a default, and each message pairs an id with its text and a
 * level. The ids join MBE_TABLEAU_, the letter of the level (D, E, S or W) and a number that runs
 * from 0001 to 0014 in declaration order, counting across all levels.
 */
package MITI.messages.MIRTableau;

import MITI.literals.TableauExportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the Tableau export bridge; every text comes from
 * TableauExportLiterals.
 */
public class MBE_TABLEAU {

	/**
	 * Separate from the MBE_TABLEAU_ start of the message ids, so changing one leaves the other as
	 * it is.
	 */
	private static final String PREFIX = "TableauExport";

	/**
	 * Calling this static method initializes the class, so every literal below is constructed
	 * before the prefix is returned.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * A DIRECTORY option whose default comes from BP_FILE_DEFAULT rather than from a literal named
	 * after BP_PATH.
	 */
	public static final BridgeOptionLiteral BP_PATH = new BridgeOptionLiteral(
			"Directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			TableauExportLiterals.BP_PATH_NAME, TableauExportLiterals.BP_PATH_DESC,
			TableauExportLiterals.BP_FILE_DEFAULT);

	/**
	 * Unlike the directory option above, this one is a free STRING option, and its default is
	 * BP_MISCELLANEOUS_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			TableauExportLiterals.BP_MISCELLANEOUS_NAME, TableauExportLiterals.BP_MISCELLANEOUS_DESC,
			TableauExportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * This is the only DEBUG message here. Numbering continues across levels, so the ERROR that
	 * follows is E0002, not E0001.
	 */
	public static final MessageLiteral DBG_DS_FILENAME = new MessageLiteral(
			"MBE_TABLEAU_D0001", TableauExportLiterals.DBG_DS_FILENAME, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERR_INCORRECT_DIRECTORY = new MessageLiteral(
			"MBE_TABLEAU_E0002", TableauExportLiterals.ERR_INCORRECT_DIRECTORY, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral STS_CREATE_NEW_DATASOURCES = new MessageLiteral(
			"MBE_TABLEAU_S0003", TableauExportLiterals.STS_CREATE_NEW_DATASOURCES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_UPDATE_EXISTING_DATASOURCES = new MessageLiteral(
			"MBE_TABLEAU_S0004", TableauExportLiterals.STS_UPDATE_EXISTING_DATASOURCES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_PROCESS_DATASOURCE = new MessageLiteral(
			"MBE_TABLEAU_S0005", TableauExportLiterals.STS_PROCESS_DATASOURCE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_UPDATE_DATASOURCE = new MessageLiteral(
			"MBE_TABLEAU_S0006", TableauExportLiterals.STS_UPDATE_DATASOURCE, MessageLiteral.MessageLevel.STATUS);

	/**
	 * MBI_TABLEAU uses the same field name for W0060, with a text from TableauImportLiterals. The
	 * two are distinct messages.
	 */
	public static final MessageLiteral WRN_CANNOT_FIND_DATASOURCE = new MessageLiteral(
			"MBE_TABLEAU_W0007", TableauExportLiterals.WRN_CANNOT_FIND_DATASOURCE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_NO_CONNECTIONS = new MessageLiteral(
			"MBE_TABLEAU_W0008", TableauExportLiterals.WRN_NO_CONNECTIONS, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_MORE_CONNECTIONS = new MessageLiteral(
			"MBE_TABLEAU_W0009", TableauExportLiterals.WRN_MORE_CONNECTIONS, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_DATACLASS_NOT_SUPPORTED = new MessageLiteral(
			"MBE_TABLEAU_E0010", TableauExportLiterals.ERR_DATACLASS_NOT_SUPPORTED, MessageLiteral.MessageLevel.ERROR);

	/**
	 * This literal and the next are separate messages with their own ids, E0011 and E0012, and
	 * their own texts. A caller picks one by its field name.
	 */
	public static final MessageLiteral ERR_DIRECTORY_NONEMPY = new MessageLiteral(
			"MBE_TABLEAU_E0011", TableauExportLiterals.ERR_DIRECTORY_NONEMPY, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_DIRECTORY_NOTEMPTY = new MessageLiteral(
			"MBE_TABLEAU_E0012", TableauExportLiterals.ERR_DIRECTORY_NOTEMPTY, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRN_FEDERATED_DATASOURCE = new MessageLiteral(
			"MBE_TABLEAU_W0013", TableauExportLiterals.WRN_FEDERATED_DATASOURCE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_UNSUPPORTED_DATASOURCE = new MessageLiteral(
			"MBE_TABLEAU_W0014", TableauExportLiterals.WRN_UNSUPPORTED_DATASOURCE, MessageLiteral.MessageLevel.WARNING);
}
