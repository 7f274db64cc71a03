package MITI.bridges.Talend.Common.Wrappers.Db;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DbOutputTableWrapper extends AbstactDBInOutTableWrapper
{
	public DbOutputTableWrapper(Element elt)
	{
		super(elt);
	}

	/** Renvoie les filtres (WHERE, ORDER BY, GROUP BY...) de la table de sortie */
	public List<FilterEntryWrapper> getFilterEntries()
	{
		// Finds filterEntries at any depth, in document order. Gives an empty list when there are
		// none.
		NodeList nodes = _element.getElementsByTagName("filterEntries");
		List<FilterEntryWrapper> retVal = new ArrayList<FilterEntryWrapper>();
		for (int i = 0; i < nodes.getLength(); i++)
			retVal.add(new FilterEntryWrapper((Element)nodes.item(i)));
		return retVal;
	}
}
