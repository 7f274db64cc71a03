/*
 * Maps host, database, port, schema, user and table parameters into connection property slots,
 * choosing the schema parameter according to what the connection node carries.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class OracleConnection extends AbstractConnectionProperties {

	public OracleConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	public OracleConnection(INodeType structureNode, INodeType node, ProjectStructure projectStructure,
			ContextProcessor contextProcessor) {
		super(structureNode, node, projectStructure, contextProcessor);
	}

	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setServer(new Property("HOST"));
		map.setDatabase(new Property("DBNAME"));
		map.setPort(new Property("PORT"));
		// getPropertyMap reads _connectionNode, so the connection node must be resolved before the
		// map is requested; if it has a TABLESCHEMA parameter, that name supplies the schema,
		// otherwise SCHEMA_DB does.
		if (_connectionNode.isParameterExists("TABLESCHEMA")) {
			map.setSchema(new Property("TABLESCHEMA"));
		} else {
			map.setSchema(new Property("SCHEMA_DB"));
		}
		map.setUser(new Property("USER"));
		map.setTable(new Property("TABLE", Property.Scope.Node));
		return map;
	}

	@Override
	public String getSystemType() {
		return "ORACLE";
	}

	@Override
	protected int getConnectionNameMask() {
		return 3;
	}

}
