/*
 * Maps the component's HOST, PORT and USER parameters onto connection slots, puts DBNAME into the
 * schema slot, and reports a fixed system type and mask.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class MySqlConnection extends AbstractConnectionProperties {
	public MySqlConnection(INodeType structureNode, INodeType node, ProjectStructure projectStructure,
			ContextProcessor contextProcessor) {
		super(structureNode, node, projectStructure, contextProcessor);
	}

	public MySqlConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setServer(new Property("HOST"));
		map.setPort(new Property("PORT"));
		map.setUser(new Property("USER"));
		// DBNAME fills the schema slot here, whereas MSSQLConnection and NetezzaConnection put it
		// in the database slot; no database property is set.
		map.setSchema(new Property("DBNAME"));
		map.setTable(new Property("TABLE", Property.Scope.Node));
		return map;
	}

	@Override
	public String getSystemType() {
		return "MYSQL";
	}

	@Override
	protected int getConnectionNameMask() {
		return 37;
	}
}
