/*
 * Configures the generic database reader to get its connection from an SAPConnection, overriding
 * only the connection-properties factory and inheriting all reading behavior.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

/**
 * 
 * Handles tSAPDSOInput Talend component using an SAP connection.
 */

public class tSAPDSOInput extends GenericDatabaseReader
{
	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter aConnectionFinder)
	{
		// A new SAPConnection is built on each call, bound to the converter passed in.
		return new SAPConnection(aConnectionFinder);
	}
}
