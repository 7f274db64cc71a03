package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An element of a node read as a parameter: an elementParameter, its elementValue entries, or a
 * nodeData element.
 */
public class ElementParameterTypeWrapper extends AbstractNodeParameter {
	Element _element;

	public ElementParameterTypeWrapper(Element element) {
		_element = element;
	}

	public Element getElement() {
		return _element;
	}

	@Override
	public String getValue() {
		// "" when the element has no value attribute, never null.
		return _element.getAttribute("value");
	}

	@Override
	public String getAttribute(String name) {
		return _element.getAttribute(name);
	}

	/**
	 * The first descendant with this tag name, or null.
	 */
	@Override
	public INodeParameter getSubElement(String path) {
		List<INodeParameter> list = getSubElementsByTagName(path);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Every descendant with this tag name, in document order.
	 */
	@Override
	public List<INodeParameter> getSubElementsByTagName(String tagName) {
		List<INodeParameter> res = new ArrayList<INodeParameter>();
		// The tag name must match exactly and may sit at any depth; the element itself is never
		// included.
		NodeList nodes = _element.getElementsByTagName(tagName);
		for (int i = 0; i < nodes.getLength(); i++)
			res.add(new ElementParameterTypeWrapper((Element) nodes.item(i)));
		return res;
	}

	/**
	 * The elementValue entries of a table parameter.
	 */
	@Override
	public List<INodeParameter> getValues() {
		// Being a descendant search, this also returns elementValue entries nested deeper.
		return getSubElementsByTagName("elementValue");
	}
}
