/*
 * Plugs PostgreSQL connection handling into GenericDatabaseReader, which supplies the rest of the
 * conversion. Each request for connection properties builds a new PostgresqlConnection from the
 * converter.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.PostgresqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tPostgresqlInput extends GenericDatabaseReader {
	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
		return new PostgresqlConnection(converter);
	}
}
