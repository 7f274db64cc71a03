/*
 * Converts an Access input component by reusing GenericDatabaseReader. The only change is that its
 * connection properties come from AccessConnection.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AccessConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

/**
 * Access connector
 */
public class tAccessInput extends GenericDatabaseReader {
    /**
     * Each call builds a new AccessConnection for the given converter.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new AccessConnection(converter);
    }
}
