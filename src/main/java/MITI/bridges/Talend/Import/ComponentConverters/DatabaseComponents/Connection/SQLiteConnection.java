/*
 * Maps a SQLite component onto the shared connection-property base class, which does the reading
 * once it is told where each value lives. Only the database name and a node-scoped table name are
 * mapped, so no server, port, schema or user entry is supplied.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class SQLiteConnection extends AbstractConnectionProperties {
    public SQLiteConnection(AbstractComponentConverter converter) {
        super(converter);
    }

    @SuppressWarnings({"Plugins", "WeakerAccess"})
    public SQLiteConnection(INodeType node, INodeType connectionNode, ProjectStructure projectStructure, ContextProcessor contextManager) {
        super(node, connectionNode, projectStructure, contextManager);
    }

    @Override
    protected PropertyMap getPropertyMap() {
        PropertyMap propertyMap = new PropertyMap();
        propertyMap.setDatabase(new Property("DBNAME"));
        // The table carries Node scope, while the database entry keeps the default scope.
        propertyMap.setTable(new Property("TABLE", Property.Scope.Node));
        return propertyMap;
    }

    @Override
    public String getSystemType() {
        return "ORACLE";
    }

    @Override
    protected int getConnectionNameMask() {
        return DATABASE;
    }
}
