/*
 * Wraps a column DOM element and reads its attributes directly, returning numbers as ints and
 * using an empty string or 0 for absent values.
 */
package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class ColumnTypeWrapper implements IColumn {
	private Element _element;

	public ColumnTypeWrapper(Element element) {
		_element = element;
	}

	public String getComment() {
		// A null element yields an empty comment instead of throwing.
		if (_element != null) {
			String comment = _element.getAttribute("comment");
			if (comment == null)
				comment = "";
			return comment;
		}
		return "";
	}

	@Override
	public String getOriginalDbColumnName() {
		// Checks the attribute node, so an absent attribute returns "".
		Attr attrName = _element.getAttributeNode("originalDbColumnName");
		if (attrName != null)
			return attrName.getValue();
		return "";
	}

	@Override
	public String getName() {
		return _element.getAttribute("name");
	}

	@Override
	public String getType() {
		return _element.getAttribute("type");
	}

	@Override
	public int getLength() {
		String v = _element.getAttribute("length");
		// A missing length reads as 0; a non-numeric value throws NumberFormatException.
		if(v.isEmpty())
			v = "0";
		return Integer.parseInt(v);
	}

	@Override
	public int getPrecision() {
		String v = _element.getAttribute("precision");
		// Same rule as getLength: missing gives 0, and non-numeric text throws.
		if(v.isEmpty())
			v = "0";
		return Integer.parseInt(v);
	}

	@Override
	public String getPattern() {
		return _element.getAttribute("pattern");
	}

	@Override
	public String getAttribute(String name) {
		return _element.getAttribute(name);
	}
}
