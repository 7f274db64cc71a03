package MITI.bridges.Talend.Common.Wrappers;

import java.util.List;

/**
 * A parameter of a node: an elementParameter of the .item file or a value of a JSON PROPERTIES
 * parameter.
 */
public interface INodeParameter {
	String getValue();

	String getAttribute(String name);

	/**
	 * The path syntax depends on the implementation: a tag name for elements, a slash-separated
	 * key path for JSON values.
	 */
	INodeParameter getSubElement(String path);

	List<INodeParameter> getSubElementsByTagName(String tagName);

	List<INodeParameter> getValues();

	boolean asBool();

	int asInteger();

	boolean isInteger();
}
