/*
 * Describes a report run as a single move from a source file to a generated report. The reader
 * takes its path from SOURCE_FILE and is reported as a delimited input. The writer is reported as
 * tJasperOutput and builds its path from DESTINATION plus either OUTPUT_NAME or a fixed
 * placeholder name.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class tJasperOutputExec extends GenericMoveFile {

    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node) {
        FileConnection.GenericMoveFileConnection readerProperties = new FileConnection.GenericMoveFileConnection();
        readerProperties.componentName = "tFileInputDelimited";
        readerProperties.fileConnection = new FileConnection(this, "SOURCE_FILE");

        FileConnection.GenericMoveFileConnection writerProperties = new FileConnection.GenericMoveFileConnection();
        writerProperties.componentName = "tJasperOutput";
        // The writer path is read from the node only when getPathInfoInternal is called.
        writerProperties.fileConnection = new FileConnection(this) {
            @Override
            public String getPathInfoInternal() {
                String destination = _node.getParameter("DESTINATION").getValue();
                String fileName;

                // With the default name turned off, the explicit name is joined to the
                // destination, e.g. "/out/" and "rep" give "/out/"+"rep".
                if (!_node.getParameter("USE_DEFAULT_OUTPUT_NAME").asBool()) {
                    fileName = destination + "+" + _node.getParameter("OUTPUT_NAME").getValue();
                } else {
                    // The real output file name depends on parameters inside the jrxml report,
                    // which are not available here, so a placeholder name is used.
                    fileName = destination + "+\"defaultName\"";
                }

                return fileName;
            }
        };

        Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection> fileConnection = new AbstractMap.SimpleEntry<>(readerProperties, writerProperties);

        // Always returns a list holding exactly this one pair.
        return Arrays.asList(fileConnection);
    }
}
