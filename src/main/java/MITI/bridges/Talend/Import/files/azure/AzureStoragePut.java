/*
 * Describes an upload from a local folder to Azure blob storage as source and target file
 * connections. getConnections either creates one pair for the whole folder or one pair per row of
 * the file list, where a file mask is paired with its new name. The reader is the local folder
 * extended with the mask. The writer is an Azure connection extended with container, remote folder
 * and blob name. fileConnection2MFileConnection then turns the pairs into connections under the
 * two given component names.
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

public class AzureStoragePut extends GenericMoveFile {

    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node) {
        List<Map.Entry<FileConnection, FileConnection>> filesConnection = new ArrayList<Map.Entry<FileConnection, FileConnection>>();
        // When the file list option is off, a single pair maps the whole local folder to the
        // remote folder.
        if (!node.getParameter("PROPERTIES/useFileList/storedValue/value").asBool()) {
            filesConnection.add(createReaderWriter("", "", node, model));
        } else {
            // fileMask and newName are parallel columns of the same table; if either is missing,
            // the single default pair is used instead.
            INodeParameter sources = node.getParameter("PROPERTIES/files/fileMask/storedValue/@items");
            INodeParameter dests = node.getParameter("PROPERTIES/files/newName/storedValue/@items");
            if ((sources == null) || (dests == null)) {
                filesConnection.add(createReaderWriter("", "", node, model));
            } else {
                List<INodeParameter> sourcesFiles = sources.getValues();
                List<INodeParameter> destFiles = dests.getValues();
                // Rows are paired by index up to the shorter list, so with 3 masks and 2 names
                // only 2 pairs are built.
                for (int i = 0; (i < sourcesFiles.size()) && (i < destFiles.size()); ++i) {
                    String sourceId = sourcesFiles.get(i).getValue();
                    // Null cells become empty strings, which the path builders treat as "nothing
                    // to append".
                    if (sourceId == null) {
                        sourceId = "";
                    }
                    String destId = destFiles.get(i).getValue();
                    if (destId == null) {
                        destId = "";
                    }
                    filesConnection.add(createReaderWriter(sourceId, destId, node, model));
                }
            }
        }
        // The reader side is reported as a delimited file input and the writer side as the Azure
        // put component.
        return fileConnection2MFileConnection(filesConnection, "tFileInputDelimited", "tAzureStoragePut");
    }

    private Map.Entry<FileConnection, FileConnection> createReaderWriter(String srcFile, String targetFile, INodeType node, MIRDiModel model) {
        FileConnection readerProperties = new FileConnection(this, "PROPERTIES/localFolder/storedValue") {
            @Override
            public String getPathInfoInternal() {
                String fullPath = super.getPathInfoInternal();
                if (!srcFile.isEmpty()) {
                    fullPath += " + \"/\"";
                    fullPath += " + " + srcFile;
                }
                return fullPath;
            }
        };

        FileConnection writerProperties = new AzureStorageConnection(this) {
            @Override
            public String getPathInfoInternal() {
                // Path shape: base + "/" + container + "/" + remoteFolder, with each part being an
                // expression joined by the concatenation operator.
                String fullPath = super.getPathInfoInternal();
                String sep = " + \"/\" + ";
                String containerName = node.getParameter("PROPERTIES/container/storedValue").getValue();
                String remoteFolder = node.getParameter("PROPERTIES/remoteFolder/storedValue").getValue();
                fullPath += sep + containerName + sep + remoteFolder;

                // The new name is preferred and the source mask is the fallback; e.g. mask "*.csv"
                // with an empty quoted name ends the path with + "/" + "*.csv".
                if (!targetFile.isEmpty() && !targetFile.equals("\"\"")) {
                    fullPath += " + \"/\"";
                    fullPath += " + " + targetFile;
                } else if (!srcFile.isEmpty() && !srcFile.equals("\"\"")) {
                    fullPath += " + \"/\"";
                    fullPath += " + " + srcFile;
                }

                return fullPath;
            }
        };
        Map.Entry<FileConnection, FileConnection> fileConnection = new AbstractMap.SimpleEntry<>(readerProperties, writerProperties);

        return fileConnection;
    }
}
