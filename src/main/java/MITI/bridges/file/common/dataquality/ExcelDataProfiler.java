/*
 * Flat profiler variant whose constructor replaces the inherited profiler with one that files
 * results under each feature's classifier instead of its root model; every other behaviour comes
 * from FlatDataProfiler.
 */
package MITI.bridges.file.common.dataquality;

import MITI.bridges.dataquality.DataQualityOptions;
import MITI.dataquality.DataAnalyzerType;
import MITI.dataquality.MIRDataProfiler;
import MITI.dataquality.TabularDataSampler;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;

import java.util.Date;

public class ExcelDataProfiler extends FlatDataProfiler{

	public ExcelDataProfiler(DataQualityOptions profilingOptions) {
		super(profilingOptions);
		profiler = new MIRDataProfiler(profilingOptions, new TabularDataSampler(profilingOptions.getSamplingRowCount(), new Date(), null), (DataAnalyzerType[]) null) {

			@Override
			public MIRElement getProfilingContainer(MIRFeature feature) {
				return feature.getClassifier();
			}

		};
	}
}
