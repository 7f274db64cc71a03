// Stand-in for the host's expression converter: what it knows of the functions of a language
// (the common aggregations; no conversion formats).
package MITI.expression.functions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MIRFunctionMapping {
	private static final Set<String> AGGREGATIONS = new HashSet<>(Arrays.asList(
			"SUM", "AVG", "MIN", "MAX", "COUNT", "FIRST", "LAST", "MEDIAN", "STDDEV", "VARIANCE"));

	public MIRFunctionMapping(int language, int format) {
	}

	/** The format in which the target language writes a call of the function with that many
	 * arguments, or null when it has none. Plain: the stand-in knows no target formats. */
	public String getFormat(String function, int argumentCount) {
		return null;
	}

	/** Whether a call of the function with that many arguments aggregates rows. */
	public boolean isAggregation(String function, int argumentCount) {
		return argumentCount <= 1 && AGGREGATIONS.contains(function.toUpperCase());
	}
}
