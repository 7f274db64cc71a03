/*
 * Adapts the generic database reader to VectorWise. When the reader asks for connection properties
 * through getConnectionProperties, this override builds a new VectorWiseConnection over the given
 * converter on each call.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.VectorWiseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

/**
 * Reads VectorWise tables through the generic database reader with a VectorWise connection.
 */
public class tVectorWiseInput extends GenericDatabaseReader
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        return new VectorWiseConnection(converter);
    }
}
