package MITI.bridges.Talend.Common.Wrappers.Db;

import MITI.bridges.Talend.Common.Wrappers.ElementParameterTypeWrapper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Gestion de l'élément dbMap
public class DbMapDataWrapper
{
	private Element _element;

	public DbMapDataWrapper(Element elt)
	{
		_element = elt;
	}
	
	public DbMapDataWrapper(ElementParameterTypeWrapper data)
	{
		// Takes the element through the wrapper's accessor, so both wrappers share one DOM
		// element.
		_element = data.getElement();
	}
	
	/** Renvoie les tables d'entrée contenues dans ce Dbmap */
	public List<DbInputTableWrapper> getInputTables()
	{
		// Searches all descendants named "InputTables", in document order.
		NodeList nodes = _element.getElementsByTagName("InputTables");
		List<DbInputTableWrapper> retVal = new ArrayList<DbInputTableWrapper>();
		if(nodes != null)
		{
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Element oneEntry = (Element)nodes.item(i);
				retVal.add(new DbInputTableWrapper(oneEntry));
			}
		}
		return retVal;
	}
	
	/** Renvoie la table d'entrée correspondant au nom de table spécifié */
	public DbInputTableWrapper getInputTable(String tblName)
	{
        for(DbInputTableWrapper opt : getInputTables())
            if(opt.getTableName().equals(tblName))	return opt;
		return null;
	}

	/** Renvoie les tables de sortie */
	public List<DbOutputTableWrapper> getOutputTables()
	{
		NodeList nodes = _element.getElementsByTagName("OutputTables");
		List<DbOutputTableWrapper> retVal = new ArrayList<DbOutputTableWrapper>();
		
		if(nodes != null)
		{
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Element oneEntry = (Element)nodes.item(i);
				retVal.add(new DbOutputTableWrapper(oneEntry));
			}
		}
		
		return retVal;
	}

	/** Renvoie la table de sortie portant le nom spécifié */
	public DbOutputTableWrapper getOutputTableByName(String colName)
	{
        for(DbOutputTableWrapper col : getOutputTables())
            if(col.getName().equals(colName))	return col;
		return null;
	}
}
