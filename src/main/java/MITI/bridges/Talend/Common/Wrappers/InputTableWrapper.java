package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/**
 * Input table of a tMap: the main flow or a lookup.
 */
public class InputTableWrapper extends AbstractDataMapTableWrapper {

	public InputTableWrapper(Element element) {
		super(element);
	}

	/**
	 * Returns "" when the input table has no filter.
	 */
	public String getExpressionFilter() {
		return _element.getAttribute("expressionFilter");
	}

	public boolean isInnerJoin() {
		// Only "true", in any case, reads true; a missing attribute reads "" and gives false.
		return Boolean.parseBoolean(_element.getAttribute("innerJoin"));
	}
}
