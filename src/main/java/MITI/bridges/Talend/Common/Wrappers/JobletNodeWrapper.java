package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/**
 * The input or output of a joblet: a "jobletNodes" element, with component name INPUT or OUTPUT.
 */
public class JobletNodeWrapper extends NodeTypeWrapper {

	public JobletNodeWrapper(Element element) {
		// JobletProcessWrapper.getNode returns these when no ordinary node has the id.
		super(element);
	}
}
