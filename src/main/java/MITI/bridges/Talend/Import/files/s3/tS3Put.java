/*
 * Models an S3 upload as a move from a local file to S3, the reverse of tS3Get, and returns it as
 * a single source/target pair.
 */
package MITI.bridges.Talend.Import.files.s3;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AmazonS3Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.files.GenericMoveFile;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class tS3Put extends GenericMoveFile {
    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node) {
        FileConnection.GenericMoveFileConnection from = new FileConnection.GenericMoveFileConnection();
        from.componentName = "tFileInputDelimited";
        // The source path comes from the node's FILE parameter, and this side is labelled as a
        // delimited file input component.
        from.fileConnection = new FileConnection(this, "FILE");
        FileConnection.GenericMoveFileConnection to = new FileConnection.GenericMoveFileConnection();
        to.componentName = "tS3Put";
        // The target uses AmazonS3Connection's own bucket and key parameter names, and this side
        // of the pair is labelled tS3Put itself.
        to.fileConnection = new AmazonS3Connection(this);
        return Arrays.asList(new AbstractMap.SimpleEntry<>(from, to));
    }
}
