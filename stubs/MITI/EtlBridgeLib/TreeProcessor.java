// Stand-in for the host's ETL design-tree post-processor: helpers on the workflow tree.
package MITI.EtlBridgeLib;

import MITI.sdk.MIRActivityStep;

public class TreeProcessor {

	/** The name by which an embedding refers to the activity step that runs it. */
	public static String getActivityStepReference(MIRActivityStep step) {
		return step.getName();
	}
}
