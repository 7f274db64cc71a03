/*
 * Adapts the generic database writer to Sybase. When the writer asks for connection properties
 * through getConnectionProperties, this override builds a new SybaseConnection over the given
 * converter on each call.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SybaseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

/**
 * Writes Sybase tables through the generic database writer with a Sybase connection.
 */
public class tSybaseOutput extends GenericDatabaseWriter
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        return new SybaseConnection(converter);
    }
}
