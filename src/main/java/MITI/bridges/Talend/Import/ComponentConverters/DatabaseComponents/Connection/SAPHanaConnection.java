/*
 * Maps HOST, PORT, TABLESCHEMA and the node-scoped TABLE parameter into connection slots; no
 * database or user property is set, and the system type string matches SAPConnection's.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class SAPHanaConnection extends AbstractConnectionProperties {

	public SAPHanaConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	public SAPHanaConnection(INodeType structureNode, INodeType node, ProjectStructure projectStructure,
			ContextProcessor contextProcessor) {
		super(structureNode, node, projectStructure, contextProcessor);
	}

	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setServer(new Property("HOST"));
		map.setPort(new Property("PORT"));
		// The schema always comes from TABLESCHEMA, without the SCHEMA_DB fallback that
		// OracleConnection applies.
		map.setSchema(new Property("TABLESCHEMA"));
		map.setTable(new Property("TABLE", Property.Scope.Node));
		return map;
	}

	@Override
	protected int getConnectionNameMask() {
		return 5;
	}

	@Override
	public String getSystemType() {
		return "SAP_BW";
	}

}
