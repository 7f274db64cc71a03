/*
 * Supplies Salesforce connection details that do not fit the shared property map. The map is left
 * empty, and the base class is told through CUSTOM_CALL to ask customConnectionNameMethod for the
 * connection name. That method and getTableName read JSON-style property paths or flat parameters,
 * depending on the node's wrapper type. They take values from either the component node or its
 * separate connection node.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.NodeTypeWrapperJson;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class tSalesforceConnection extends AbstractConnectionProperties {
    public tSalesforceConnection(AbstractComponentConverter converter) {
        super(converter);
    }

    @SuppressWarnings({"Plugins", "WeakerAccess"})
    public tSalesforceConnection(INodeType node, INodeType connectionNode, ProjectStructure projectStructure, ContextProcessor contextManager) {
        super(node, connectionNode, projectStructure, contextManager);
    }

    @Override
    protected PropertyMap getPropertyMap() {
        return new PropertyMap();
    }

    @Override
    protected int getConnectionNameMask() {
        return CUSTOM_CALL;
    }

    /**
     * For example, if the user parameter value is "admin" with its quotes, the result is the text
     * "SALESFORCE "+ "admin", a concatenation expression. A null user yields "SALESFORCE "+ null.
     */
    @Override
    protected String customConnectionNameMethod() {
        String connectionName = null;
        if (_node == _connectionNode) {
            // JSON nodes try the connection sub-path first and fall back to the top-level
            // userPassword path only if the first try produced nothing.
            if (_node instanceof NodeTypeWrapperJson) {
                if(_node.isParameterExists("PROPERTIES/connection/userPassword/userId/storedValue")){
                    connectionName = _node.getParameter("PROPERTIES/connection/userPassword/userId/storedValue").getValue();
                }
                if (connectionName == null && _node.isParameterExists("PROPERTIES/userPassword/userId/storedValue")) {
                    // Reading from _connectionNode here gives the same result as _node, because
                    // this branch runs only when both refer to the same node.
                    connectionName = _connectionNode.getParameter("PROPERTIES/userPassword/userId/storedValue").getValue();
                }
            } else {
                connectionName = _node.getParameter("USER").getValue();
            }
        } else {
            if (_node instanceof NodeTypeWrapperJson) {
                connectionName = _connectionNode.getParameter("PROPERTIES/userPassword/userId/storedValue").getValue();
            } else {
                connectionName = _connectionNode.getParameter("USER").getValue();
            }
        }
        String typeName = getSystemType();
        return String.format("\"%s \"+ %s",typeName,connectionName);
    }

    @Override
    public String getSystemType() {
        return "SALESFORCE";
    }

    @Override
    public String getTableName() {
        String tableName = null;
        if (_node instanceof NodeTypeWrapperJson) {
            tableName = _node.getParameter("PROPERTIES/module/moduleName/storedValue").getValue( );
        } else {
            // tSalesforceWaveBulkExec keeps its target in DATASET; other flat components use
            // MODULENAME.
            if (_node.getComponentName().equals("tSalesforceWaveBulkExec")) {
                tableName = _node.getParameter("DATASET").getValue();
            } else {
                tableName = _node.getParameter("MODULENAME").getValue();
            }
        }
        // A null value, an empty value or an empty quoted literal all become the placeholder
        // "!MODULENAME", kept in quotes like the other values.
        if (tableName == null || tableName.isEmpty() || tableName.equals("\"\"")) tableName = "\"!MODULENAME\"";
        return tableName;
    }

    @Override
    public String getNativeType() {
        return DirectoryProcessor.TalendFolderType.Salesforce.toString();
    }
}
