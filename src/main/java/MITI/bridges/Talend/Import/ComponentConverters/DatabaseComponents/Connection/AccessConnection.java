/*
 * Names connections for this type from the quoted system type and the database parameter alone,
 * since the mask selects only DATABASE. User and table are mapped for the other getters, with the
 * table read from the component node.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class AccessConnection extends AbstractConnectionProperties {
	
	public AccessConnection(AbstractComponentConverter component)
	{
		super(component);
	}

	public AccessConnection(INodeType node, INodeType connComponent, ProjectStructure projectStructure, ContextProcessor contextProcessor)
	{
		super(node,connComponent,projectStructure,contextProcessor);
	}
	@Override
	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setDatabase(new Property("DBNAME"));
		map.setUser(new Property("USER"));
		map.setTable( new Property("TABLE", Property.Scope.Node) )	;
		return map;
	}
	@Override
	public String getSystemType() {
		return "ACCESS";
	}
	@Override
	protected int getConnectionNameMask() {
		// With DBNAME "sales" the name is the quoted system type +" "+ "sales". Server is
		// unmapped, so setting SERVER here would only add "Unknown".
		return DATABASE;
	}	
}
