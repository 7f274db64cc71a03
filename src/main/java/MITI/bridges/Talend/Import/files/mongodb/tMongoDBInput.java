/*
 * Plugs MongoDB input nodes into the generic file-reader conversion by giving it a MongoDB
 * connection and a delimited-file descriptor.
 */
package MITI.bridges.Talend.Import.files.mongodb;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MongoDBConnection;
import MITI.bridges.Talend.Import.files.GenericFileReader;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tMongoDBInput extends GenericFileReader {
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType type) {
        // Only the converter is passed in, and the node type argument is not consulted.
        return new MongoDBConnection(converter);
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType type) {
        // Unlike the S3 readers, this copies no delimiter or header settings from the node, so the
        // descriptor stays as constructed.
        return new MIRDelimitedFileDescriptor();
    }
}
