// Stand-in for the host's model SDK messages (MIRSDK), with short plain texts.
package MITI.messages.MIR;

import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

public class MIRSDK {
	public static final MessageLiteral EXCEPTION = new MessageLiteral("MIRSDK_E0001", "Exception: {0}", MessageLevel.ERROR);
	public static final MessageLiteral NAME_COLLISION = new MessageLiteral("MIRSDK_W0002",
			"{0} {1} already holds a {2} with the {3} {4}", MessageLevel.WARNING);
}
