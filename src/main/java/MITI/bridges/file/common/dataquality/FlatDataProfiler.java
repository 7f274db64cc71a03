/*
 * Wraps one MIRDataProfiler that samples tabular data, keeping up to the configured sampling row
 * count, and files its results under each feature's root model. Callers set the classifier and
 * features, feed values through analyze, then close. Each DataQualityException from the wrapped
 * profiler is rethrown as MIRException.
 */
package MITI.bridges.file.common.dataquality;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityOptions;
import MITI.dataquality.DataAnalyzerType;
import MITI.dataquality.DataQualityException;
import MITI.dataquality.MIRDataProfiler;
import MITI.dataquality.TabularDataSampler;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;

import java.util.Date;

public class FlatDataProfiler implements AutoCloseable {

	protected MIRDataProfiler profiler;

	public FlatDataProfiler(DataQualityOptions profilingOptions) {
		// getProfilingContainer is overridden here so a subclass can swap in a profiler that
		// attaches results elsewhere, as the Excel variant does.
		profiler = new MIRDataProfiler(profilingOptions, new TabularDataSampler(profilingOptions.getSamplingRowCount(), new Date(), null),
				(DataAnalyzerType[]) null) {

			@Override
			public MIRElement getProfilingContainer(MIRFeature feature) {
				return feature.getRootModel();
			}

		};
	}

	@Override
	public void close() throws MIRException{
		try {
			profiler.close();
		} catch (DataQualityException e) {
			throw new MIRException(e);
		}

	}

	public void setClassifier(MIRClassifier jsonRoot) {
		profiler.setClassifier(jsonRoot);
	}

	public void analyze(String[] catchValues) throws MIRException {
		try {
			profiler.analyze(catchValues);
		} catch (DataQualityException e) {
			throw new MIRException(e);
		}
	}

	public void analyze(String attributeValue) throws MIRException {
		try {
			// The single value goes in as a one-element array, so it takes the same analyze path
			// as a whole row.
			profiler.analyze(new String[] {attributeValue});
		} catch (DataQualityException e) {
			throw new MIRException(e);
		}
	}

	public void setFeatures(MIRFeature... features) {
		profiler.setFeatures(features);
	}

}
