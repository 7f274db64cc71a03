/*
 * Holds one output assignment read from a rule's expr element. The output attribute names the
 * target parameter and the val attribute holds the expression text, each empty when absent, and
 * subclasses turn them into code through generateCode.
 */
package MITI.bridges.Talend.Export.Utils.CustomFunctionParser;

import org.w3c.dom.Node;

public abstract class CustomFunctionExpression {
	String parameterName;
	String expression;
	
	public CustomFunctionExpression(Node conditionNode){
		parameterName = CustomFunctionXmlParser.getAttributeValue(conditionNode, CustomFunctionXmlParser.CUSTOM_RULE_OUTPUT);
		expression = CustomFunctionXmlParser.getAttributeValue(conditionNode, CustomFunctionXmlParser.CUSTOM_RULE_VALUE);
	}
	
	public String getParameterName(){
		return this.parameterName;
	}
		
	void setParameterName(String parameter){
		this.parameterName = parameter;
	}
	
	protected String getExpression(){
		return this.expression;
	}
	
	public abstract String generateCode();
}
