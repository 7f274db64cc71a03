/*
 * Table wrapper for mapper output tables, adding the filter expression attribute.
 */
package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/**
 * Output table
 */
public class OutputTableWrapper extends AbstractDataMapTableWrapper {


	public OutputTableWrapper(Element element) {
		super(element);
	}
	
	public String getExpressionFilter() {
		return _element.getAttribute("expressionFilter");
	}

}
