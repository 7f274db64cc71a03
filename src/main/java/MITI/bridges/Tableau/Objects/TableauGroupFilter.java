/*
 * Turns a tree of filter nodes, whose attributes come from a Tableau group definition, into one
 * text formula. toString walks this node and then its children depth-first. Each node yields at
 * most one GroupExpression, chosen by its field list or its "function" attribute. Only one
 * expression per ExpressionType is kept, and a node visited later replaces an earlier one of the
 * same type. The kept pieces are then joined in a fixed order: formula, fields, conditions, then
 * limit with an optional order. The parent link is stored but the walk never reads it.
 */
package MITI.bridges.Tableau.Objects;

import MITI.util.StringUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TableauGroupFilter 
{
	/**
	 * One piece of the output formula, tagged with its kind so that composeFormulaFromExpresionMap
	 * knows where to place it.
	 */
	public static class GroupExpression
	{
		public static enum ExpressionType	{SelectFields, Condition, Condition_In, Condition_Range, Order, Limit, Formula};
		private ExpressionType _expressionType;
		private String _expression;
		public ExpressionType getExpressionType() 
		{ 
			return _expressionType; 
		}
		public void setExpressionType(ExpressionType type) 
		{ 
			_expressionType = type; 
		}
		public String getExpression()
		{
			return _expression;
		}
		public void setExpression(String s)
		{
			// Every stored expression has its "%null%" placeholders turned into null, and a null
			// argument throws here. parseUnion has already turned its placeholders into NULL
			// before calling this.
			_expression = s.replaceAll("%null%", "null");
		}
	}

	/**
	 * Insertion-ordered, and AddAttribute stores no null values, so a null from get means the key
	 * is absent.
	 */
	private Map<String, String> _attributes = new LinkedHashMap<String, String>();
	private List<TableauGroupFilter> _groupFilters = new ArrayList<TableauGroupFilter>();
	private TableauGroupFilter _parentGroupFilter;
	/**
	 * When this list is not empty, getExpression ignores the function attribute and returns a
	 * SelectFields expression.
	 */
	private List<String> fields = new LinkedList<String>();
	
	Map<String, String> getAttributes( )
	{
		return _attributes;
	}
	
	/**
	 * A null value is dropped, so containsKey and a non-null get agree for every stored key. A
	 * repeated key replaces the earlier value.
	 */
	public void AddAttribute(String key, String value)
	{
		if( value != null )
		{
			_attributes.put(key, value);
		}
	}
	
	List<TableauGroupFilter> getGroupFilters( )
	{
		return _groupFilters;
	}
	
	public void AddGroupFilter(TableauGroupFilter filter)
	{
		_groupFilters.add(filter);
	}

	public TableauGroupFilter getParentGroupFilter() 
	{
		return _parentGroupFilter;
	}

	public void setParentGroupFilter(TableauGroupFilter filter) 
	{
		_parentGroupFilter = filter;
	}

	public void addField(String string) {
		fields.add(string);		
	}
	
	@Override
	public String toString() 
	{
		// The EnumMap holds at most one expression per type, and the recursive walk fills it
		// before the text is assembled.
		Map<GroupExpression.ExpressionType, GroupExpression> map = new EnumMap<GroupExpression.ExpressionType, GroupExpression>(GroupExpression.ExpressionType.class);
		composeFormulaRecursive(map, this);
		return composeFormulaFromExpresionMap(map);
	}

	private void composeFormulaRecursive(Map<GroupExpression.ExpressionType, GroupExpression> map, TableauGroupFilter filter)
	{
		GroupExpression ce = filter.getExpression();
		if( ce != null )
		{
			// A later node overwrites an earlier one. For example, if the root and its child both
			// yield a Condition, the child's Condition is the one kept.
			map.put(ce.getExpressionType(), ce);
		}
		for (TableauGroupFilter f : filter.getGroupFilters())
		{
			composeFormulaRecursive(map, f);
		}
	}
	
	/**
	 * The pieces are joined with "\n, " and the whole is wrapped in parentheses only if something
	 * was written. For example, Formula "_union(A,B)", fields "X" and condition "c" give
	 * "(_union(A,B)\n, _fields(X\n)\n, _condition(c\n)\n)". An empty map gives an empty string.
	 */
	private String composeFormulaFromExpresionMap(Map<GroupExpression.ExpressionType, GroupExpression> map)
	{
		StringBuilder sbFormula = new StringBuilder();
		if( map.get(GroupExpression.ExpressionType.Formula) != null)
		{
			sbFormula.append(map.get(GroupExpression.ExpressionType.Formula).getExpression());
		}
		if( map.get(GroupExpression.ExpressionType.SelectFields) != null)
		{
			if( sbFormula.length() != 0)
			{
				sbFormula.append("\n, ");
			}
			sbFormula.append( "_fields("+ map.get(GroupExpression.ExpressionType.SelectFields).getExpression() + "\n)");
		}
		String conditions = combineConditions(map);
		if( conditions.length() > 0)
		{
			if( sbFormula.length() != 0)
			{
				sbFormula.append("\n, ");
			}
			sbFormula.append("_condition(" +conditions+ "\n)");
		}

		if( map.get(GroupExpression.ExpressionType.Limit) != null)
		{
			if( sbFormula.length() != 0)
			{
				sbFormula.append("\n, ");
			}
			sbFormula.append(" _limit("+map.get(GroupExpression.ExpressionType.Limit).getExpression());
			// Order is written only inside a limit, so an Order expression with no Limit never
			// reaches the output.
			if( map.get(GroupExpression.ExpressionType.Order) != null)
			{
				sbFormula.append("\n, _by(" + map.get(GroupExpression.ExpressionType.Order).getExpression() + "\n)");
			}
			sbFormula.append("\n)");
		}
		if( sbFormula.length() != 0)
		{
			sbFormula.insert(0, "(");
			sbFormula.append("\n)");
		}
		
		return sbFormula.toString();
	}

	/**
	 * Joins Condition, Condition_In and Condition_Range, in that order, with " \nand " between
	 * them. It returns an empty string when none are present.
	 */
	private String combineConditions( Map<GroupExpression.ExpressionType, GroupExpression> map )
	{
		String conditionsAll = "";
		if( map.get(GroupExpression.ExpressionType.Condition) != null)
		{
			conditionsAll = map.get(GroupExpression.ExpressionType.Condition).getExpression();
		}
		if(map.get(GroupExpression.ExpressionType.Condition_In) != null )
		{
			if( conditionsAll.length() > 0 )
			{
				conditionsAll += " \nand ";
			}
			conditionsAll += map.get(GroupExpression.ExpressionType.Condition_In).getExpression();
		}
		if(map.get(GroupExpression.ExpressionType.Condition_Range) != null )
		{
			if( conditionsAll.length() > 0 )
			{
				conditionsAll += " \nand ";
			}
			conditionsAll += map.get(GroupExpression.ExpressionType.Condition_Range).getExpression();
		}
		return conditionsAll;
	}
	
	/**
	 * Branch order matters here. The union/intersection/except branch requires that
	 * user:ui-enumeration is absent, which is why "except" with that key reaches the later branch.
	 * A function that matches no branch gives null. So does a union or except whose enumeration is
	 * neither inclusive nor exclusive, and so does a parser whose required attributes are missing.
	 */
	private GroupExpression getExpression()
	{
		GroupExpression groupExpression = null;
		if (!fields.isEmpty())
		{
			groupExpression = new GroupExpression();
			groupExpression.setExpressionType(GroupExpression.ExpressionType.SelectFields);
			groupExpression.setExpression(StringUtil.join(fields, ","));
			return groupExpression;
		}
		else if (_attributes.get("function") == null)
		{
			return null;
		}
		else if (_attributes.get("function").equals("union") && _attributes.containsKey("user:ui-enumeration"))
		{
			if (TableauUtil.containsAttribute(_attributes, "user:ui-enumeration","inclusive"))
			{
				groupExpression = parseUnion(true, _groupFilters);
			}
			else if (TableauUtil.containsAttribute(_attributes, "user:ui-enumeration","exclusive"))
			{
				groupExpression = parseUnion(false, _groupFilters);
			}
		}
		else if ((_attributes.get("function").equals("union") || _attributes.get("function").equals("intersection")|| _attributes.get("function").equals("except")) && !_attributes.containsKey("user:ui-enumeration"))
		{
			// Without an enumeration attribute these set operations become a Formula over the
			// fields of the child nodes that are references.
			groupExpression = parseCombinedSet(_groupFilters,  _attributes.get("function")); 
		}
		else if (_attributes.get("function").equals("filter"))
		{
			groupExpression = parseFilter();
		}
		else if (_attributes.get("function").equals("level-members") && TableauUtil.containsAttribute(_attributes, "user:ui-enumeration","all"))
		{
			groupExpression = parseLevelMembers();
		}
		else if (_attributes.get("function").equals("crossjoin"))
		{
			groupExpression = parseCrossJoin(_groupFilters);
		}
		else if (_attributes.get("function").equals("range"))
		{
			groupExpression = parseRange();
		}
		else if (_attributes.get("function").equals("end"))
		{
			groupExpression = parseLimit();
		}
		else if (_attributes.get("function").equals("order"))
		{
			groupExpression = parseOrder();
		}
		else if (_attributes.get("function").equals("except") && _attributes.containsKey("user:ui-enumeration"))
		{
			// Only the first union child is used, and its own children are parsed as members.
			if (TableauUtil.containsAttribute(_attributes, "user:ui-enumeration","inclusive"))
			{
				groupExpression = parseExceptUnion(true, _groupFilters);
			}
			else if (TableauUtil.containsAttribute(_attributes, "user:ui-enumeration","exclusive"))
			{
				groupExpression = parseExceptUnion(false, _groupFilters);
			}
		}
		return groupExpression;
	}
	
	private GroupExpression parseOrder() 
	{
		GroupExpression ce = null;
		if (_attributes.containsKey("expression"))
		{
			ce = new GroupExpression();
			ce.setExpressionType(GroupExpression.ExpressionType.Order);
			ce.setExpression(_attributes.get("expression"));
		}
		return ce;
	}

	/**
	 * Requires both count and end. For example, end "top" and count "10" give " _top(10)", with
	 * the leading space.
	 */
	private GroupExpression parseLimit() 
	{
		GroupExpression ce = null;
		if (_attributes.containsKey("count") && _attributes.containsKey("end") )
		{
			ce = new GroupExpression();
			ce.setExpressionType(GroupExpression.ExpressionType.Limit);
			StringBuilder sbExpression = new StringBuilder();
			sbExpression.append(" _"+_attributes.get("end")+"("+_attributes.get("count")+")");
			ce.setExpression(sbExpression.toString());
		}
		return ce;
	}

	private GroupExpression parseRange() 
	{
		GroupExpression ce = null;
		if (_attributes.containsKey("level") && _attributes.containsKey("from") && _attributes.containsKey("to"))
		{
			ce = new GroupExpression();
			ce.setExpressionType(GroupExpression.ExpressionType.Condition_Range);
			StringBuilder sbExpression = new StringBuilder();
			String notString = "";
			// Any enumeration other than inclusive, including none at all, negates the range. For
			// example, level L with no enumeration gives "not _range(L,from,to)", where the bounds
			// are first passed through replaceDoubleQuoteWithSingle.
			if (!TableauUtil.containsAttribute(_attributes, "user:ui-enumeration","inclusive"))
			{
				notString = "not ";
			}
			sbExpression.append(notString+"_range("+_attributes.get("level")+","+TableauUtil.replaceDoubleQuoteWithSingle(_attributes.get("from"))+","+TableauUtil.replaceDoubleQuoteWithSingle(_attributes.get("to"))+")");
			ce.setExpression(sbExpression.toString());
		}
		return ce;
	}

	private GroupExpression parseLevelMembers() 
	{
		GroupExpression ce = null;
		if (_attributes.containsKey("level"))
		{
			ce = new GroupExpression();
			ce.setExpressionType(GroupExpression.ExpressionType.SelectFields);
			ce.setExpression(_attributes.get("level"));
		}
		return ce;
	}

	/**
	 * Collects the level of each level-members child into a comma list, so levels A and B give
	 * "A,B". The local fields variable shadows the field list. The result is null if no child
	 * qualifies.
	 */
	private GroupExpression parseCrossJoin(List<TableauGroupFilter> list) 
	{
		GroupExpression ce = null;
		String fields = "";
		for (TableauGroupFilter groupFilter : list)
		{
			if (groupFilter == null)
			{
				continue;
			}
			Map<String, String> tmpAttributes = groupFilter.getAttributes();
			if (TableauUtil.containsAttribute(tmpAttributes, "function", "level-members"))
			{
				ce = new GroupExpression();
				ce.setExpressionType(GroupExpression.ExpressionType.SelectFields);
				if (!fields.equals("")) fields =  fields + ",";
				fields = fields + tmpAttributes.get("level");
			}
		}
		if (ce != null)
		{
			ce.setExpression(fields);
		}
		return ce;

	}

	/**
	 * Builds "_" + type + "(" + the field of each reference child, joined with commas + ")". For
	 * example, "except" with fields F1 and F2 gives "_except(F1,F2)". The result is null if there
	 * are no reference children.
	 */
	private GroupExpression parseCombinedSet(List<TableauGroupFilter> list, String combinedType) 
	{
		GroupExpression ce = null;
		String functions = "";
		for (TableauGroupFilter groupFilter : list)
		{
			if (groupFilter == null)
			{
				continue;
			}
			Map<String, String> tmpAttributes = groupFilter.getAttributes();
			if (TableauUtil.containsAttribute(tmpAttributes, "function", "reference"))
			{
				ce = new GroupExpression();
				ce.setExpressionType(GroupExpression.ExpressionType.Formula);
				if (!functions.equals("")) functions =  functions + ",";
				functions = functions + tmpAttributes.get("field");
			}
		}
		if (ce != null)
		{
			ce.setExpression("_"+combinedType+ "(" + functions + ")");
		}
		return ce;
	}

	/**
	 * Stops at the first union child. If there is none, the result is null.
	 */
	private GroupExpression parseExceptUnion(Boolean isKeepOnly, List<TableauGroupFilter> list)
	{
		GroupExpression ce = null;
		for (TableauGroupFilter groupFilter : list)
		{
			if (groupFilter == null )
			{
				continue;
			}
			Map<String, String> tmpAttributes1 = groupFilter.getAttributes();
			if (TableauUtil.containsAttribute(tmpAttributes1, "function", "union"))
			{
				ce = parseUnion(isKeepOnly, groupFilter.getGroupFilters());
				break;
			}
		}
		return ce;
	}
	
	private GroupExpression parseFilter() 
	{
		GroupExpression ce = null;
		if (_attributes.containsKey("expression"))
		{
			ce = new GroupExpression();
			ce.setExpressionType(GroupExpression.ExpressionType.Condition);
			ce.setExpression(_attributes.get("expression"));
		}
		return ce;
	}
	
	/**
	 * Only children that have function "member" plus both member and level attributes count. The
	 * level is taken from the first of them, and later levels are ignored. For example, members a
	 * and b at level L with keep-only give "L IN (a,b)", and without keep-only they give "L NOT IN
	 * (a,b)". The text is built even when nothing matched, but it is attached only if a member was
	 * found.
	 */
	private GroupExpression parseUnion(Boolean isKeepOnly,List<TableauGroupFilter> groupFilters) 
	{
		GroupExpression ce = null;
		String members = "";
		String level = "";
		for (TableauGroupFilter groupFilter : groupFilters)
		{
			if (groupFilter == null)
			{
				continue;
			}
			Map<String, String> tmpAttributes = groupFilter.getAttributes();
			if (TableauUtil.containsAttribute(tmpAttributes, "function", "member") && tmpAttributes.containsKey("member") && tmpAttributes.containsKey("level"))
			{
				ce = new GroupExpression();
				ce.setExpressionType(GroupExpression.ExpressionType.Condition_In);
				if (members.length() == 0)
				{
					members = TableauUtil.replaceDoubleQuoteWithSingle(tmpAttributes.get("member"));
					level = tmpAttributes.get("level");
				}
				else
				{
					members = members + "," + TableauUtil.replaceDoubleQuoteWithSingle(tmpAttributes.get("member"));
				}
			}
		}
		String resultExpression = "";
		// The placeholder becomes uppercase NULL here, before setExpression would turn it into
		// lowercase null.
		String replacedString = members.replace("%null%", "NULL");
		if (isKeepOnly)
		{
			resultExpression = level + " IN (" + replacedString + ")";
		}
		else
		{
			resultExpression = level + " NOT IN (" + replacedString + ")";
		}
		if (ce != null)
		{
			ce.setExpression(resultExpression);
		}
		return ce;
	}
}
