/*
 * Gives the shared connection-property base class the Vertica parameter layout: host, database
 * name, schema and a node-scoped table, with no port or user entry.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class VerticaConnection extends AbstractConnectionProperties {

    public VerticaConnection(AbstractComponentConverter converter) {
        super(converter);
    }

    @SuppressWarnings({"Plugins", "WeakerAccess"})
    public VerticaConnection(INodeType node, INodeType connectionNode, ProjectStructure contextExchanger, ContextProcessor contextManager) {
        super(node, connectionNode, contextExchanger, contextManager);
    }

    @Override
    protected PropertyMap getPropertyMap() {
        PropertyMap map = new PropertyMap();
        map.setServer(new Property("HOST"));
        map.setDatabase(new Property("DBNAME"));
        map.setSchema(new Property("SCHEMA_DB"));
        map.setTable( new Property("TABLE", Property.Scope.Node) );
        return map;
    }

    @Override
    protected int getConnectionNameMask() {
        return 3;
    }

    @Override
    public String getSystemType() {
        return "HP VERTICA";
    }
}
