// Stand-in for the host's code analyzer: the part of a language that the analyzer hands the nodes
// it does not run itself (the constructs of that language).
package MITI.code.analyzer;

import MITI.MIRException;
import MITI.code.astree.Node;

public interface Interpreter {
	/** The value of a node, run through the analyzer; null when the node is none of its constructs. */
	ExecutionAtom interpret(Node node, ExecutionTreeAnalyzer analyzer) throws MIRException;
}
