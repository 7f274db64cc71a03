/*
 * Resolves Snowflake connection details from a nested properties parameter rather than from a flat
 * property map. Both constructors let the base class set the node fields and then call
 * setConnection. That call picks the parameter that the account, warehouse, database and schema
 * getters read from. The table name alone is read from the component node.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class SnowflakeConnection extends AbstractConnectionProperties {


    public SnowflakeConnection(INodeType node, INodeType connectionNode, ProjectStructure projectStructure, ContextProcessor contextManager) {
        super(node, connectionNode, projectStructure, contextManager);
        setConnection();
    }


    /**
     * This initializer runs right after the super call and before either constructor body, so
     * setConnection's assignment is not reset even though the field is declared below the first
     * constructor.
     */
    protected INodeParameter connection = null;

    public SnowflakeConnection(AbstractComponentConverter converter) {
        super(converter);
        setConnection();
    }


    /**
     * When the component points at a separate connection node, that node's PROPERTIES parameter is
     * used. Otherwise the node's own paths are tried from most to least specific, stopping at the
     * first non-null result. The getters dereference the result without a check, so at least one
     * lookup must succeed.
     */
    private void setConnection() {
        if (_node != _connectionNode) {
            this.connection = _connectionNode.getParameter( "PROPERTIES" );
        }else {
            this.connection = _node.getParameter("PROPERTIES/connection");
            if (this.connection == null) {
                this.connection = _node.getParameter("PROPERTIES/snowflakeConnectionProperties");
            }
            if (this.connection == null) {
                this.connection = _node.getParameter("PROPERTIES");
            }
        }
    }


    @Override
    protected PropertyMap getPropertyMap() {
        // Properties are read directly from the connection parameter by the overridden getters
        return null;
    }

    @Override
    public String getServerName() {
        return connection.getSubElement("/account/storedValue").getValue( );
    }

    @Override
    public String getPort() {
        // The port slot is filled from the warehouse entry of the connection properties.
        return connection.getSubElement("/warehouse/storedValue").getValue( );
    }

    @Override
    protected String getDatabaseName() {
        return connection.getSubElement("/db/storedValue").getValue();
    }


    @Override
    public String getSchema() {
        return connection.getSubElement("/schemaName/storedValue").getValue();
    }

    @Override
    public String getTableName() {
        return _node.getParameter("PROPERTIES/table/tableName/storedValue").getValue();
    }

    @Override
    protected int getConnectionNameMask() {
        return 7;
    }

    @Override
    public String getSystemType() {
        return "SNOWFLAKE";
    }

    @Override
    public String getNativeType() {
        return DirectoryProcessor.TalendFolderType.Snowflake.toString();
    }

}
