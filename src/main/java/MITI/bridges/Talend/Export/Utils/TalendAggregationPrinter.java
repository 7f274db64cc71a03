/*
 * Extends the expression printer so that calls to sum, count, avg, max and min (matched
 * case-insensitively) are printed as numbered placeholders around their arguments and recorded
 * with their function names. Every other operation prints as in the parent. The counter numbers
 * the placeholders in print order and also counts the aggregates seen.
 */
package MITI.bridges.Talend.Export.Utils;

import MITI.bridges.Talend.Export.DataObjects.TalendMapAggrData;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIROperationNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class TalendAggregationPrinter extends TalendExpressionPrinter {
	private int aggregationFunctionCount = 0;
	HashMap<String, TalendMapAggrData.AggregationFunctionInfo> aggrFunctions = new HashMap<String, TalendMapAggrData.AggregationFunctionInfo>();

	public TalendAggregationPrinter(short targetVersionMajor, short targetVersionMinor, HashMap<MIRClassifier, String> readers) {
		super(targetVersionMajor, targetVersionMinor, readers, null);
		this.readers = readers;
	}

	@Override
	protected void printOperationNode(MIROperationNode oNode) {
		List<MIRExpressionNode> children = oNode.getExpressionNodeByPosition();

		String operation = oNode.getOriginalText();
		if (operation.equalsIgnoreCase("sum") || operation.equalsIgnoreCase("count") ||
				operation.equalsIgnoreCase("avg") || operation.equalsIgnoreCase("max") ||
				operation.equalsIgnoreCase("min")) {
			addText("(");
			// For the third aggregate, sum with children a and b prints "(@2", then the printed
			// children separated by ", ", then "@2) ", which is keyed as "@2" in aggrFunctions.
			String temp = "@" + aggregationFunctionCount;
			aggrFunctions.put(temp, new TalendMapAggrData.AggregationFunctionInfo(operation, temp));
			addText(temp);
			for (int i = 0; i < children.size(); i++) {
				if (i != 0){
					addText(", ");
				}
				printExpressionNode(children.get(i));
			}
			addText(temp);
			addText(")");
			addText(" ");
			aggregationFunctionCount++;
		} else {
			super.printOperationNode(oNode);
		}

	}

	public int getOperationsCnt() {
		return aggregationFunctionCount;
	}

	public Collection<TalendMapAggrData.AggregationFunctionInfo> getAggrFunctions() {
		return aggrFunctions.values();
	}
}
