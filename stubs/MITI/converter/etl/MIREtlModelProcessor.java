// Stand-in for the host's ETL model converter: rewrites the aggregations of a data-integration
// model into simpler mappings. Plain: the model is left as it is.
package MITI.converter.etl;

import MITI.sdk.MIRDiModel;

public class MIREtlModelProcessor {

	public static void simplifyAggregation(MIRDiModel model) {
	}
}
