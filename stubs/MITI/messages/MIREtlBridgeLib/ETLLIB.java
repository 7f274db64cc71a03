// Stand-in for the host's ETL bridge library messages (ETLLIB), with short plain texts.
package MITI.messages.MIREtlBridgeLib;

import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

public class ETLLIB {
	public static final MessageLiteral MSG_PARSE_ERROR = new MessageLiteral("ETLLIB_W0001", "Connection {0}: {1} expressions could not be parsed", MessageLevel.WARNING);
}
