/*
 * Tells the inherited execution tree analysis, run for language "M", which function parameters are
 * conditional, by keeping a set of keys built as function name, two underscores, then parameter
 * position.
 */
package MITI.powerquery.parser;

import MITI.code.analyzer.ExecutionTreeAnalyzer;
import MITI.sdk.MIRModel;

import java.util.HashSet;
import java.util.Set;

public class MExecutionTreeAnalyzer extends ExecutionTreeAnalyzer
{
	Set<String> conditionalFunctions = new HashSet<>();

	public MExecutionTreeAnalyzer(MIRModel model) {
		super("M", model);
	}

	public MExecutionTreeAnalyzer(MExecutionTreeAnalyzer etAnalyzer) {
		super(etAnalyzer);
		conditionalFunctions.addAll(etAnalyzer.conditionalFunctions);
	}

	/**
	 * For example, registering f with 1 and 2 stores f__1 and f__2, so isConditional("f", "2")
	 * matches but "02" would not.
	 */
	public void addConditionalFunction(String functionName, int... parameters) {
		for (int p : parameters) {
			conditionalFunctions.add(getParameterId(functionName, String.valueOf(p)));
		}
	}

	@Override
	protected boolean isConditional(String function, String parameterId) {
		return conditionalFunctions.contains(getParameterId(function, parameterId));
	}

	private String getParameterId(String function, String parameter)
	{
		return function + "__" + parameter;
	}
}
