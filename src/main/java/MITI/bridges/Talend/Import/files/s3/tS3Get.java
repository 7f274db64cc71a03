/*
 * Models an S3 download as a move from an S3 object to a local file and returns it as a single
 * source/target pair.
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

public class tS3Get extends GenericMoveFile {
    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node) {
        FileConnection.GenericMoveFileConnection from = new FileConnection.GenericMoveFileConnection();
        from.componentName = "tS3Get";
        // The source uses AmazonS3Connection's own bucket and key parameter names, whereas tS3Copy
        // redirects them.
        from.fileConnection = new AmazonS3Connection(this);
        FileConnection.GenericMoveFileConnection to = new FileConnection.GenericMoveFileConnection();
        to.componentName = "tFileOutputDelimited";
        // The destination path is taken from the node's FILE parameter, and this side is labelled
        // as a delimited file output component.
        to.fileConnection = new FileConnection(this, "FILE");
        return Arrays.asList(new AbstractMap.SimpleEntry<>(from, to));
    }
}
