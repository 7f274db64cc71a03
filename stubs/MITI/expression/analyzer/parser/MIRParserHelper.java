// Stand-in for the host's expression analyzer: changes that callbacks make to parsed nodes.
// Plain: no node is parsed, so there is nothing to change.
package MITI.expression.analyzer.parser;

import MITI.sdk.MIRExpressionNode;

public class MIRParserHelper {

	public static void ADD_REFERENCED_NODE(MIRExpressionNode node, MIRExpressionNode referenced) {
	}

	public static void SET_ELEMENT_NODE_KIND(MIRExpressionNode node, byte kind) {
	}
}
