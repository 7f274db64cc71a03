// Stand-in for the host's BI join processor, which turns the joins of a BI model into lineage.
// Plain: the model is left as it is.
package MITI.BiBridgeLib;

import MITI.sdk.MIRModel;

public class JoinProcessor {

	public JoinProcessor(MIRModel model) {
	}

	public void run() {
	}
}
