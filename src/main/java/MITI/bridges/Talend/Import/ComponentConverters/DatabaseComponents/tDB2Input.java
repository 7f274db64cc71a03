/*
 * Converts a DB2 input component through GenericDatabaseReader, supplying DB2Connection as the
 * connection properties.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.DB2Connection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tDB2Input extends GenericDatabaseReader {
    /**
     * Each call builds a new DB2Connection for the given converter.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new DB2Connection(converter);
    }
}
