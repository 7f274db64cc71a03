/*
 * Plugs Informix connection handling into GenericDatabaseReader, which supplies the rest of the
 * conversion. Every call for connection properties returns a new InformixConnection built from the
 * converter.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.InformixConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tInformixInput extends GenericDatabaseReader
{

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        return new InformixConnection(converter);
    }

}
