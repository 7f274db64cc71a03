/*
 * Describes an Azure Storage table as connection properties. The Azure parameter group is resolved
 * once in the constructor and kept in the connection field. The getters then report no database
 * server and no schema. The table name comes from the node, and the server name comes from either
 * the SAS connection or the account name.
 */
package MITI.bridges.Talend.Import.files.azure.table;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.files.azure.AzureStorageConnection;

public class AzureTableConnection extends AbstractConnectionProperties {
	INodeParameter connection = null;
	public AzureTableConnection(AbstractComponentConverter componentConverter)
	{
		super(componentConverter);
		// This must run after super because it reads the inherited _node and _connectionNode
		// fields.
		setConnection();
	}

	private void setConnection()
	{
		// When the component points at a separate connection node, that node's PROPERTIES group
		// holds the settings. Otherwise the settings sit nested under the component's own
		// PROPERTIES/connection.
		if (_connectionNode != _node) {
			connection = _connectionNode.getParameter("PROPERTIES");
		} else {
			connection = _node.getParameter("PROPERTIES/connection");
		}
	}

	@Override
	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		// An empty server property, since an Azure table has no database server.
		map.setServer(new Property("")); //no DB server
		// Node scope means the table name is read from the component itself, even when a separate
		// connection node is used.
		map.setTable(new Property("PROPERTIES/tableName/storedValue", Property.Scope.Node));
		return map;
	}

	@Override
	protected int getConnectionNameMask() {
		return SERVER;
	}

	@Override
	public String getSchema() {
		return null;  //no schemas
	}

	@Override
	public String getServerName() {
		String connectionType = "\"Unsupported_Azure_Connection\"";

		// A SAS-based connection reports its SAS connection value as the server name. Any other
		// connection reports the storage account name.
		if (AzureStorageConnection.isSasConnection(connection)) {
			connectionType = AzureStorageConnection.getSasConnection(connection);
		} else {
			connectionType = AzureStorageConnection.getAccountName(connection);
		}
		return connectionType;
	}

	@Override
	public String getSystemType() {
		return "MICROSOFT SQL AZURE";
	}
}
