/*
 * Binds the generic database writer to SAP HANA by supplying its connection properties; everything
 * else is inherited from GenericDatabaseWriter.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.hana;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPHanaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tSAPHanaOutput extends GenericDatabaseWriter {
    /**
     * Returns a fresh SAPHanaConnection wrapping the given converter on every call; this class
     * keeps no state of its own.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter){
        return new SAPHanaConnection(converter);
    }
}
