// Stand-in for the host's code analyzer: runs a parsed script. Each node goes first to the latest
// interpreter that knows it (the constructs of the language); else a literal is its value, a name
// is the value of the variable of that name (the innermost scope first, then the registered
// variables), and an operation calls the handler registered for its function with its argument
// values, each as a Pair named by its position. A call without a handler, and any other node,
// gives a value that carries the attachments of its parts, so that what the parts stand for flows
// on through functions that have no handler.
package MITI.code.analyzer;

import MITI.MIRException;
import MITI.code.astree.Node;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecutionTreeAnalyzer {
	protected final String language;
	protected final MIRModel model;
	protected final List<Interpreter> interpreters = new ArrayList<>();
	protected final Map<String, ExecutionAtom> variables = new HashMap<>();
	protected final Map<String, TransformationHandlerBase> handlers = new HashMap<>();
	private final Deque<Map<String, ExecutionAtom>> scopes = new ArrayDeque<>();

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

	public void addInterpreter(Interpreter interpreter) {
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

	/** The value of a node. */
	public ExecutionAtom evaluate(Node node) throws MIRException {
		for (int i = interpreters.size() - 1; i >= 0; i--) {
			ExecutionAtom value = interpreters.get(i).interpret(node, this);
			if (value != null) {
				return value;
			}
		}
		ExecutionAtom value = new ExecutionAtom(node.getName());
		switch (node.getType()) {
		case Node.LITERAL:
			value.value = "NULL".equals(node.getValueType()) ? null : node.getName();
			value.originalType = node.getValueType();
			return value;
		case Node.NAME:
			ExecutionAtom variable = lookup(node.getName());
			return variable == null ? value : variable.copy(variable.getName());
		case Node.OPERATION:
			List<ExecutionAtom> arguments = new ArrayList<>();
			for (Node child : node.getChildren()) {
				arguments.add(evaluate(child));
			}
			value.setOperation(node.getText());
			return call(node.getName(), arguments, value);
		default:
			value.setOperation(node.getText());
			for (Node child : node.getChildren()) {
				attach(value, evaluate(child));
			}
			return value;
		}
	}

	/** Calls a function on argument values; the handler's objects, else the arguments' attachments, go to result. */
	public ExecutionAtom call(String function, List<ExecutionAtom> arguments, ExecutionAtom result) throws MIRException {
		TransformationHandlerBase handler = handlers.get(function);
		if (handler == null) {
			for (ExecutionAtom argument : arguments) {
				attach(result, argument);
			}
			return result;
		}
		List<Pair<ExecutionAtom, ExecutionAtom>> pairs = new ArrayList<>();
		for (int i = 0; i < arguments.size(); i++) {
			pairs.add(new Pair<>(String.valueOf(i), null, arguments.get(i)));
		}
		return handler.handle(pairs, new ExecutionAtom(function), model, result);
	}

	/** Opens a scope for the variables that define() adds, until popScope(). */
	public void pushScope() {
		scopes.push(new HashMap<>());
	}

	public void popScope() {
		scopes.pop();
	}

	public void define(String name, ExecutionAtom value) {
		scopes.peek().put(name, value);
	}

	private ExecutionAtom lookup(String name) {
		for (Map<String, ExecutionAtom> scope : scopes) {
			if (scope.containsKey(name)) {
				return scope.get(name);
			}
		}
		return variables.get(name);
	}

	private static void attach(ExecutionAtom value, ExecutionAtom part) {
		for (MIRObject attachment : part.getAttachments()) {
			if (!value.getAttachments().contains(attachment)) {
				value.addAttachment(attachment);
			}
		}
	}
}
