// Stand-in for the host's BI summarizer, which adds summary lineage between the models of a
// multi-model import once they are saved. Plain: the models are left as they are.
package MITI.BiBridgeLib;

import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

public class MIRBiSummarizer {

	public void run(MIRDirectoryStructureModel directory, MIRMixManager mixManager) {
	}
}
