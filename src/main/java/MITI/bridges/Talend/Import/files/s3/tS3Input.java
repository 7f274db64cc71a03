/*
 * Converts an S3 input node for the generic file reader as a delimited file located through the
 * S3_BUCKET parameter. The descriptor is built from the node's field separator, an optional
 * decimal separator and the header flag. It is then handed back through the
 * collectFlatFileDescriptor hook.
 */
package MITI.bridges.Talend.Import.files.s3;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.files.GenericFileReader;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tS3Input extends GenericFileReader {
    private MIRDelimitedFileDescriptor CollectDelimitedFileDescriptor(INodeType type) {
        MIRDelimitedFileDescriptor flatFileDescriptor = new MIRDelimitedFileDescriptor();
        flatFileDescriptor.setDelimiter(type.getParameter("FIELDSEPARATOR").getValue());
        // The decimal separator is copied only when ADVANCED_SEPARATOR is true, and when that flag
        // is false, DECIMAL_SEPARATOR is never read.
        if (type.getParameter("ADVANCED_SEPARATOR").asBool()) {
            flatFileDescriptor.setDecimalSeparator(type.getParameter("DECIMAL_SEPARATOR").getValue());
        }
        // Skips one header row only when INCLUDEHEADER exists and is true.
        if (type.isParameterExists("INCLUDEHEADER") && type.getParameter("INCLUDEHEADER").asBool()) {
            flatFileDescriptor.setFirstRowsToSkip(1);
        }
        return flatFileDescriptor;
    }

    @Override
    protected FileConnection getConnectionProperties(AbstractComponentConverter converter, INodeType type) {
        // The second argument names the node parameter that holds the location: S3 input uses
        // S3_BUCKET, whereas the local file sides of tS3Get and tS3Put use FILE.
        return new FileConnection(converter, "S3_BUCKET");
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType type) {
        return CollectDelimitedFileDescriptor(type);
    }
}
