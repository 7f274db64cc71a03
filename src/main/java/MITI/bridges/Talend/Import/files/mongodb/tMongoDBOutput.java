/*
 * Plugs MongoDB output nodes into the generic file-writer conversion by giving it a MongoDB
 * connection and a delimited-file descriptor.
 */
package MITI.bridges.Talend.Import.files.mongodb;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MongoDBConnection;
import MITI.bridges.Talend.Import.files.GenericFileWriter;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tMongoDBOutput extends GenericFileWriter {
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType type) {
        // Only the converter is passed in, and the node type argument is not consulted.
        return new MongoDBConnection(converter);
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType type) {
        // No delimiter or separator parameters are copied from the node, so the descriptor stays
        // as constructed.
        return new MIRDelimitedFileDescriptor();
    }
}
