/*
 * Node wrapper for elements whose PROPERTIES parameter holds JSON, so property paths are answered
 * from that JSON instead of XML children.
 */
package MITI.bridges.Talend.Common.Wrappers;

import MITI.bridges.Talend.Common.Wrappers.Db.DbMapDataWrapper;

import java.util.List;

import org.w3c.dom.Element;

public class NodeTypeWrapperJson extends AbstractNodeType {
	public NodeTypeWrapperJson(Element element) {
		super( element);
	}

	@Override
	public INodeParameter getParameter(String path) {
		// "PROPERTIES" builds a JSON wrapper from the parameter's value on every call;
		// "PROPERTIES/a/b" keeps the leading slash and asks that wrapper for "/a/b"; any other
		// path goes to the superclass.
		if (path.equals("PROPERTIES")) {
			INodeParameter root=super.getParameter(path);
			return JsonParameterTypeWrapper.create(root.getValue());
		}
		else 
			if (path.startsWith("PROPERTIES/")) {
				INodeParameter props=getParameter("PROPERTIES");
				return props.getSubElement(path.substring("PROPERTIES".length()));
			}
			else
		return super.getParameter(path);
	}

	@Override
	public DbMapDataWrapper getDbMapperData() {
		// Database mapping data is not available from these nodes, and tag lookup returns null
		// rather than a list.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<INodeParameter> getElementsByTag(String tagName) {
		return null;
	}

}
