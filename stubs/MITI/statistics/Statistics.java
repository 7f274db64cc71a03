// Stand-in for the host's bridge statistics: counts what a bridge made, per model and object type,
// and prints the counts as CSV lines (the header line names the bridge); a Statistics can be read
// back from such a text.
package MITI.statistics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Statistics {
	private final String header;
	private final Map<String, Integer> counters = new LinkedHashMap<>();

	public Statistics(String bridge, String version, String tool) {
		header = String.join(";", bridge, version, tool);
	}

	public Statistics(String csv) {
		String[] lines = csv.split("\r?\n");
		header = lines[0];
		for (int i = 1; i < lines.length; i++) {
			int sep = lines[i].lastIndexOf(';');
			if (sep > 0)
				counters.put(lines[i].substring(0, sep), Integer.valueOf(lines[i].substring(sep + 1)));
		}
	}

	public void incCounter(String modelPath, String modelName, String modelNativeType, short modelType,
			String nativeType, short type, String name, String note, int count) {
		counters.merge(String.join(";", "object", modelPath, modelName, modelNativeType, String.valueOf(modelType),
				nativeType, String.valueOf(type), name, note), count, Integer::sum);
	}

	public void incModelCounter(String modelPath, String modelName, short kind, int count) {
		counters.merge(String.join(";", "model", modelPath, modelName, String.valueOf(kind)), count, Integer::sum);
	}

	/** Records what objects of a native type and element type were written as. */
	public void setSupportValue(String nativeType, short type, String value) {
		counters.put(String.join(";", "support", nativeType, String.valueOf(type), value), 1);
	}

	public String printCsv() {
		StringBuilder sb = new StringBuilder(header).append('\n');
		counters.forEach((k, v) -> sb.append(k).append(';').append(v).append('\n'));
		return sb.toString();
	}
}
