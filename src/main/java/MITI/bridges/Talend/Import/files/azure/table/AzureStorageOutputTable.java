/*
 * Supplies an AzureTableConnection, built from the component converter, as the connection
 * properties used by the generic database writer for an Azure Storage table output component.
 */
package MITI.bridges.Talend.Import.files.azure.table;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class AzureStorageOutputTable extends GenericDatabaseWriter {
	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter componentConverter)
	{
		return new AzureTableConnection(componentConverter);
	}
};
