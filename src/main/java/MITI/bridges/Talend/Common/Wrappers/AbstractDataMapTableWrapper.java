/*
 * Wraps a mapper-table DOM element and exposes its name attribute and its columns. Columns are
 * rebuilt as new MapperTableEntryWrapper objects from the element on every call.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class  AbstractDataMapTableWrapper {
	protected Element _element;
	public String getName(){
		return _element.getAttribute("name");
	}
	
	public AbstractDataMapTableWrapper(Element e){
		_element =e;
	}
	
	public List<MapperTableEntryWrapper> getColumn() {
		// getElementsByTagName matches nested descendants too, not only direct children.
		NodeList nodes = _element.getElementsByTagName("mapperTableEntries");
		List<MapperTableEntryWrapper> list = new ArrayList<MapperTableEntryWrapper>();

		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				list.add(new MapperTableEntryWrapper(e));
			}
		}
		return list;
	}
	
	/**
	 * Returns the first column whose name equals the argument exactly (case-sensitive), or null
	 * when none does.
	 */
	public MapperTableEntryWrapper getColumn(String name) {
		List<MapperTableEntryWrapper> list = getColumn();
		for (MapperTableEntryWrapper n : list) {
			if (n.getName().equals(name))
				return n;
		}
		return null;
	}
}
