/*
 * Builds the location of an Azure Storage connection as a Talend expression string, for use in
 * lineage. Each constructor calls setConnection after super, so the fields it reads (_node and
 * _connectionNode) are already set, and the chosen parameter node is kept in connection.
 * getPathInfoInternal reads that node: with a shared access signature it keeps the URL up to the
 * container, otherwise it joins a fixed blob host literal with the account name. Subclasses call
 * it as a base and append container and blob parts.
 */
package MITI.bridges.Talend.Import.files.azure;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class AzureStorageConnection extends FileConnection {

    /**
     * Parameter subtree that holds the Azure properties; null until setConnection runs, then read
     * by every path lookup in getPathInfoInternal.
     */
    INodeParameter connection = null;

    public AzureStorageConnection(AbstractComponentConverter component) {
        super(component);
        setConnection();
    }

    public AzureStorageConnection(INodeType node, ProjectStructure projectStructure, ContextProcessor contextProcessor) {
        super(node, projectStructure, contextProcessor);
        setConnection();
    }

    /**
     * Three cases: a separate connection component supplies its own PROPERTIES; a
     * tAzureStorageConnection node supplies its own PROPERTIES; any other component nests its
     * connection under PROPERTIES/connection.
     */
    private void setConnection() {
        if (_connectionNode != _node) {
            connection = _connectionNode.getParameter("PROPERTIES");
        } else {
            if (!_node.getComponentName().equals("tAzureStorageConnection")) {
                connection = _node.getParameter("PROPERTIES/connection");
            } else {
                connection = _node.getParameter("PROPERTIES");
            }
        }
    }


    public static boolean isSasConnection(INodeParameter connNode) {
        return connNode.getSubElement("/useSharedAccessSignature/storedValue/value").asBool();

    }

    public static String getSasConnection(INodeParameter connNode) {
        String res = connNode.getSubElement("/sharedAccessSignature/storedValue").getValue();
        if (res != null && !res.isEmpty()) {
            // Connection has format: https://<account>.blob.core.windows.net/<container>?sv=...&sig=....
            int i0 = res.indexOf("://");
            // Without "://", the slash search starts at index 3 of the whole string; if no slash
            // is found, i1 is -1 and the value is returned unchanged.
            if (i0 < 0) {
                i0 = 0;
            }
            int i1 = res.indexOf("/", i0 + 3);
            if (i1 > 0) {
                res = res.substring(0, i1);
                res += "\"";
            }
        } else {
            // A null or empty signature gives a quoted placeholder, so callers still get a string
            // literal they can extend with " + ".
            res = "\"Unknown_Azure_SAS\"";
        }
        return res;
    }

    public static String getAccountName(INodeParameter connNode) {
        return connNode.getSubElement("/accountName/storedValue").getValue();
    }

    @Override
    /**
     * Get server path.
     */
    public String getPathInfoInternal() {
        String errorValue = "\"Unsupported_Azure_Connection\"";
        String path = "";
        if (isSasConnection(connection)) {
            path = getSasConnection(connection);
        } else {
            String accountName = getAccountName(connection);
            // Account-key connections have no host in their settings, so a fixed blob host literal
            // is combined with the account name.
            path = makeServerName(accountName);
        }
        return path;
    }

    public static String makeServerName(String accountName) {
        return "\"https://blob.core.windows.net@\" +" + accountName;
    }

    @Override
    public String getNativeType() {
        return DirectoryProcessor.TalendFolderType.AzureStorage.toString();
    }
}
