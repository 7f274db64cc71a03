/*
 * Holds a dimension's description, a grouping flag and its expressions in the order they were
 * added. addExpression appends to the same list that getExpression returns, so callers see every
 * later addition.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

public class Dimension extends BaseQlikSenseObject {
	
	private String description = "";
	private boolean grouping = false;
	private List<String> expression = new ArrayList<String>();
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setGrouping(boolean grouping) {
		this.grouping = grouping;
	}
	public List<String> getExpression() {
		return expression;
	}
	public void addExpression(String expression) {
		this.expression.add(expression);
	}

}
