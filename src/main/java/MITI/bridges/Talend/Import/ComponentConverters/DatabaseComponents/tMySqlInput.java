/*
 * Plugs MySQL connection handling into GenericDatabaseReader, which supplies the rest of the
 * conversion. Each request for connection properties builds a new MySqlConnection from the
 * converter.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MySqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tMySqlInput extends GenericDatabaseReader {
	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
		return new MySqlConnection(converter);
	}
}
