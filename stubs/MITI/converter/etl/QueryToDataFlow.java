// Stand-in for the host's ETL model converter: turns the SQL queries of a data-integration model
// into data-flow steps. Plain: the model is returned as it is.
package MITI.converter.etl;

import MITI.sdk.MIRDiModel;

public class QueryToDataFlow {

	public MIRDiModel convert(MIRDiModel model) {
		return model;
	}
}
