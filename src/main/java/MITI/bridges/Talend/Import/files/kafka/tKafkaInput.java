/*
 * Maps a Kafka input node onto the generic file-reader conversion by supplying its two hooks: a
 * Kafka connection built from the converter, and a fixed-width descriptor that takes no settings
 * from the node.
 */
package MITI.bridges.Talend.Import.files.kafka;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.KafkaConnection;
import MITI.bridges.Talend.Import.files.GenericFileReader;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tKafkaInput extends GenericFileReader {
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType type) {
        // The node type is unused, so every Kafka input node gets the same kind of connection.
        return new KafkaConnection(converter);
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType type) {
        return new MIRFixedWidthFileDescriptor();
    }
}
