/*
 * Maps an ADLS Gen2 input component onto the generic file reader, using
 * AdlsGen2InputOutputConnection to describe the source location.
 */
package MITI.bridges.Talend.Import.files.azure.adls;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.files.GenericFileReader;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class AzureAdlsGen2Input extends GenericFileReader
{

    /**
     * The node argument is not read; the connection gets only the converter.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
        return new AdlsGen2InputOutputConnection(converter);
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType nodeType)
    {
        // Returns a new delimited descriptor with default settings; no node parameter is read to
        // fill it in.
        MIRFlatFileDescriptor result = new MIRDelimitedFileDescriptor();

        return result;
    }
}
