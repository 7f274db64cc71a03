package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

public class VarTableWrapper extends AbstractDataMapTableWrapper {

	/**
	 * Table wrapper for mapper variable tables, adding nothing to its base.
	 */
	public VarTableWrapper(Element element) {
		super(element);
	}

}
