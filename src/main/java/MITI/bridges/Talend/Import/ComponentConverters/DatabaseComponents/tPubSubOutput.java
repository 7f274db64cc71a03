/*
 * Converts tPubSubOutput with GenericDatabaseWriter unchanged, except that its connection details
 * come from a PubSubConnection.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.PubSubConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tPubSubOutput extends GenericDatabaseWriter
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        // A new PubSubConnection is built on each call, wrapped around the converter that is
        // passed in.
        return new PubSubConnection(converter);
    }
}
