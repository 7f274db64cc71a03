/*
 * Binds the generic database reader to SAP HANA by supplying its connection properties; everything
 * else is inherited from GenericDatabaseReader.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.hana;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPHanaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tSAPHanaInput extends GenericDatabaseReader {

    /**
     * Returns a fresh SAPHanaConnection wrapping the given converter on every call; this class
     * keeps no state of its own.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new SAPHanaConnection(converter);
    }
}
