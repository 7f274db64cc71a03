/*
 * Converts a raw file output component into a file writer that uses a file connection built from
 * the converter alone. A plain delimited descriptor is used, and no node parameters are read for
 * either one.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tFileOutputRaw extends GenericFileWriter {

    @Override
    protected FileConnection getConnectionProperties(AbstractComponentConverter c, INodeType n) {
        return new FileConnection(c);
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType n) {
        return new MIRDelimitedFileDescriptor();
    }
   
}
