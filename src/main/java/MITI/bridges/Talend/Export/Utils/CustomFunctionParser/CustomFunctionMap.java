/*
 * Groups the conditions and expressions parsed from one map element, each in its own list in
 * document order. Subclasses walk both lists through the protected iterators when emitting code.
 */
package MITI.bridges.Talend.Export.Utils.CustomFunctionParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CustomFunctionMap {
	List<CustomFunctionCondition> conditions;
	List<CustomFunctionExpression> expressions;
	
	public CustomFunctionMap(){
		conditions = new ArrayList<CustomFunctionCondition>();
		expressions = new ArrayList<CustomFunctionExpression>();
	}
	
	public void addCondition(CustomFunctionCondition condition){
		conditions.add(condition);
	}
	
	protected Iterator<CustomFunctionCondition> getConditionIterator(){
		return conditions.iterator();
	}
	
	/**
	 * Package-private, unlike addCondition, so only code in this package can add expressions.
	 */
	void addExpression(CustomFunctionExpression expression){	
		expressions.add(expression);
	}
	
	protected  Iterator<CustomFunctionExpression> getExpressionsIterator(){
		return expressions.iterator();
	}
	
	public abstract String generateCode();
}
