// Stand-in for the host's common bridge messages (MBCM), with short plain texts.
package MITI.messages.MIRModelBridge;

import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

public class MBCM {
	public static final BridgeEnumerationLiteral BOOLEAN_ENUM_VALUE_TRUE = BLIB.BOOLEAN_ENUM_VALUE_TRUE;

	public static final MessageLiteral ERR_VALIDATION_ERROR = new MessageLiteral("MBCM_E0001", "Validation error", MessageLevel.ERROR);
	public static final MessageLiteral MISSING_REQUIRED_OPTION = new MessageLiteral("MBCM_E0002", "Missing required option: {0}", MessageLevel.ERROR);
	public static final MessageLiteral MSG_MAVEN_DOWNLOADING_FILE = new MessageLiteral("MBCM_I0003", "Downloading {0}", MessageLevel.INFO);
	public static final MessageLiteral UNSUPPORTED_BRIDGE_OPERATION = new MessageLiteral("MBCM_E0004", "Bridge {0} does not support the operation {1}", MessageLevel.ERROR);
}
