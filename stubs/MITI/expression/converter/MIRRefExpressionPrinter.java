// Stand-in for the host's expression converter: prints the expression of a mapping as text, each
// node through a method that subclasses override (element nodes print as their dotted name). A mapping whose expression was not parsed
// prints as its operation text.
package MITI.expression.converter;

import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;

public class MIRRefExpressionPrinter {
	/** Whether referenced expressions are printed in place of the references. */
	protected boolean followRefs;
	private final StringBuilder out = new StringBuilder();

	public String convertExpression(MIRFeatureMap map) {
		clearExpression();
		MIRExpression expression = map.getExpression();
		if (expression == null)
			out.append(map.getOperation());
		else
			for (MIRStatementNode statement : expression.getStatementNodes())
				for (MIRExpressionNode node : statement.getExpressionNodeByPosition())
					printExpressionNode(node);
		return toString();
	}

	public void clearExpression() {
		out.setLength(0);
	}

	protected void addText(String text) {
		out.append(text);
	}

	protected void addDelimiter(String delimiter) {
		out.append(delimiter);
	}

	protected void printExpressionNode(MIRExpressionNode node) {
		if (node instanceof MIROperatorNode)
			printOperatorNode((MIROperatorNode) node);
		else if (node instanceof MIROperationNode)
			printOperationNode((MIROperationNode) node);
		else if (node instanceof MIRBranchingNode)
			printBranchingNode((MIRBranchingNode) node);
		else if (node instanceof MIRConstantNode)
			printConstantNode((MIRConstantNode) node);
		else if (node instanceof MIRElementNode) {
			String sep = "";
			for (MIRElementNamePart part : ((MIRElementNode) node).getElementNamePartByPosition()) {
				addText(sep + part.getName());
				sep = ".";
			}
		} else if (node != null)
			addText(node.getName());
	}

	protected void printOperatorNode(MIROperatorNode node) {
		if (node.getLeftExpressionNode() != null) {
			printExpressionNode(node.getLeftExpressionNode());
			addText(" ");
		}
		addText(node.getName());
		if (node.getRightExpressionNode() != null) {
			addText(" ");
			printExpressionNode(node.getRightExpressionNode());
		}
	}

	protected void printOperationNode(MIROperationNode node) {
		addText(node.getName());
		addDelimiter("(");
		String sep = "";
		for (MIRExpressionNode argument : node.getExpressionNodeByPosition()) {
			addDelimiter(sep);
			printExpressionNode(argument);
			sep = ", ";
		}
		addDelimiter(")");
	}

	protected void printBranchingNode(MIRBranchingNode node) {
		addText(node.getName() + " ");
		printExpressionNode(node.getConditionExpressionNode());
		for (MIRExpressionNode branch : node.getExpressionNodeByPosition()) {
			addText(" ");
			printExpressionNode(branch);
		}
	}

	protected void printConstantNode(MIRConstantNode node) {
		addText(node.getName());
	}

	protected String getElementName(MIRElement element) {
		return element.getName();
	}

	@Override
	public String toString() {
		return out.toString();
	}
}
