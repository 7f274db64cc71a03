/*
 * Supplies Informix connection properties to GenericSP, whose internalConvert calls
 * getConnectionProperties(this) before anything else and uses the result to set the
 * transformation's connection name and system data.
 */
package MITI.bridges.Talend.Import.ComponentConverters.StoredProcedure;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.InformixConnection;

public class tInformixSP extends GenericSP {
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter){
        return new InformixConnection(converter);
    }
}
