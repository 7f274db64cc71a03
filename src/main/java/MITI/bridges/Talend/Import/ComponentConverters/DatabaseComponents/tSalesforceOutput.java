/*
 * Writes tSalesforceOutput through GenericDatabaseWriter and differs from it only by using a
 * tSalesforceConnection for the connection properties.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tSalesforceConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tSalesforceOutput extends GenericDatabaseWriter
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        // A new tSalesforceConnection is created on each call, around the given converter.
        return new tSalesforceConnection(converter);
    }
}
