/*
 * Converts a Cassandra input component through GenericDatabaseReader, supplying
 * CassandraConnection as the connection properties.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.CassandraConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tCassandraInput extends GenericDatabaseReader {
    /**
     * Each call builds a new CassandraConnection for the given converter.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new CassandraConnection(converter);
    }
}
