/*
 * Profiles hierarchical records by giving each feature its own MIRDataProfiler, created on the
 * feature's first value, with all of them sharing one text sampler. addAttributeValue caps how
 * many distinct classifiers get profiled, counts the values fed to each profiler, and logs
 * analysis failures instead of throwing. close hands the stored sample to the sampler, then sets
 * each profiler's row count from its value count and closes it.
 */
package MITI.bridges.file.common.dataquality;

import MITI.bridges.dataquality.DataQualityOptions;
import MITI.dataquality.DataAnalyzerType;
import MITI.dataquality.DataQualityException;
import MITI.dataquality.JsonDataSampler;
import MITI.dataquality.MIRDataProfiler;
import MITI.dataquality.TextDataSampler;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HierarchicalDataProfiler implements Closeable{

	private Map<MIRFeature, MIRDataProfiler> profiledObjects = new HashMap<>();
	/**
	 * Counts the values passed to each profiler, including ones whose analysis failed; close uses
	 * this count as the row count.
	 */
	private Map<MIRDataProfiler, Integer> profiledRecordsCount = new HashMap<>();
	private Set<MIRClassifier> profiledClassifiers = new HashSet<>();
	private TextDataSampler sampler = null;
	private long profileObjectsCount = 0;
	private String sample = "";
	DataQualityOptions profilingOptions = null;

	public HierarchicalDataProfiler(DataQualityOptions profilingOptions) {
		this.profilingOptions = profilingOptions;
		this.sampler = new JsonDataSampler(profilingOptions.getSamplingRowCount(), new Date());
	}

	public HierarchicalDataProfiler(DataQualityOptions profilingOptions, TextDataSampler sampler) {
		this.profilingOptions = profilingOptions;
		this.sampler = sampler;
	}

	public void addAttributeValues(MIRFeature feature, ArrayList<String> stringList) {
		for (String stringValue : stringList) {
			addAttributeValue(feature, stringValue);
		}
	}

	public void resetProfilingObjectCount() {
		profileObjectsCount = 0;
	}

	/**
	 * Any character outside ISO-8859-1 replaces the whole value: "café" is kept, while a string
	 * holding a Chinese character becomes the placeholder.
	 */
	public static String hideBinaryData(String str) {
		if (!Charset.forName("ISO-8859-1").newEncoder().canEncode(str)) {
			str = "<binary data>";
		}
		return str;
	}

	public void addAttributeValue(MIRFeature feature, String stringValue) {
		String safeValue = hideBinaryData(stringValue);

		// Once the distinct classifier count reaches a positive limit, every later value is
		// dropped, even for classifiers already seen: with limit 2, values for A then B are kept,
		// and a further A value returns here.
		if (profilingOptions.getProfilingRowCount() > 0) { // 0 = no row restriction
			if (profileObjectsCount == profilingOptions.getProfilingRowCount()) {
				return;
			}
		}

		// Only a classifier not yet in the set raises the count; resetProfilingObjectCount clears
		// the count but not this set, so classifiers seen earlier are not counted again.
		if (profiledClassifiers.add(feature.getClassifier())) {
			profileObjectsCount++;
		}

		MIRDataProfiler profiler = profiledObjects.get(feature);

		if (profiler == null) {
			profiler = new MIRDataProfiler(profilingOptions, sampler, (DataAnalyzerType[]) null) {

				@Override
				public MIRElement getProfilingContainer(MIRFeature feature) {
					return feature.getRootModel();
				}

			};
			// The first value seen for a feature is also stored as its comment.
			feature.setComment(safeValue);
			profiler.setFeatures(new MIRFeature[] {feature});
			profiledObjects.put(feature, profiler);
			profiledRecordsCount.put(profiler, 1);
		} else {
			Integer profiledRecordCount = profiledRecordsCount.get(profiler);
			profiledRecordsCount.put(profiler, profiledRecordCount + 1);
		}

		try {
			profiler.analyze(new String[] {safeValue});
		} catch (DataQualityException e) {
			BLIB.DBG_DEBUG.log(new Object[] {"Failed to analyze data. Error:" + e.getMessage()});
		}

	}

	@Override
	public void close() throws IOException {

		// The sample reaches the shared sampler only when sampling is enabled and setSample
		// supplied non-empty text.
		if (sampler != null && profilingOptions.isSamplingEnabled()) {
			if (!sample.isEmpty()) {
				sampler.setSample(sample);
			}
		}

		for (Map.Entry<MIRFeature, MIRDataProfiler> entry : profiledObjects.entrySet()) {
			try {
				MIRDataProfiler profiler = entry.getValue();
				profiler.setRowCount(profiledRecordsCount.get(profiler));

				// A failure is logged and the loop moves on, so one failing profiler does not stop
				// the others from closing.
				profiler.close();

			} catch (DataQualityException e) {
				BLIB.DBG_DEBUG.log(new Object[] {
						String.format("Data profiling failed on:%s. Error: %s", entry.getKey().getPath(false), e.getMessage())});
			}
		}
	}

	public void setSample(String sample) {
		this.sample = sample;
	}

}
