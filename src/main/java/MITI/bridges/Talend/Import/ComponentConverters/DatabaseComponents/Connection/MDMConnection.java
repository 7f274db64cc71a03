/*
 * Connection properties for a component that is its own connection node, with the database name
 * taken from its DATACLUSTER parameter unless a caller overrides it.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.DirectoryProcessor;

public class MDMConnection extends AbstractConnectionProperties {
	PropertyMap map = new PropertyMap();

	public MDMConnection(AbstractComponentConverter converter) {
		super(converter);
		// The component node also serves as the connection node, with an empty connection id, so
		// every property is read from the component itself.
		_connectionNode = _node;
		connectionNodeId = "";
	}

	String dbName = "";

	public void overrideDatabaseName(String name) {
		dbName = name;
	}

	protected PropertyMap getPropertyMap() {
		map.setDatabase(new Property("DATACLUSTER", Property.Scope.Node));
		return map;
	}

	public String getDatabaseName() {
		// An empty dbName means no override was set, so the base lookup runs.
		if (!dbName.isEmpty()) {
			return dbName;
		}
		return super.getDatabaseName();
	}

	@Override
	protected int getConnectionNameMask() {
		return DATABASE;
	}

	@Override
	public String getSystemType() {
		return "TALEND";
	}

	@Override
	public String getNativeType() {
		return DirectoryProcessor.TalendFolderType.MDMConnection.toString();
	}

}
