/*
 * Describes an S3-to-S3 copy as a single source/target pair for the generic move-file handling.
 * Both ends use the S3 connection, but each reads a different set of node parameters. As a result,
 * one tS3Copy node yields both a read side and a write side.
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

public class tS3Copy extends GenericMoveFile {
    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node) {
        FileConnection.GenericMoveFileConnection from = new FileConnection.GenericMoveFileConnection();
        from.componentName = "tS3Input";
        // Overriding the property names makes this connection read the bucket and key from
        // FROM_BUCKET and FROM_KEY rather than from the names AmazonS3Connection uses otherwise.
        from.fileConnection = new AmazonS3Connection(this) {
            @Override protected String getBucketProperty()  { return "FROM_BUCKET"; }
            @Override protected String getKeyProperty()  { return "FROM_KEY"; }
        };
        FileConnection.GenericMoveFileConnection to = new FileConnection.GenericMoveFileConnection();
        to.componentName = "tS3Output";
        // The target reads TO_BUCKET and TO_KEY, so the source and destination come from separate
        // parameters of the same node.
        to.fileConnection = new AmazonS3Connection(this) {
            @Override protected String getBucketProperty()  { return "TO_BUCKET"; }
            @Override protected String getKeyProperty() { return "TO_KEY"; }
        };
        // Exactly one pair is returned, and Arrays.asList gives a fixed-size list, so callers
        // cannot add entries to it.
        return Arrays.asList(new AbstractMap.SimpleEntry<>(from, to));
    }
}
