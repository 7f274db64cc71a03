/*
 * Reads tSnowflakeInput through GenericDatabaseReader over a SnowflakeConnection, using the MAIN
 * connector and, in manual mode, the stored user query.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SnowflakeConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tSnowflakeInput extends GenericDatabaseReader
{

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        return new SnowflakeConnection(converter);
    }

    @Override
    protected String getConnectorName()
    {
        return "MAIN";
    }

    @Override
    protected String getQuery(final INodeType node)
    {
        // The manual flag is dereferenced without a check, so the node must carry
        // PROPERTIES/manualQuery/storedValue/value.
        final INodeParameter manualMode = node.getParameter("PROPERTIES/manualQuery/storedValue/value");
        if (manualMode.asBool())
        {
            final INodeParameter queryParameter = node.getParameter("PROPERTIES/query/storedValue");
            // The stored query is returned as is, with no quote unescaping.
            return queryParameter.getValue();
        }
        // Outside manual mode no query text is supplied, and null is returned.
        return null;
    }
}
