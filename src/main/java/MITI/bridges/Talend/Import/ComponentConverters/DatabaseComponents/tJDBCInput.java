/*
 * Adapts GenericDatabaseReader to JDBC input components. Connection details come from a
 * JDBCConnection, the query falls back to a nested property when the base lookup finds none, and
 * the connector name is picked from the node's actual output connections rather than assumed.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.JDBCConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

/**
 * Converter of tJDBCInput component.
 *
 */
public class tJDBCInput extends GenericDatabaseReader {

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new JDBCConnection(converter);
    }
    
    @Override
	protected String getQuery(INodeType componentNode) {
    	// The inherited lookup is tried first. Only a null result triggers the
    	// "PROPERTIES/sql/storedValue" parameter, and null is returned when both are missing.
    	String query = super.getQuery(componentNode);
    	if (query == null) {
			INodeParameter queryParam = componentNode.getParameter("PROPERTIES/sql/storedValue");
			if (queryParam != null) {
				query = queryParam.getValue();
			}
    	}
    	return query;
    }
    
    /**
     * {@inheritDoc}
     * 
     * We pick the first output connection whose name is the default connector name or "MAIN",
     * falling back to "FLOW".
     */
    @Override
    protected String getConnectorName() {
        // Output metadata is scanned in list order, so the first match wins. For example, outputs
        // REJECT then MAIN give MAIN unless the base name is REJECT, and no output connections at
        // all give FLOW.
        return _node.getOutputMetadataList().stream()
                .filter(metadata -> metadata.getName().equals(super.getConnectorName()) || "MAIN".equals(metadata.getName()))
                .map(metadata -> metadata.getName())
                .findFirst().orElse("FLOW");
    }
}
