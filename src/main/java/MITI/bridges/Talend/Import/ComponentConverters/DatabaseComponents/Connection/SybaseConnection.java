/*
 * Describes where a Sybase component keeps its connection settings, so the shared base class can
 * read the server, database, schema, port, user and a node-scoped table.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class SybaseConnection extends AbstractConnectionProperties {
    public SybaseConnection(AbstractComponentConverter converter) {
        super(converter);
    }

    @SuppressWarnings({"Plugins", "WeakerAccess"})
    public SybaseConnection(INodeType node, INodeType connectionNode, ProjectStructure projectStructure, ContextProcessor contextManager) {
        super(node, connectionNode, projectStructure, contextManager);
    }

    @Override
    protected PropertyMap getPropertyMap() {
        PropertyMap map = new PropertyMap();
        // Server and schema are each given two parameter names; every other entry here gets a
        // single name.
        map.setServer(new Property("SERVER", "HOST"));
        map.setDatabase(new Property("DBNAME"));
        map.setSchema(new Property("DB_SCHEMA", "SCHEMA_DB"));
        map.setPort(new Property("PORT"));
        map.setUser(new Property("USER"));
        map.setTable( new Property("TABLE", Property.Scope.Node) );
        return map;
    }

    @Override
    public String getSystemType() {
        return "SYBASE AS ENTERPRISE";
    }

    @Override
    protected int getConnectionNameMask() {
        // This value goes to the base class's connection-name logic; the sibling connectors pass
        // other values such as 3, 7, 35 and 37.
        return 39;
    }
}
