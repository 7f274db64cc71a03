/*
 * Exposes a metadata DOM element, tied to the node that owns it, through the IMetadata interface.
 * Attributes are read on demand; the connector defaults to "FLOW", and every column descendant is
 * wrapped as a ColumnTypeWrapper.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetadataTypeWrapper implements IMetadata {


	@Override
	public INodeType getOwnerNode() {
		return _parentNode;
	}

	private Element _element;
	private INodeType _parentNode;

	/**
	 * The parent is stored only so getOwnerNode can return it.
	 */
	public MetadataTypeWrapper(Element element, INodeType parent) {
		_element = element;
		_parentNode = parent;
	}

	@Override
	public String getName() {
		return _element.getAttribute("name");
	}


	@Override
	public String getConnector() {
		String res = _element.getAttribute("connector");
		// a missing attribute is reported as an empty string
		if (res == null || res.isEmpty()) {
			// With no connector attribute, the metadata is treated as belonging to the "FLOW"
			// connector.
			res = "FLOW";
		}
		return res;
	}

	@Override
	public String getLabel() {
		return _element.getAttribute("label");
	}

	@Override
	public List<IColumn> getColumns() {
		List<IColumn> res = new ArrayList<IColumn>();
		// Searches all descendants, so columns nested at any depth are included, in document
		// order.
		NodeList columnsElements = this._element.getElementsByTagName("column");
		if (columnsElements != null) {
			for (int cnt = 0; cnt < columnsElements.getLength(); cnt++) {
				Element columnElement = (Element) columnsElements.item(cnt);
				res.add(new ColumnTypeWrapper(columnElement));
			}
		}
		return res;
	}

	@Override
	public String getAttribute(String name) {
		return _element.getAttribute(name);
	}

}
