// Plain stand-in for the host's data profiler (an engine that computes value statistics and samples of columns and
// stores them in the model): it takes the rows it is given and counts them, and computes and stores nothing.
package MITI.dataquality;

import java.util.List;

import MITI.bridges.dataquality.DataQualityOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;

public class MIRDataProfiler implements AutoCloseable {
	private int rowCount;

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

	public void analyze(String[] row) throws DataQualityException { rowCount++; }

	public void setRowCount(int rowCount) { this.rowCount = rowCount; }

	@Override
	public void close() throws DataQualityException {
	}

	@Override
	public String toString() { return "profiler of " + rowCount + " rows"; }
}
