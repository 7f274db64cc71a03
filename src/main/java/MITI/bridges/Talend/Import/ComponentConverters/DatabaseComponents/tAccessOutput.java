/*
 * Converts an Access output component through GenericDatabaseWriter, supplying AccessConnection as
 * the connection properties.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AccessConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tAccessOutput extends GenericDatabaseWriter {

    /**
     * Each call builds a new AccessConnection for the given converter.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new AccessConnection(converter);
    }
}
