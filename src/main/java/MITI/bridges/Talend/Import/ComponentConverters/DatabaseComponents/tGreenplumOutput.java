/*
 * Supplies a GreenplumConnection as the connection properties for the inherited
 * GenericDatabaseWriter conversion. Its two constructors pass an optional bulk component name
 * through to the superclass unchanged.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.GreenplumConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tGreenplumOutput extends GenericDatabaseWriter
{
    public tGreenplumOutput(String bulkComponentName)
    {
        super(bulkComponentName);
    }

    public tGreenplumOutput()
    {
        super();
    }
    
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter icomponent)
    {
        return new GreenplumConnection(icomponent);
    }

}
