/*
 * Holds a query formula as a set of calculation steps, each stored by its step number. A caller
 * builds the formula, adds each step with putNode, and can later attach display names to a step's
 * operands. Each FormulaNode renders one step as readable text and caches that text until an
 * operand name changes.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import java.util.HashMap;
import java.util.Map;

public class BWQueryFormula extends BWQueryItem
{
	public enum OperandType
	{
		basis("B"),
		formulaStage("H"),
		constant("C"),
		variable("V"),
		infoObject("I"),
		formula("K"),
		blank("");
	    private final String _id;
	    OperandType(String id)
	    {
	    	_id = id;
	    }
		public String getStrValue()
		{
			return _id;
		}
	}
	/**
	 * One calculation step with up to two operands, each with its own flag, plus cached display
	 * text.
	 */
	public class FormulaNode
	{
		private String _formulaId;
		private String _stepNR;
		private String _operator;
		private String _operFlg1;
		private String _operFlg2;
		private String _oper1;
		private String _oper2;
		private String _oper1Name;
		private String _oper2Name;
		private String _toStringResult;
		
		public String get_formulaId() 
		{
			return _formulaId;
		}
		public String get_stepNR() 
		{
			return _stepNR;
		}
		public String get_operator() 
		{
			return _operator;
		}
		public String get_oper1() 
		{
			return _oper1;
		}
		public String get_operFlg2() 
		{
			return _operFlg2;
		}
		public String get_operFlg1() 
		{
			return _operFlg1;
		}
		public String get_oper2() 
		{
			return _oper2;
		}
		public void set_oper1Name(String name)
		{
			_oper1Name = name;
			// Clears the cached text so that the next toString call renders the new name.
			_toStringResult = null;
		}
		public void set_oper2Name(String name)
		{
			_oper2Name = name;
			_toStringResult = null;
		}
		/**
		 * Every argument is trimmed, so a null argument throws NullPointerException here.
		 */
		public FormulaNode(String formulaId,String stepNR,String operator,String operFlg1,String operFlg2,String oper1,String oper2)
		{
			_formulaId = formulaId.trim();
			_stepNR = stepNR.trim();
			_operator = operator.trim();
			_operFlg1 = operFlg1.trim();
			_operFlg2 = operFlg2.trim();
			_oper1 = oper1.trim();
			_oper2 = oper2.trim();
		}
		public String toString()
		{
			// A cached result is reused only when it is non-empty.
			if (_toStringResult != null && _toStringResult.length() != 0)
				return _toStringResult;
			String dispOper1 = null;
			// An operand flagged "H" refers to another step and is shown as "([step])". Otherwise
			// it is shown quoted, using its name when one is set and its raw value when not.
			if (_operFlg1.equals(BWQueryFormula.OperandType.formulaStage.getStrValue()))
				dispOper1 = String.format("([%s])", _oper1);
			else if (_oper1Name != null && _oper1Name.length() != 0)
				dispOper1 = String.format("'%s'", _oper1Name);
			else
				dispOper1 = String.format("'%s'", _oper1);
			String dispOper2 = null;
			if (_operFlg2.equals(BWQueryFormula.OperandType.formulaStage.getStrValue()))
				dispOper2 = String.format("([%s])", _oper2);
			else if (_oper2Name != null && _oper2Name.length() != 0)
				dispOper2 = String.format("'%s'", _oper2Name);
			else if (_oper2 != null && _oper2.length() != 0)
				dispOper2 = String.format("'%s'", _oper2);
			// Example: operator "+", oper1 "3" flagged "H", oper2 "A" named "Sales" gives "([3]) +
			// 'Sales'". With operator "-" and no oper2 the result is "- '...'", and with "=" it is
			// just the first operand.
			if (_operator.equals("="))
				_toStringResult = String.format("%s", dispOper1);
			else if (dispOper2 != null)
				_toStringResult = String.format("%s %s %s", dispOper1,_operator,dispOper2);
			else
				_toStringResult = String.format("%s %s",_operator, dispOper1);
			return _toStringResult;
		}
	}
	private Map<String, FormulaNode> _nodes = new HashMap<String, FormulaNode>();

	public BWQueryFormula(String name)
	{
		super(name);
	}
	public void putNode(FormulaNode node)
	{
		// Nodes are keyed by trimmed step number, so a node with the same number replaces the
		// earlier one.
		_nodes.put(node.get_stepNR(), node);
	}
	public Map<String, FormulaNode> get_nodes()
	{
		return _nodes;
	}
	
}
