/*
 * Reads one connection element of a job or joblet process through the DOM and builds nothing ahead
 * of time, so every call reads the element again. Attributes come back as text. Parameters are
 * found by searching the element's elementParameter descendants by name. The source and target ids
 * are turned into nodes by wrapping the parent element as a process. Identity comes from getId,
 * which joins the unique name with the source and target ids, so two wrappers with the same three
 * values are equal and hash alike.
 */
package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/**
 * A link between two nodes of a job: a "connection" element of the .item file.
 */
public class ConnectionTypeWrapper {
	private Element _element;

	public ConnectionTypeWrapper(Element element) {
		_element = element;
	}

	/**
	 * Identity used by equals and hashCode, e.g. "row1_tA_1_tB_1".
	 */
	public String getId() {
		// Needs a UNIQUE_NAME parameter. Without one, getParameter returns null and getValue
		// throws NullPointerException, and so do equals and hashCode. Example: name row1, source
		// tA_1, target tB_1 gives "row1_tA_1_tB_1".
		return getUniqueName() + "_" + getSource() + "_" + getTarget();
	}

	public String getUniqueName() {
		return getParameter("UNIQUE_NAME").getValue();
	}

	public String getConnectorName() {
		return _element.getAttribute("connectorName");
	}

	public String getMetaname() {
		return _element.getAttribute("metaname");
	}

	public String getLabel() {
		return _element.getAttribute("label");
	}

	public String getSource() {
		return _element.getAttribute("source");
	}

	public String getTarget() {
		return _element.getAttribute("target");
	}

	/**
	 * 0 for a main flow, 8 for a lookup; 0 when absent.
	 */
	public int getLineStyle() {
		String v = _element.getAttribute("lineStyle");
		// A missing attribute reads as "" under the DOM and so becomes 0. Text such as "8" parses
		// to 8, and non-numeric text throws NumberFormatException.
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	public boolean isSetOutputId() {
		return _element.hasAttribute("outputId");
	}

	public int getOutputId() {
		// Check isSetOutputId first: a missing attribute reads as "", and parseInt then throws
		// NumberFormatException.
		return Integer.parseInt(_element.getAttribute("outputId"));
	}

	public boolean isEnabled() {
		// With no ACTIVATE parameter the connection counts as enabled; with one, its boolean value
		// decides.
		return !isParameterExists("ACTIVATE") || getParameterAsBool("ACTIVATE");
	}

	public boolean isParameterExists(String name) {
		return getParameter(name) != null;
	}

	public boolean getParameterAsBool(String name) {
		ElementParameterTypeWrapper p = getParameter(name);
		return p != null && p.asBool();
	}

	private ElementParameterTypeWrapper getParameter(String name) {
		// getElementsByTagName matches descendants at any depth. The name is compared without
		// regard to case, and the first match in document order wins.
		for (INodeParameter p : new ElementParameterTypeWrapper(_element).getSubElementsByTagName("elementParameter"))
			if (p.getAttribute("name").equalsIgnoreCase(name))
				return (ElementParameterTypeWrapper) p;
		return null;
	}

	private ProcessTypeWrapper getProcess() {
		Element e = (Element) _element.getParentNode();
		// The parent's tag chooses the process wrapper. A joblet process also looks up its joblet
		// nodes, so connections from a joblet's input or to its output still find their ends.
		if (e.getTagName().equalsIgnoreCase("model:JobletProcess"))
			return new JobletProcessWrapper(e);
		return new ProcessTypeWrapper(e);
	}

	public INodeType getSourceNode() {
		return getProcess().getNode(getSource());
	}

	public INodeType getTargetNode() {
		return getProcess().getNode(getTarget());
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ConnectionTypeWrapper && ((ConnectionTypeWrapper) obj).getId().equals(getId());
	}
}
