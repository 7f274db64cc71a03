/*
 * Supplies the Teradata parameter layout to the shared connection-property base class: host as
 * server, database name, user and a node-scoped table. No port or schema entry is set, so those
 * values are not mapped here.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class TeradataConnection extends AbstractConnectionProperties {

    public TeradataConnection(AbstractComponentConverter converter) {
        super(converter);
    }

    @SuppressWarnings({"Plugins", "WeakerAccess"})
    public TeradataConnection(INodeType node, INodeType connectionNode, ProjectStructure projectStructure, ContextProcessor contextManager) {
        super(node, connectionNode, projectStructure, contextManager);
    }

    @Override
    protected PropertyMap getPropertyMap() {
        PropertyMap map = new PropertyMap();
        map.setServer(new Property("HOST"));
        map.setDatabase(new Property("DBNAME"));
        map.setUser(new Property("USER"));
        // Only the table carries Node scope; the host, database and user entries keep the default
        // scope.
        map.setTable( new Property("TABLE", Property.Scope.Node) );
        return map;
    }

    @Override
    public String getSystemType() {
        return "TERADATA";
    }

    @Override
    protected int getConnectionNameMask() {
        return 35;
    }
}
