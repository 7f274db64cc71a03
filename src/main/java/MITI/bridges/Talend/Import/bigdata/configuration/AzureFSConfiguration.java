/*
 * Builds the location expression for an Azure storage configuration node, picking a template by
 * the node's AZURE_FS parameter. getPathInfoInternal joins quoted URL literals with raw parameter
 * values, and the inherited final getPathInfo passes that string on to the property override step.
 */
package MITI.bridges.Talend.Import.bigdata.configuration;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;

public class AzureFSConfiguration extends BasicFileConfiguration {
    public AzureFSConfiguration(INodeType node, ContextProcessor contextProcessor) {
        super(node, contextProcessor);
    }

    @Override
    public String getNativeType() {
        return DirectoryProcessor.TalendFolderType.AzureStorage.toString();
    }

    @Override
    protected String getPathInfoInternal() {
        // Every case, default included, overwrites this initial value, so it is never returned.
        String pathInfo  = "\"Unknown_Azure_Configuration\"";
        String azureType = this.node.getParameter("AZURE_FS").getValue();
        switch (azureType) {
            case "DATALAKE": {
                String datalakeAcountName = this.node.getParameter("DATALAKE_ACCOUNT_NAME").getValue();
                pathInfo = "\"adl://\" + " + datalakeAcountName + " + \".azuredatalakestore.net/\"";
                break;
            }
            case "BLOB": {
                String blobAccountName = this.node.getParameter("BLOB_ACCOUNT_NAME").getValue();
                String containerName   = this.node.getParameter("CONTAINER").getValue();
                pathInfo = "\"https://\" + " + blobAccountName + " + \".blob.core.windows.net/\" + " + containerName + " + \"/\"";
                break;
            }
            case "DATALAKEGEN2": {
                // starts with "adl://", followed by account name + .dfs.core.windows.net/ + container
                String datalakeAcountName = this.node.getParameter("DATALAKE_ACCOUNT_NAME").getValue();
                String containerName   = this.node.getParameter("CONTAINER").getValue();
                pathInfo = "\"adl://\" + " + datalakeAcountName + " + \".dfs.core.windows.net/\"+" + containerName + "+\"/\"";
                break;
            }
            default:{
                pathInfo = "\"unsupported://" + azureType + "/\"";
                break;
            }
        }
        return pathInfo;
    }
}
