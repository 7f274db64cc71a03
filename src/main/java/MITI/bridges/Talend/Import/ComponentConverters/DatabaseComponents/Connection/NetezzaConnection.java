/*
 * Maps HOST, PORT, DBNAME, USER and the node-scoped TABLE parameter into connection property slots
 * and reports a fixed system type and mask; no schema property is set.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class NetezzaConnection extends AbstractConnectionProperties {
	public NetezzaConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	public NetezzaConnection(INodeType structureNode, INodeType node, ProjectStructure projectStructure,
			ContextProcessor contextProcessor) {
		super(structureNode, node, projectStructure, contextProcessor);
	}

	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setServer(new Property("HOST"));
		map.setPort(new Property("PORT"));
		// DBNAME fills the database slot, unlike MySqlConnection, which uses it as the schema.
		map.setDatabase(new Property("DBNAME"));
		map.setUser(new Property("USER"));
		map.setTable(new Property("TABLE", Property.Scope.Node));
		return map;
	}

	@Override
	public String getSystemType() {
		return "NETEZZA";
	}

	@Override
	protected int getConnectionNameMask() {
		// Same mask value as MSSQLConnection.
		return 39;
	}
}
