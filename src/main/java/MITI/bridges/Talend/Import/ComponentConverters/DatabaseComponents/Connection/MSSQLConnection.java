/*
 * Maps the component's HOST, DBNAME, schema, PORT and USER parameters onto connection property
 * slots, gives the table property Node scope, and reports a fixed system type and connection-name
 * mask.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class MSSQLConnection extends AbstractConnectionProperties {
	public MSSQLConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	public MSSQLConnection(INodeType structureNode, INodeType node, ProjectStructure projectStructure,
			ContextProcessor contextProcessor) {
		super(structureNode, node, projectStructure, contextProcessor);
	}

	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setServer(new Property("HOST"));
		map.setDatabase(new Property("DBNAME"));
		// The schema property is given two parameter names, DB_SCHEMA and SCHEMA_DB.
		map.setSchema(new Property("DB_SCHEMA", "SCHEMA_DB"));
		map.setPort(new Property("PORT"));
		map.setUser(new Property("USER"));
		map.setTable(new Property("TABLE", Property.Scope.Node));
		return map;
	}

	@Override
	public String getSystemType() {
		return "MICROSOFT SQL SERVER";
	}

	@Override
	protected int getConnectionNameMask() {
		// Same mask value as NetezzaConnection.
		return 39;
	}
}
