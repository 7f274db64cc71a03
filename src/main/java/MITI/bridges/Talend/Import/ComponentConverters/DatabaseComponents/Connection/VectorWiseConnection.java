/*
 * Maps a VectorWise component's settings onto the shared connection-property base class. It
 * chooses the server parameter name per connection node and adds the database, port, user and a
 * node-scoped table.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class VectorWiseConnection extends AbstractConnectionProperties {
    public VectorWiseConnection(AbstractComponentConverter converter) {
        super(converter);
    }

    @SuppressWarnings({"Plugins", "WeakerAccess"})
    public VectorWiseConnection(INodeType node, INodeType connectionNode, ProjectStructure projectStructure, ContextProcessor contextManager) {
        super(node, connectionNode, projectStructure, contextManager);
    }

    @Override
    protected PropertyMap getPropertyMap() {
        PropertyMap propertyMap = new PropertyMap();
        // The check looks at _connectionNode, not _node, so when a separate connection component
        // is used, its parameter names decide. For example, a connection node that has SERVER maps
        // the server to SERVER. One without it falls back to HOST, even if the component itself
        // has a SERVER parameter.
        if (_connectionNode.isParameterExists("SERVER")) {
            propertyMap.setServer(new Property("SERVER"));
        } else {
            propertyMap.setServer(new Property("HOST"));
        }
        propertyMap.setDatabase(new Property("DBNAME"));
        propertyMap.setPort(new Property("PORT"));
        propertyMap.setUser(new Property("USER"));
        propertyMap.setTable(new Property("TABLE", Property.Scope.Node));
        return propertyMap;
    }

    @Override
    public String getSystemType() {
        return "TALEND.VECTORWISE";
    }

    @Override
    protected int getConnectionNameMask() {
        return 7;
    }
}
