/*
 * Converts an Excel output component into a file writer that uses a file connection built from the
 * converter alone. A plain delimited descriptor is used, with no node parameters read.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public final class tFileOutputExcel extends GenericFileWriter {

    @Override
    protected FileConnection getConnectionProperties(AbstractComponentConverter corrector, INodeType n) {
        return new FileConnection(corrector);
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType n) {
        //TODO a new Excel FileDescriptor class would be nice ? A subclass of DelimitedFileDescriptor ?
        return new MIRDelimitedFileDescriptor();
    }

}
