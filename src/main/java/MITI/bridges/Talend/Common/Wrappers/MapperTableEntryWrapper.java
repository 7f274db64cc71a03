/*
 * Reads the name, expression and type attributes of one mapper table entry element; a missing
 * attribute reads as an empty string.
 */
package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/**
 * A column of a tMap table with its expression.
 */
public class MapperTableEntryWrapper {
	private Element _element;

	public MapperTableEntryWrapper(Element element) {
		_element = element;
	}

	public String getName() {
		return _element.getAttribute("name");
	}

	public String getExpression() {
		return _element.getAttribute("expression");
	}

	public String getType() {
		return _element.getAttribute("type");
	}
}
