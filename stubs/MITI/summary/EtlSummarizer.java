// Stand-in for the host's ETL summarizer, which adds summary lineage (sources to targets) to a
// data-integration model. Plain: the model is left as it is.
package MITI.summary;

import MITI.sdk.MIRDiModel;
import MITI.sdk.mix.MIRMixCache;

public class EtlSummarizer {

	public EtlSummarizer(MIRMixCache cache, boolean replace) {
	}

	public void buildSummaryLinks(MIRDiModel model) {
	}
}
