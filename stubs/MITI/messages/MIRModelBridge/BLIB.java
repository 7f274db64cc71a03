// Stand-in for the host's common bridge library messages and options (BLIB), with short plain texts.
package MITI.messages.MIRModelBridge;

import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

public class BLIB {
	private static final TextLiteralCollection C = new TextLiteralCollection("BridgeLibOptions") {};

	public static final BridgeEnumerationLiteral BOOLEAN_ENUM_VALUE_TRUE = new BridgeEnumerationLiteral("True", C.new TextLiteral("boolean_enum_value_true", "True"));
	public static final BridgeEnumerationLiteral BP_ENCODING_ENUM_UTF_8 = new BridgeEnumerationLiteral("UTF-8", C.new TextLiteral("bp_encoding_enum_utf_8", "UTF-8"));

	public static final BridgeOptionLiteral BP_INCREMENTAL_IMPORT = new BridgeOptionLiteral("Incremental import",
			BridgeOptionLiteral.BridgeOptionType.BOOLEAN, C.new TextLiteral("bp_incremental_import_name", "Incremental import"),
			C.new TextLiteral("bp_incremental_import_desc", "True: import only what changed since the previous import. False: import everything."),
			C.new TextLiteral("bp_incremental_import_default", "True"));
	public static final BridgeOptionLiteral BP_WORKER_THREADS = new BridgeOptionLiteral("Number of worker threads",
			BridgeOptionLiteral.BridgeOptionType.STRING, C.new TextLiteral("bp_worker_threads_name", "Number of worker threads"),
			C.new TextLiteral("bp_worker_threads_desc", "Number of threads that work in parallel; empty for a number based on the processors."),
			C.new TextLiteral("bp_worker_threads_default", ""));

	public static final MessageLiteral DBG_DEBUG = new MessageLiteral("BLIB_D0001", "{0}", MessageLevel.DEBUG);
	public static final MessageLiteral DBG_ERROR_COPYING_FILE = new MessageLiteral("BLIB_D0002", "Error copying file {0} to {1}", MessageLevel.DEBUG);
	public static final MessageLiteral DBG_ERROR_DOWNLOADING_FROM_URL = new MessageLiteral("BLIB_D0003", "Error downloading from {0}", MessageLevel.DEBUG);
	public static final MessageLiteral ERR_CANT_OPEN_PARAMETERS_FILE = new MessageLiteral("BLIB_E0004", "Cannot open the parameters file {0}", MessageLevel.ERROR);
	public static final MessageLiteral ERR_MISSING_REQUIRED_FILE = new MessageLiteral("BLIB_E0005", "Missing required file {0}", MessageLevel.ERROR);
	public static final MessageLiteral ERR_OPERATION_FAILED = new MessageLiteral("BLIB_E0006", "Operation failed {0}", MessageLevel.ERROR);
	public static final MessageLiteral ERR_UNABLE_TO_OPEN_INPUT_FILE = new MessageLiteral("BLIB_E0007", "Unable to open input file {0}: {1}", MessageLevel.ERROR);
	public static final MessageLiteral MSG_LOADING_VARS = new MessageLiteral("BLIB_I0008", "Loading variables from {0}", MessageLevel.INFO);
	public static final MessageLiteral SOME_JARS_NOT_FOUND = new MessageLiteral("BLIB_W0009", "Some of the bridge's jar files were not found", MessageLevel.WARNING);
	public static final MessageLiteral STS_PARSING_PROCEDURES = new MessageLiteral("BLIB_S0010", "Parsing procedures", MessageLevel.STATUS);
	public static final MessageLiteral WRN_SQL_NOT_PARSED = new MessageLiteral("BLIB_W0012", "SQL statement not parsed ({0}): {1}", MessageLevel.WARNING);
	public static final MessageLiteral WRN_FILE_NOT_FOUND = new MessageLiteral("BLIB_W0011", "File not found: {0}", MessageLevel.WARNING);
}
