/*
 * Reads the expression and filterKind attributes of a DOM filter element, returning whatever
 * getAttribute gives for each.
 */
package MITI.bridges.Talend.Common.Wrappers.Db;

import org.w3c.dom.Element;

public class FilterEntryWrapper
{
	private Element _element;
	
	public FilterEntryWrapper(Element elt)
	{
		_element = elt;
	}
	
	/** retourne l'expression  */
	public String 	getExpression()		{return _element.getAttribute("expression");}
	
	/** retourne le type de filtre  */
	public String 	getFilterKind()		{return _element.getAttribute("filterKind");}
}
