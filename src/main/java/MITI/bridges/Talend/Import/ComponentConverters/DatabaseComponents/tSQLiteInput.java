/*
 * Converts tSQLiteInput with GenericDatabaseReader unchanged, except that its connection details
 * come from a SQLiteConnection.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SQLiteConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tSQLiteInput extends GenericDatabaseReader
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        // A new SQLiteConnection is built on each call, wrapped around the converter that is
        // passed in.
        return new SQLiteConnection(converter);
    }
}
