/*
 * Plugs JDBC connection handling into GenericDatabaseWriter, which supplies the rest of the
 * conversion. Each request for connection properties builds a new JDBCConnection from the
 * converter.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.JDBCConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

/**
 * Converter of tJDBCOutput component.
 *
 */
public class tJDBCOutput extends GenericDatabaseWriter {

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new JDBCConnection(converter);
    }

}
