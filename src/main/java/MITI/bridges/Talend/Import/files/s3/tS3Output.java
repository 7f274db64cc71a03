/*
 * Converts an S3 output node for the generic file writer as a delimited file located through the
 * S3_BUCKET parameter, with the delimiter and an optional decimal separator copied from the node.
 */
package MITI.bridges.Talend.Import.files.s3;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.files.GenericFileWriter;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tS3Output extends GenericFileWriter {
    /**
     * Builds the same descriptor as the tS3Input builder, except that INCLUDEHEADER is never read,
     * so no header row is set to be skipped.
     */
    private MIRDelimitedFileDescriptor CollectDelimitedFileDescriptor(INodeType type) {
        MIRDelimitedFileDescriptor flatFileDescriptor = new MIRDelimitedFileDescriptor();
        flatFileDescriptor.setDelimiter(type.getParameter("FIELDSEPARATOR").getValue());
        // When ADVANCED_SEPARATOR is false, DECIMAL_SEPARATOR is not read at all.
        if (type.getParameter("ADVANCED_SEPARATOR").asBool()) {
            flatFileDescriptor.setDecimalSeparator(type.getParameter("DECIMAL_SEPARATOR").getValue());
        }
        return flatFileDescriptor;
    }

    @Override
    protected FileConnection getConnectionProperties(AbstractComponentConverter converter, INodeType type) {
        return new FileConnection(converter, "S3_BUCKET");
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType type) {
        return CollectDelimitedFileDescriptor(type);
    }
}
