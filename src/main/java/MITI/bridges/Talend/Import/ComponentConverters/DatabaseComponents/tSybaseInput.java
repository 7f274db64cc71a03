/*
 * Adapts the generic database reader to Sybase. When the reader asks for connection properties
 * through getConnectionProperties, this override builds a new SybaseConnection over the given
 * converter on each call.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SybaseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

/**
 * Reads Sybase tables through the generic database reader with a Sybase connection.
 */
public class tSybaseInput extends GenericDatabaseReader
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        return new SybaseConnection(converter);
    }
}
