/*
 * Adapts the generic database writer to Teradata. When the writer asks for connection properties
 * through getConnectionProperties, this override builds a new TeradataConnection over the given
 * converter on each call.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.TeradataConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

/**
 * Writes Teradata tables through the generic database writer with a Teradata connection.
 */
public class tTeradataOutput extends GenericDatabaseWriter
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        return new TeradataConnection(converter);
    }
}
