package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/**
 * A parameter of a context: a "contextParameter" element.
 */
public class ContextParameterTypeWrapper {
	private Element _element;

	public ContextParameterTypeWrapper(Element element) {
		_element = element;
	}

	/**
	 * Like every getter here, this returns "" rather than null when the attribute is missing.
	 */
	public String getName() {
		return _element.getAttribute("name");
	}

	/**
	 * The Talend type, e.g. id_String.
	 */
	public String getType() {
		return _element.getAttribute("type");
	}

	/**
	 * The value as written in the item, before any evaluation.
	 */
	public String getRawValue() {
		return _element.getAttribute("value");
	}

	/**
	 * The id of the repository context the parameter comes from; "" when it has none.
	 */
	public String getRepositoryContextId() {
		return _element.getAttribute("repositoryContextId");
	}
}
