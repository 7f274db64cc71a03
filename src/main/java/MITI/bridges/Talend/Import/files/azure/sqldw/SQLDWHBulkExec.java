/*
 * Treats a SQL DW bulk load as a file move from Azure storage into a database table.
 * getConnections returns one source-to-target pair. The source is an Azure storage connection
 * whose path is built from the node's account, container and location parameters. The target is a
 * SQLDWHConnection for the table being loaded.
 */
package MITI.bridges.Talend.Import.files.azure.sqldw;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.files.GenericMoveFile;
import MITI.bridges.Talend.Import.files.azure.AzureStorageConnection;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class SQLDWHBulkExec extends GenericMoveFile
{
    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node)
    {
        FileConnection.GenericMoveFileConnection azureStorageConnection = new FileConnection.GenericMoveFileConnection();
        azureStorageConnection.componentName = "tAzureStorageGet";
        // The anonymous subclass overrides only the path; everything else comes from
        // AzureStorageConnection. It reads the captured node when the path is requested, not when
        // the pair is built.
        azureStorageConnection.fileConnection = new AzureStorageConnection(this)
        {
            @Override
            public String getPathInfoInternal()
            {
                // The container and location values are appended raw, so they must already be
                // valid expression text. Example: CONTAINER "c" and AZURE_LOCATION context.loc
                // give makeServerName(...) + "/" + "c" + "/" + context.loc.
                String sourceStoragePath = makeServerName(node.getParameter("ACCOUNT_NAME").getValue());
                sourceStoragePath += " + \"/\" + ";
                sourceStoragePath += node.getParameter("CONTAINER").getValue();
                sourceStoragePath += " + \"/\" + ";
                sourceStoragePath += node.getParameter("AZURE_LOCATION").getValue();
                return sourceStoragePath;
            }
        };

        FileConnection.GenericMoveFileConnection synapaConnection = new FileConnection.GenericMoveFileConnection();
        synapaConnection.componentName = "tSQLDWHOutput";
        synapaConnection.fileConnection = new SQLDWHConnection(this);

        // The result always holds exactly one pair, in a fixed-size list.
        return Arrays.asList(new AbstractMap.SimpleEntry<>(azureStorageConnection, synapaConnection));
    }
}
