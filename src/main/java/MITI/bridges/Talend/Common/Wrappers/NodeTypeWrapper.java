/*
 * Node wrapper for elements whose parameters live in XML child elements. getElementsByTag wraps
 * every matching descendant as an ElementParameterTypeWrapper, and getDbMapperData reuses it to
 * find the node's database mapping data.
 */
package MITI.bridges.Talend.Common.Wrappers;

import MITI.bridges.Talend.Common.Wrappers.Db.DbMapDataWrapper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NodeTypeWrapper extends AbstractNodeType {
	
	protected static final String COMPONENT_VERSION = "2.1";

	protected NodeTypeWrapper(Element element) {
		super(element);
	}

	@Override
	public List<INodeParameter> getElementsByTag(String tagName) {
		List<INodeParameter> res = new ArrayList<INodeParameter>();
		NodeList collection = this._element.getElementsByTagName(tagName);
		if(collection != null){
			for(int idx = 0; idx < collection.getLength(); idx++){
				Element element = (Element)collection.item(idx);
				// Every match is wrapped the same way whatever its tag, so callers see each one as
				// an INodeParameter.
				ElementParameterTypeWrapper param = new ElementParameterTypeWrapper(element);
				res.add(param);
			}
		}
		return res;
	}

	@Override
	public DbMapDataWrapper getDbMapperData() {
		// Returns the first nodeData whose xsi:type ends with "DBMapData", or null when none does;
		// the cast holds because getElementsByTag only creates ElementParameterTypeWrapper
		// objects.
		List<INodeParameter> nodeData = this.getElementsByTag("nodeData");
		for (INodeParameter param : nodeData) {
			String attr=param.getAttribute("xsi:type");
			if (attr.endsWith("DBMapData")) {
				return new DbMapDataWrapper((ElementParameterTypeWrapper) param);
			}
		}	
		return null;
	}

}
