/*
 * Maps an ADLS Gen2 output component onto the generic file writer, using
 * AdlsGen2InputOutputConnection to describe the target location.
 */
package MITI.bridges.Talend.Import.files.azure.adls;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.files.GenericFileWriter;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class AzureAdlsGen2Output extends GenericFileWriter
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
        // The node argument is not read; the connection gets only the converter.
        return new AdlsGen2InputOutputConnection(converter);
    }
    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node)
    {
        // Returns a new delimited descriptor with default settings; no node parameter is read to
        // fill it in.
        MIRFlatFileDescriptor result = new MIRDelimitedFileDescriptor();

        return result;
    }
}
