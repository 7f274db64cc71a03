// Plain stand-in for the host's data profiler (an engine that computes value statistics and samples of columns and
// stores them in the model): it takes the rows it is given and computes and stores nothing.
package MITI.dataquality;

import java.util.List;

import MITI.bridges.dataquality.DataQualityOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;

public class MIRDataProfiler implements AutoCloseable {
	public MIRDataProfiler(DataQualityOptions options, TabularDataSampler sampler, DataAnalyzerType[] analyzers) {
	}

	public MIRDataProfiler(DataQualityOptions options, TextDataSampler sampler, DataAnalyzerType[] analyzers) {
	}

	/** The element that would hold the profiling results of a feature. */
	public MIRElement getProfilingContainer(MIRFeature feature) { return feature.getClassifier(); }

	public void setClassifier(MIRClassifier classifier) {
	}

	public void setFeatures(MIRFeature... features) {
	}

	public void initPropertyTypes(List<? extends MIRFeature> features) {
	}

	public void analyze(String[] row) throws DataQualityException {
	}

	public void setRowCount(int rowCount) {
	}

	@Override
	public void close() throws DataQualityException {
	}
}
