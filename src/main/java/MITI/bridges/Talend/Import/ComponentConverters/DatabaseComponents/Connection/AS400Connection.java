/*
 * Supplies the naming rules for one database connection type. Server, database and user are read
 * from the connection node and the table from the component node. The mask builds the connection
 * name from the quoted system type, then the server, then the database. Finding the connection
 * node and creating the store connection are inherited from AbstractConnectionProperties.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class AS400Connection extends AbstractConnectionProperties {

	public AS400Connection(AbstractComponentConverter component)
	{
		super(component);
	}

	public AS400Connection(INodeType node, INodeType connComponent, ProjectStructure projectStructure, ContextProcessor contextProcessor)
	{
		super(node,connComponent,projectStructure,contextProcessor);
	}
	@Override
	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setServer(new Property("HOST"));
		map.setDatabase(new Property("DBNAME"));
		map.setUser(new Property("USER"));
		map.setTable( new Property("TABLE", Property.Scope.Node) )	;
		return map;
	}
	@Override
	public String getSystemType() {
		return "AS/400";
	}
	@Override
	protected int getConnectionNameMask() {
		// With HOST "h" and DBNAME "d", concat produces the quoted system type +" "+ "h" +" "+
		// "d"; an empty or missing HOST becomes "Unknown" at that position.
		return SERVER | DATABASE;
	}	
}
