/*
 * Describes unpacking an archive as one source and target file pair. The archive path comes from
 * the ZIPFILE parameter and is reported as a delimited input. The extraction folder comes from
 * DIRECTORY and is reported as a delimited output.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class tFileUnarchive extends GenericMoveFile {

    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node) {
        FileConnection.GenericMoveFileConnection readerProperties = new FileConnection.GenericMoveFileConnection();
        readerProperties.componentName = "tFileInputDelimited";
        // The second argument names the node parameter that supplies the path, so the reader and
        // writer differ only in that parameter.
        readerProperties.fileConnection = new FileConnection(this, "ZIPFILE");

        FileConnection.GenericMoveFileConnection writerProperties = new FileConnection.GenericMoveFileConnection();
        writerProperties.componentName = "tFileOutputDelimited";
        writerProperties.fileConnection = new FileConnection(this, "DIRECTORY");

        Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection> fileConnection = new AbstractMap.SimpleEntry<>(readerProperties, writerProperties);

        // Always returns a list holding exactly this one pair.
        return Arrays.asList(fileConnection);
    }
}
