/*
 * Holds a named join over a list of classifiers, with its join condition stored as a binary
 * expression tree. Each added association becomes a comparison node whose two children are the
 * operand strings. Once a condition exists, each new association joins it under a relationship
 * operator.
 */
package MITI.bridges.Tableau.Export;

import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class TableauJoin {
	/**
	 * Inner nodes carry an operator, while leaves carry operand text and leave both children null.
	 */
	static class Expression {
		final String operation;
		Expression leftOperand;
		Expression rightOperand;
		
		Expression(String operation) {
			this.operation = operation;
		}
	}
	
	private final String name;
	List<MIRClassifier> classifiers = new LinkedList<>();
	Expression expression;
	
	TableauJoin(String name, MIRClassifier... classifiers) {
		this.name = name;
		this.classifiers.addAll(Arrays.asList(classifiers)); 
	}

	String getName() {
		return name;
	}

	void addAssociation(MIRFeature column1, MIRFeature column2) {
		addAssociation("=", 
						TableauUtil.getColumnKeyValue(column1), 
						TableauUtil.getColumnKeyValue(column2), 
						"AND");
	}
	
	void addAssociation(String expOperation, String leftOperand, String rightOperand, String relationshipOp) {
		Expression newExpression = new Expression(expOperation);
		newExpression.leftOperand = new Expression(leftOperand);
		newExpression.rightOperand = new Expression(rightOperand);
		
		// The tree grows to the left. Adding A=B, then C=D, then E=F gives
		// AND(AND(=(A,B),=(C,D)),=(E,F)). A null or empty relationship operator falls back to AND,
		// and the first association's operator is never used.
		if(expression == null) {
			expression = newExpression;
		} else {
			Expression leftExpression = expression;
			
			expression = new Expression(relationshipOp != null && ! relationshipOp.isEmpty() ? relationshipOp : "AND");
			
			expression.leftOperand = leftExpression;
			expression.rightOperand = newExpression;
		}
	}
}
