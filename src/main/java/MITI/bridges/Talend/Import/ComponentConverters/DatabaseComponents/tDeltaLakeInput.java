/*
 * Converts a Delta Lake input component through GenericDatabaseReader, supplying
 * DeltaLakeConnection as the connection properties. It also overrides where the query text and the
 * connector name come from.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.DeltaLakeConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tDeltaLakeInput extends GenericDatabaseReader {
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new DeltaLakeConnection(converter);
    }

    /**
     * The SQL is read from the nested PROPERTIES/sql/storedValue parameter rather than from the
     * reader's default query source.
     */
    @Override
    protected String getQuery(INodeType node) {
        return node.getParameter("PROPERTIES/sql/storedValue").getValue();
    }

    /**
     * The reader's input is looked up under the connector named "MAIN".
     */
    @Override
    protected String getConnectorName() {
        return "MAIN";
    }

}
