/*
 * Maps HOST, DBNAME, SCHEMA_DB, PORT, USER and the node-scoped TABLE parameter into connection
 * property slots, reports a fixed system type, and uses the same mask value as OracleConnection.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class RedShiftConnection extends AbstractConnectionProperties {
	public RedShiftConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	/**
	 * Same four-argument form as the other connections here, with irs passed as the structure
	 * node.
	 */
	public RedShiftConnection(INodeType irs, INodeType node, ProjectStructure projectStructure,
			ContextProcessor contextProcessor) {
		super(irs, node, projectStructure, contextProcessor);
	}

	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setServer(new Property("HOST"));
		map.setDatabase(new Property("DBNAME"));
		map.setSchema(new Property("SCHEMA_DB"));
		map.setPort(new Property("PORT"));
		map.setUser(new Property("USER"));
		map.setTable(new Property("TABLE", Property.Scope.Node));
		return map;
	}

	@Override
	protected int getConnectionNameMask() {
		return 3;
	}

	@Override
	public String getSystemType() {
		return "REDSHIFT";
	}
}
