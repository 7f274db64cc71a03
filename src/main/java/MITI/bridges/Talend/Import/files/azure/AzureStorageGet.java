/*
 * Describes a download from Azure blob storage to a local folder as source and target file
 * connections. getConnections reads the list of blob prefixes and builds one pair per prefix. The
 * reader is an Azure connection extended with container and prefix, and the writer is the local
 * folder. The pairs are then converted by fileConnection2MFileConnection under the two component
 * names given there.
 */
package MITI.bridges.Talend.Import.files.azure;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.files.GenericMoveFile;
import MITI.sdk.MIRDiModel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AzureStorageGet extends GenericMoveFile {

    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(
            INodeType node) {
        List<Map.Entry<FileConnection, FileConnection>> filesConnection = new ArrayList<Map.Entry<FileConnection, FileConnection>>();

        // With no prefix list, or an empty one, a single pair with an empty prefix stands for the
        // whole container.
        INodeParameter files = node.getParameter("PROPERTIES/remoteBlobsGet/prefix/storedValue/@items");
        if ((files == null) || (files.getValues().size() == 0)) {
            filesConnection.add(createReaderWriter("", "", node, this.model));
        } else {
            // Ensures that null prefixes and the text "null" together yield at most one pair,
            // using the literal "/" as its prefix; e.g. prefixes [null, "a", "null"] give pairs
            // for "/" and "a".
            boolean noEmptyPrefix = false;
            for (INodeParameter file : files.getValues()) {
                String prefId = file.getValue();
                if ((prefId == null) || prefId.equals("null")) {
                    // Empty prefix. Assume source based on '/' prefix to differentiate.
                    // Create only one such connection.
                    if (!noEmptyPrefix) {
                        filesConnection.add(createReaderWriter("\"/\"", "", node, this.model));
                        noEmptyPrefix = true;
                    }
                } else {
                    filesConnection.add(createReaderWriter(prefId, "", node, this.model));
                }
            }
        }

        // The reader side is reported as the Azure get component and the writer side as a
        // delimited file output.
        return fileConnection2MFileConnection(filesConnection, "tAzureStorageGet", "tFileOutputDelimited");
    }

    /**
     * The anonymous subclasses capture srcFile, targetFile and node, so each path is computed only
     * when getPathInfoInternal is called, not when the pair is created.
     */
    private Map.Entry<FileConnection, FileConnection> createReaderWriter(String srcFile, String targetFile, INodeType node, MIRDiModel model) {
        FileConnection readerProperties = new AzureStorageConnection(this) {
            @Override
            public String getPathInfoInternal() {
                String fullPath = super.getPathInfoInternal();
                String sep = " + \"/\" + ";
                String containerName = node.getParameter("PROPERTIES/container/storedValue").getValue();
                fullPath += sep + containerName;

                // Append the prefix, or else the target file, when one is given.
                if (!srcFile.isEmpty() && !srcFile.equals("\"\"")) {
                    fullPath += " + \"/\"";
                    fullPath += " + " + srcFile;
                } else if (!targetFile.isEmpty() && !targetFile.equals("\"\"")) {
                    fullPath += " + \"/\"";
                    fullPath += " + " + targetFile;
                }

                return fullPath;
            }
        };

        // The writer path comes from the localFolder parameter; since the target passed here is
        // always empty, it stays the bare folder expression.
        FileConnection writerProperties = new FileConnection(this, "PROPERTIES/localFolder/storedValue") {
            @Override
            public String getPathInfoInternal() {
                String fullPath = super.getPathInfoInternal();
                if (!targetFile.isEmpty()) {
                    fullPath += " + \"/\"";
                    fullPath += " + " + targetFile;
                }

                return fullPath;
            }
        };
        Map.Entry<FileConnection, FileConnection> fileConnection = new AbstractMap.SimpleEntry<>(readerProperties, writerProperties);

        return fileConnection;
    }

}
