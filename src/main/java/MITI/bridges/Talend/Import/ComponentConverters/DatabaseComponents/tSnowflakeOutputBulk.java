/*
 * Writes tSnowflakeOutputBulk as a delimited file whose location comes from
 * tSnowflakeBulkExec.createBulkConnection. It therefore follows the same S3, Azure or
 * internal-stage selection as the bulk load.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.files.GenericFileWriter;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tSnowflakeOutputBulk extends GenericFileWriter
{

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter,
            INodeType node)
    {
        // Passes the node through, so the storage type is read from this component's own
        // properties.
        return tSnowflakeBulkExec.createBulkConnection(node, converter);
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(final INodeType node)
    {
        // Always describes the file as delimited, whatever the node's settings are.
        return new MIRDelimitedFileDescriptor();
    }

}
