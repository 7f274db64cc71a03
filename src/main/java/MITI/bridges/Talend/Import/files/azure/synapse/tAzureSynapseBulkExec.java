/*
 * Treats an Azure Synapse bulk load as a set of file moves from Azure storage into the Synapse
 * output table. getConnections walks the node's external locations and builds one source-to-target
 * pair per location. Each source is an Azure storage connection whose path joins the account,
 * endpoint suffix, container and that location. Each target is a new AzureSynapseConnection.
 */
package MITI.bridges.Talend.Import.files.azure.synapse;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.files.GenericMoveFile;
import MITI.bridges.Talend.Import.files.azure.AzureStorageConnection;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class tAzureSynapseBulkExec extends GenericMoveFile
{
    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node)
    {
        // Each elementValue sub-element of EXTERNAL_LOCATIONS yields one pair. With no elements
        // the result is an empty list.
        List<INodeParameter> elementsList = node.getParameter("EXTERNAL_LOCATIONS").getSubElementsByTagName("elementValue");
        Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> result = new ArrayList<>();

        for (INodeParameter externalLocation : elementsList)
        {
            FileConnection.GenericMoveFileConnection azureStorageConnection = new FileConnection.GenericMoveFileConnection();
            azureStorageConnection.componentName = "tAzureStorageGet";
            // Each anonymous connection captures its own loop variable, so every pair keeps its
            // own location. The shared node parameters are read only when the path is requested.
            azureStorageConnection.fileConnection = new AzureStorageConnection(this)
            {
                 @Override
                 public String getPathInfoInternal()
                 {
                     String sourceStoragePath = "\"https://\" +";
                     sourceStoragePath += node.getParameter("ACCOUNT_NAME").getValue();
                     sourceStoragePath += " + \".\" + ";
                     sourceStoragePath += node.getParameter("ENDPOINT_SUFFIX").getValue();
                     sourceStoragePath += " + \"/\" + ";
                     sourceStoragePath += node.getParameter("CONTAINER").getValue();
                     sourceStoragePath += " + \"/\" + ";
                     sourceStoragePath += externalLocation.getValue();
                     return sourceStoragePath;
                 }
            };

            FileConnection.GenericMoveFileConnection synapaConnection = new FileConnection.GenericMoveFileConnection();
            synapaConnection.componentName = "tAzureSynapseOutput";
            // A separate AzureSynapseConnection is created for each pair, even though all targets
            // come from the same node.
            synapaConnection.fileConnection = new AzureSynapseConnection(this);

            result.add(new AbstractMap.SimpleEntry<>(azureStorageConnection, synapaConnection));
        }

        return result;
    }
}
