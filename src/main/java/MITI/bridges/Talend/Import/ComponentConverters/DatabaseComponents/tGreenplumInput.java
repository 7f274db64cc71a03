/*
 * Supplies a GreenplumConnection as the connection properties used by the inherited
 * GenericDatabaseReader conversion, built for the given converter.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.GreenplumConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tGreenplumInput extends GenericDatabaseReader
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter componentConverter)
    {
        return new GreenplumConnection(componentConverter);
    }
}
