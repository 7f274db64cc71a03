/*
 * Binds the generic database writer to SAP through SAPConnection properties; all other writing
 * behaviour is inherited from GenericDatabaseWriter.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tSAPInfoObjectOutput extends GenericDatabaseWriter {
    /**
     * Builds a new SAPConnection around the given converter on each call, so no connection object
     * is shared.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter){
        return new SAPConnection(converter);
    }
}
