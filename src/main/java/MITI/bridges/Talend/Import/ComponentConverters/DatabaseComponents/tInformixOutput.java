/*
 * Plugs Informix connection handling into GenericDatabaseWriter, building a new InformixConnection
 * from the converter on each request.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.InformixConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tInformixOutput extends GenericDatabaseWriter
{

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        return new InformixConnection(converter);
    }
    
    @Override
    protected String getBulkLoadFileFieldName()
    {
        // Gives the base writer "DATA" as the name of the component field that holds the bulk-load
        // file.
        return "DATA";
    }

}
