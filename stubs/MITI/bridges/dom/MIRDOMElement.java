// Stand-in for the host's DOM element: an XML element read by its child elements' tag names.
package MITI.bridges.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MIRDOMElement {
	private final Element element;

	MIRDOMElement(Element element) { this.element = element; }

	public String getTagName() { return element.getTagName(); }

	/** The element's text. */
	public String getValue() { return element.getTextContent(); }

	public int getElementCount(String tagName) { return children(tagName).size(); }

	/** The index-th child element with this tag name. */
	public MIRDOMElement getElement(String tagName, int index) { return new MIRDOMElement(children(tagName).get(index)); }

	/** The first child element with this tag name, or null. */
	public MIRDOMElement getFirstElement(String tagName) {
		List<Element> c = children(tagName);
		return c.isEmpty() ? null : new MIRDOMElement(c.get(0));
	}

	/** The text of the first child element with this tag name, or null. */
	public String getFirstElementValue(String tagName) {
		MIRDOMElement e = getFirstElement(tagName);
		return e == null ? null : e.getValue();
	}

	private List<Element> children(String tagName) {
		List<Element> list = new ArrayList<>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element e && e.getTagName().equals(tagName))
				list.add(e);
		return list;
	}
}
