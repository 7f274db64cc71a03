/*
 * Maps HOST, DBNAME, SCHEMA_DB, PORT, USER and the node-scoped TABLE parameter into connection
 * property slots; besides the fixed system type and mask, it also overrides the lineage option
 * value.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class PostgresqlConnection extends AbstractConnectionProperties {
	public PostgresqlConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	public PostgresqlConnection(INodeType structureNode, INodeType node, ProjectStructure projectStructure,
			ContextProcessor contextProcessor) {
		super(structureNode, node, projectStructure, contextProcessor);
	}

	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setServer(new Property("HOST"));
		map.setDatabase(new Property("DBNAME"));
		// The schema comes only from SCHEMA_DB, without the TABLESCHEMA check that
		// OracleConnection makes.
		map.setSchema(new Property("SCHEMA_DB"));
		map.setPort(new Property("PORT"));
		map.setUser(new Property("USER"));
		map.setTable(new Property("TABLE", Property.Scope.Node));
		return map;
	}

	@Override
	public String getSystemType() {
		return "POSTGRESQL";
	}

	@Override
	protected int getConnectionNameMask() {
		return 7;
	}

	@Override
	public int getLineageOption() {
		// Differs from the 8192 returned by KafkaConnection and MongoDBConnection.
		return 4096;
	}
}
