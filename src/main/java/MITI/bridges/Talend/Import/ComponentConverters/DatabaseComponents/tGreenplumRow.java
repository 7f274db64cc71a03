/*
 * Reuses tGenericRow with GreenplumConnection but replaces how the statement is read: outer quotes
 * are stripped, a select calling replace_tables with three arguments is rewritten as an INSERT ...
 * SELECT, and the result is wrapped in double quotes.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.GreenplumConnection;

public class tGreenplumRow extends tGenericRow
{
	public tGreenplumRow() {
		super(GreenplumConnection.class);
	}
	
	
	@Override
	protected String getQuery(INodeType talendNode)
	{
		String query = removeQuote(talendNode.getParameter("QUERY").getValue().trim());

		// Example: "select replace_tables_ti('s','a','b')" splits the text between "(" and the
		// last ")" into s, a and b, giving "INSERT INTO s.b SELECT * FROM s.a".
		if(query.toLowerCase().startsWith("select") && query.toLowerCase().contains("replace_tables"))
		{
			int startIndex = query.toLowerCase().indexOf("replace_tables_ti")+"replace_tables_ti".length();
			if (startIndex == -1)
				startIndex = query.toLowerCase().indexOf("replace_tables")+"replace_tables".length();
			
			String[] tables = query.substring(query.toLowerCase().indexOf("(",startIndex)+1, query.lastIndexOf(")")).split(",");
			
			// Any other argument count leaves the select text as it was.
			if(tables.length==3)
			{
				query = "INSERT INTO "+removeQuote(tables[0].trim())+"."+removeQuote(tables[2].trim())+" SELECT * FROM "+removeQuote(tables[0].trim())+"."+removeQuote(tables[1].trim());
			}
		}
		
		return "\""+query+"\"";
	}

	/**
	 * Strips the first and last characters when each is a single or double quote, and the two need
	 * not match.
	 */
	private String removeQuote(String toRemove)
	{
		if ((toRemove.startsWith("'") || toRemove.startsWith("\""))
				&&
				(toRemove.endsWith("'") || toRemove.endsWith("\"")))
				return toRemove.substring(1,toRemove.length()-1);
		return toRemove;
	}
}
