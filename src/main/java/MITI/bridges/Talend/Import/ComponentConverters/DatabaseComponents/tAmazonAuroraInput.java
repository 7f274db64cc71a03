/*
 * Converts an Amazon Aurora input component through GenericDatabaseReader, supplying
 * AuroraConnection as the connection properties.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AuroraConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tAmazonAuroraInput extends GenericDatabaseReader {
    /**
     * Each call builds a new AuroraConnection for the given converter.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new AuroraConnection(converter);
    }
}
