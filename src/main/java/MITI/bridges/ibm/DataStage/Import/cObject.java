package MITI.bridges.ibm.DataStage.Import;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One object of a DataStage export in its XML form: a job, a record (job definition, stage, link
 * pin, table definition, parameter set) or a sub-record of a record's collection (column,
 * parameter, stage property). Property names are not case sensitive.
 */
public class cObject
{
	/** What the import reads of the export: everything, table definitions only, or sequences and standalone jobs. */
	public enum eImportScope { eisAll, eisTables, eisSequence }

	protected final String imvIdentifier;
	protected final String imvType;
	/**
	 * Property names compare without case, so "Name" and "NAME" are one key; a repeated Property
	 * keeps the value read last.
	 */
	protected final TreeMap<String, String> imvProperties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	protected final TreeMap<String, ArrayList<cObject>> imvCollections = new TreeMap<String, ArrayList<cObject>>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Reads an element: its Property children are properties, the SubRecords of a Collection
	 * child go to the collection of that name, and other child elements (the Records of a Job) to
	 * the collection named by their tag.
	 */
	public cObject(Element anElement)
	{
		// A missing Identifier or Type attribute reads as "" through DOM getAttribute, not null.
		this(anElement.getAttribute("Identifier"), anElement.getAttribute("Type"));
		for (Node aNode = anElement.getFirstChild(); aNode != null; aNode = aNode.getNextSibling())
		{
			// Text, comment and other non-element nodes between the children are skipped.
			if (!(aNode instanceof Element))
				continue;
			Element aChild = (Element) aNode;
			if (aChild.getTagName().equals("Property"))
				imvProperties.put(aChild.getAttribute("Name"), aChild.getTextContent());
			else
			if (aChild.getTagName().equals("Collection"))
			{
				// Collections whose names match without case merge into one list, in document
				// order.
				ArrayList<cObject> aList = collection(aChild.getAttribute("Name"));
				for (Node aSub = aChild.getFirstChild(); aSub != null; aSub = aSub.getNextSibling())
					if (aSub instanceof Element)
						aList.add(new cObject((Element) aSub));
			}
			else
				collection(aChild.getTagName()).add(new cObject(aChild));
		}
	}

	protected cObject(String anIdentifier, String anType)
	{
		imvIdentifier = anIdentifier;
		imvType = anType;
	}

	private ArrayList<cObject> collection(String anName)
	{
		return imvCollections.computeIfAbsent(anName, k -> new ArrayList<cObject>());
	}

	/** The value of the first of these properties that is set, or "". */
	public String get(String... anNames)
	{
		for (String aName : anNames)
		{
			String aValue = imvProperties.get(aName);
			// An empty value counts as unset, so get("A", "B") with A = "" returns B.
			if (aValue != null && !aValue.isEmpty())
				return aValue;
		}
		return "";
	}

	/** The identifiers of a list property ("V0S1|V0S2"). */
	public String[] getList(String anName)
	{
		String aValue = get(anName);
		// "V0S1|V0S2" gives two identifiers; split drops trailing empties, so "V0S1|" gives one.
		return aValue.isEmpty() ? new String[0] : aValue.split("\\|");
	}

	public List<cObject> getCollection(String anName)
	{
		List<cObject> aList = imvCollections.get(anName);
		// An absent collection gives an immutable empty list; a present one is the object's own
		// list.
		return aList == null ? Collections.<cObject>emptyList() : aList;
	}
}
