package MITI.bridges.Talend.Common.Wrappers.Db;

import org.w3c.dom.Element;

public class DBMapperTableEntryWrapper
{
	private Element _element;
	
	public DBMapperTableEntryWrapper(Element elt)
	{
		_element = elt;
	}
	
	/** retourne l'expression  */
	public String 	getExpression()		{return _element.getAttribute("expression");}
	/** retourne le nom de l'entry  */
	public String	getName()			{return _element.getAttribute("name");}
	/** retourne l'opérateur */
	public String	getOperator()		{return _element.getAttribute("operator");}
	
	/** spécifie s'il s'agit d'un join */
	public boolean 	isJoin()			
	{
		String join = _element.getAttribute("join"); 
		// Case-insensitive, so "TRUE" and "True" count as a join; a missing attribute gives an
		// empty string and false.
		if(join.equalsIgnoreCase("true"))
			return true;
		else 
			return false;
	}

}
