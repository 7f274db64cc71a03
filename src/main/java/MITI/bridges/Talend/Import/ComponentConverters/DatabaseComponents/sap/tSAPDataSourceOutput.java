/*
 * Configures the generic database writer to get its connection from an SAPConnection, overriding
 * only the connection-properties factory and inheriting all writing behavior.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

/**
 * 
 * Handles tSAPDataSourceOutput Talend component using an SAP connection.
 */
public class tSAPDataSourceOutput extends GenericDatabaseWriter
{
	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter aConnectionFinder)
	{
		// A new SAPConnection is built on each call, bound to the converter passed in.
		return new SAPConnection(aConnectionFinder);
	}
}
