/*
 * Declares the option descriptors, the scope enumeration and the numbered log messages of the
 * DataStage import as static constants. The three scope choices are built first, then gathered
 * into an enumeration, then handed to the ENUMERATED scope option, which also names one choice as
 * its default. Messages join a code, a text and a level, numbered 0001 to 0006 across levels.
 */
package MITI.messages.MIRIbmDataStage;

import MITI.literals.IbmDataStageLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the DataStage import bridge; every text comes from
 * IbmDataStageLiterals.
 */
public class MBI_ASCL {

	private static final String PREFIX = "IbmDataStage";

	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral OPTION_FILE = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			IbmDataStageLiterals.BP_FILE_NAME, IbmDataStageLiterals.BP_FILE_DESC,
			null);

	/**
	 * Enumeration members join a fixed label with a text from the literals class. They must sit
	 * above OPTION_SCOPE_ENUM because static fields initialize top to bottom; a member declared
	 * later would still be null when the array is built.
	 */
	public static final BridgeEnumerationLiteral BP_SCOPE_ENUM_TABLES = new BridgeEnumerationLiteral(
			"Table definitions only", IbmDataStageLiterals.BP_SCOPE_ENUM_TABLES);

	public static final BridgeEnumerationLiteral BP_SCOPE_ENUM_SEQUENCES = new BridgeEnumerationLiteral(
			"Sequences and standalone jobs", IbmDataStageLiterals.BP_SCOPE_ENUM_SEQUENCES);

	public static final BridgeEnumerationLiteral BP_SCOPE_ENUM_ALL = new BridgeEnumerationLiteral(
			"All supported objects", IbmDataStageLiterals.BP_SCOPE_ENUM_ALL);

	/**
	 * Array order is TABLES, SEQUENCES, ALL. This enumeration must in turn come before
	 * OPTION_SCOPE, which reads it during its own initialization.
	 */
	public static final BridgeOptionEnumerationLiteral OPTION_SCOPE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_SCOPE_ENUM_TABLES, BP_SCOPE_ENUM_SEQUENCES, BP_SCOPE_ENUM_ALL});

	/**
	 * Uses the six-argument form, where the enumeration and one of its members take the place of a
	 * plain default text. BP_SCOPE_ENUM_SEQUENCES, the middle choice, is the default.
	 */
	public static final BridgeOptionLiteral OPTION_SCOPE = new BridgeOptionLiteral(
			"Import scope", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			IbmDataStageLiterals.BP_SCOPE_NAME, IbmDataStageLiterals.BP_SCOPE_DESC,
			OPTION_SCOPE_ENUM, BP_SCOPE_ENUM_SEQUENCES);

	public static final BridgeOptionLiteral BP_VARIABLE_VALUES_FILE = new BridgeOptionLiteral(
			"Variable values file", BridgeOptionLiteral.BridgeOptionType.FILE,
			IbmDataStageLiterals.BP_VARIABLE_VALUES_FILE_NAME, IbmDataStageLiterals.BP_VARIABLE_VALUES_FILE_DESC,
			IbmDataStageLiterals.BP_VARIABLE_VALUES_FILE_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			IbmDataStageLiterals.BP_MISCELLANEOUS_NAME, IbmDataStageLiterals.BP_MISCELLANEOUS_DESC,
			IbmDataStageLiterals.BP_MISCELLANEOUS_DEFAULT);

	public static final MessageLiteral UNABLE_TO_OPEN_INPUT_FILE = new MessageLiteral(
			"MBI_ASCL_E0001", IbmDataStageLiterals.UNABLE_TO_OPEN_INPUT_FILE, MessageLiteral.MessageLevel.ERROR);

	/**
	 * STATUS level gives the S in "MBI_ASCL_S0002"; PROCESSING_JOB at 0004 is the only other
	 * STATUS message.
	 */
	public static final MessageLiteral PARSING_FILE = new MessageLiteral(
			"MBI_ASCL_S0002", IbmDataStageLiterals.PARSING_FILE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral MISMATCHED_CLOSE = new MessageLiteral(
			"MBI_ASCL_E0003", IbmDataStageLiterals.MISMATCHED_CLOSE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral PROCESSING_JOB = new MessageLiteral(
			"MBI_ASCL_S0004", IbmDataStageLiterals.PROCESSING_JOB, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral CALLED_JOB_NOT_FOUND = new MessageLiteral(
			"MBI_ASCL_W0005", IbmDataStageLiterals.CALLED_JOB_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral CAN_NOT_PROCESS = new MessageLiteral(
			"MBI_ASCL_E0006", IbmDataStageLiterals.CAN_NOT_PROCESS, MessageLiteral.MessageLevel.ERROR);
}
