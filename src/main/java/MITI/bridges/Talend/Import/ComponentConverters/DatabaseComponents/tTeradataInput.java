/*
 * Adapts the generic database reader to Teradata. When the reader asks for connection properties
 * through getConnectionProperties, this override builds a new TeradataConnection over the given
 * converter on each call.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.TeradataConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

/**
 * Reads Teradata tables through the generic database reader with a Teradata connection.
 */
public class tTeradataInput extends GenericDatabaseReader
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        return new TeradataConnection(converter);
    }
}
