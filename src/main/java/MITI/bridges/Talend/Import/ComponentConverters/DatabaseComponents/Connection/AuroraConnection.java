/*
 * Maps host, port, user and database from the connection node and the table from the component
 * node. The connection is named from the quoted system type, server and database. The port is
 * available through getPort but left out of the name, because the mask omits PORT.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class AuroraConnection extends AbstractConnectionProperties {

	public AuroraConnection(AbstractComponentConverter component)
	{
		super(component);
	}		

	public AuroraConnection(INodeType node, INodeType connComponent, ProjectStructure projectStructure, ContextProcessor contextProcessor)
	{
		super(node,connComponent,projectStructure,contextProcessor);
	}	
	
	@Override
	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
	    map.setServer(new Property("HOST"));
		map.setPort(new Property("PORT"));
		map.setUser(new Property("USER"));
		map.setDatabase(new Property("DBNAME"));
		map.setTable( new Property("TABLE", Property.Scope.Node) )	;

		return map;
	}

	@Override
	protected int getConnectionNameMask() {
		// With HOST "h" and DBNAME "d", the name is the quoted system type +" "+ "h" +" "+ "d"; an
		// empty value gives "Unknown" in its place.
		return SERVER | DATABASE;
	}


	@Override
	public String getSystemType() {
		return "AMAZONAURORA";
	}	
	
	
}
