/*
 * Plugs Impala connection handling into GenericDatabaseWriter, which supplies the rest of the
 * conversion. Each request for connection properties builds a new ImpalaConnection from the
 * converter.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.ImpalaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tImpalaOutput extends GenericDatabaseWriter {
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new ImpalaConnection(converter);
    }
}
