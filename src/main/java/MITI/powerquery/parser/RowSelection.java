/*
 * Keeps column name and criteria pairs in insertion order, duplicates included, for lookup and
 * printing.
 */
package MITI.powerquery.parser;

import MITI.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class RowSelection extends Selection
{
	private List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
	
	public RowSelection() {}
	
	public void addColumnCriteria(String columnName, String criteria) {
		pairs.add(new Pair<String, String>(columnName, criteria));
	}
	
	/**
	 * Returns the live list, so changes made by callers alter this selection.
	 */
	public List<Pair<String, String>> getColumnCriterias() {
		return this.pairs;
	}
	
	/**
	 * The first pair for the column wins; a null column name or no match gives null.
	 */
	public String getColumnCriteria(String columnName) 
	{
		for (Pair<String, String> criteria : pairs) 
		{
			if (criteria.obj1 != null && criteria.obj1.equals(columnName)) {
				return criteria.obj2;
			}
		}
		return null;
	}
	
	/**
	 * Example: pairs (Qty, 5) and (Region, West) print as Row Selection: [Qty="5", Region="West"]
	 * followed by a newline.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Row Selection: [");
		boolean isFirst = true;
		for (Pair<String, String> criteria : pairs) 
		{
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append(", ");
			}
			sb.append(criteria.obj1).append("=").append("\"").append(criteria.obj2).append("\"");
		}
		sb.append("]\n");
		return sb.toString();
	}
}
