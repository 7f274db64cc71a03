/*
 * Mapper var table wrapper built from either a VarTableImpl model object or a DOM element. getName
 * prefers the element when one was given, while getColumn wraps its mapperTableEntries
 * descendants.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.talend.designer.mapper.model.emf.mapper.impl.VarTableImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VarTableImplWrapper  {
	

	private VarTableImpl _varTable;
	private Element _element;


	public VarTableImplWrapper(VarTableImpl varTable) {
		_varTable = varTable;
	}

	public VarTableImplWrapper(Element varTable) {
		_element=varTable;
	}


	/**
	 * Reads only from the DOM element; each mapperTableEntries descendant becomes one entry
	 * wrapper, in document order.
	 */
	public List<MapperTableEntryWrapper> getColumn() {
		NodeList collection = this._element.getElementsByTagName("mapperTableEntries");
		List<MapperTableEntryWrapper> columns = new ArrayList<MapperTableEntryWrapper>();
		if(collection != null){
			for(int idx = 0; idx < collection.getLength(); idx++){
				Element element = (Element)collection.item(idx);
				MapperTableEntryWrapper column = new MapperTableEntryWrapper(element);
				columns.add(column);
			}
		}
		return columns;
	}

	public String getName(){
		if (_element!=null) return _element.getAttribute("name");
		return _varTable.getName();
	}

}
