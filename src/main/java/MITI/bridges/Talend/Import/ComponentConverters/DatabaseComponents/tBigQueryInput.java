/*
 * Converts a BigQuery input component through GenericDatabaseReader, supplying
 * GoogleBigQueryConnection as the connection properties.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.GoogleBigQueryConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tBigQueryInput extends GenericDatabaseReader {
    /**
     * Each call builds a new GoogleBigQueryConnection for the given converter.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new GoogleBigQueryConnection(converter);
    }
}
