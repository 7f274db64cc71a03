/*
 * Reads rows from the internal buffer store, letting the caller set the sub-job and master job
 * names that pick the buffer's schema and table.
 */
package MITI.bridges.Talend.Import.ComponentConverters.buffer;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tBufferInput extends GenericDatabaseReader {
    String subJobName = "";
    String masterJobName = "";

    public void setSubJobName(String subJobName) {
        this.subJobName = subJobName;
    }

    public void setMasterJobName(String masterJobName) {
        this.masterJobName = masterJobName;
    }

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        InternalBufferedConnection connectionProperties = new InternalBufferedConnection(converter);
        // Empty names leave the connection's own defaults in place: the model name as schema, and
        // the context caller expression as table.
        if (!subJobName.isEmpty()) {
            connectionProperties.setSubJobName(subJobName);
        }
        if (!masterJobName.isEmpty()) {
            connectionProperties.setMasterJobName(masterJobName);
        }
        return connectionProperties;
    }
}
