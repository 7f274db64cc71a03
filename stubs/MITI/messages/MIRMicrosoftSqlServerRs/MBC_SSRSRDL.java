// Stand-in for the host's report definition (RDL) bridge options (MBC_SSRSRDL), with short plain texts.
package MITI.messages.MIRMicrosoftSqlServerRs;

import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.TextLiteralCollection;

public class MBC_SSRSRDL {
	private static final TextLiteralCollection C = new TextLiteralCollection("MicrosoftSqlServerRs") {};

	public static final BridgeOptionLiteral RS_FILE_I = new BridgeOptionLiteral("File",
			BridgeOptionLiteral.BridgeOptionType.FILE, C.new TextLiteral("rs_file_i_name", "File"),
			C.new TextLiteral("rs_file_i_desc", "The report definition file to import."), null);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
			BridgeOptionLiteral.BridgeOptionType.STRING, C.new TextLiteral("bp_miscellaneous_name", "Miscellaneous"),
			C.new TextLiteral("bp_miscellaneous_desc", "Options given as -option value."), null);
}
