// Stand-in for the host's code analyzer: runs a parsed script over its variables, handing each
// function call to the handler registered for it. Plain: it keeps what callers register.
package MITI.code.analyzer;

import MITI.sdk.MIRModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecutionTreeAnalyzer {
	protected final String language;
	protected final MIRModel model;
	protected final List<Object> interpreters = new ArrayList<>();
	protected final Map<String, ExecutionAtom> variables = new HashMap<>();
	protected final Map<String, TransformationHandlerBase> handlers = new HashMap<>();

	public ExecutionTreeAnalyzer(String language, MIRModel model) {
		this.language = language;
		this.model = model;
	}

	public ExecutionTreeAnalyzer(ExecutionTreeAnalyzer analyzer) {
		this(analyzer.language, analyzer.model);
		interpreters.addAll(analyzer.interpreters);
		variables.putAll(analyzer.variables);
		handlers.putAll(analyzer.handlers);
	}

	public void initialize() {
		variables.clear();
		handlers.clear();
	}

	public void addInterpreter(Object interpreter) {
		interpreters.add(interpreter);
	}

	public void registerVariable(String name, ExecutionAtom value) {
		variables.put(name, value);
	}

	public void addOperationHandler(String function, TransformationHandlerBase handler) {
		handlers.put(function, handler);
	}

	/** Whether the given parameter of a function is only evaluated on a condition. */
	protected boolean isConditional(String function, String parameterId) {
		return false;
	}
}
