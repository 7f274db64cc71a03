/*
 * Measure with a public description and an ordered list of expression strings, appended one at a
 * time through addExpression.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

public class Measure extends BaseQlikSenseObject {
	
	public String description;
	private List<String> expression = new ArrayList<String>();
	
	public List<String> getExpression() {
		return expression;
	}
	public void addExpression(String expression) {
		this.expression.add(expression);
	}

}
