/*
 * Writes rows to the internal buffer store, with the schema and table taken from the connection's
 * defaults.
 */
package MITI.bridges.Talend.Import.ComponentConverters.buffer;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tBufferOutput extends GenericDatabaseWriter {
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new InternalBufferedConnection(converter);
    }
}
