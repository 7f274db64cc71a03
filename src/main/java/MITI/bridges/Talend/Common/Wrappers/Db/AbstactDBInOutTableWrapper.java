/*
 * Wraps a DOM table element of a DB mapper, reading its name attribute and wrapping each
 * DBMapperTableEntries descendant as an entry; the by-name lookup rebuilds that list on each call.
 * Equality and hashing follow the wrapped element.
 */
package MITI.bridges.Talend.Common.Wrappers.Db;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AbstactDBInOutTableWrapper
{
	protected Element _element;

	/** pour lire le nom de la table */
	public String 	getName()		{return _element.getAttribute("name");}

	public AbstactDBInOutTableWrapper(Element elt)
	{
		_element = elt;
	}
	
	/** Renvoie les colonnes correspondant à un DBMapperTableEntries */
	public List<DBMapperTableEntryWrapper> getColumn()
	{
		// Searches all descendants, not only direct children, in document order.
		NodeList nodes = _element.getElementsByTagName("DBMapperTableEntries");
		List<DBMapperTableEntryWrapper> retVal = new ArrayList<DBMapperTableEntryWrapper>();
		if(nodes != null)
		{
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Element oneEntry = (Element)nodes.item(i);
				retVal.add(new DBMapperTableEntryWrapper(oneEntry));
			}
		}
		
		return retVal;
	}
	
	/** Renvoie l'entry correspondant à la colonne spécifiée */
	public DBMapperTableEntryWrapper getColumn(String colName)
	{
        // First exact name match wins; null when none matches.
        for(DBMapperTableEntryWrapper col : getColumn())
            if(col.getName().equals(colName))	return col;
		return null;
	}
	
	public int hashCode()
	{
		// Kept in step with equals, which compares the wrapped elements.
		return _element.hashCode();
	}
	
	public boolean equals(Object o)
	{
		// Equality follows the wrapped element.
		if(!(o instanceof AbstactDBInOutTableWrapper))	return false;
		return _element.equals(((AbstactDBInOutTableWrapper)o)._element); 
	}
}
