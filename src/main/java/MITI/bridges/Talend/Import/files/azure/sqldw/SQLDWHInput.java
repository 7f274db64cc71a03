/*
 * Maps a SQL DW input component onto the generic database reader, with SQLDWHConnection supplying
 * the server, database, schema and table.
 */
package MITI.bridges.Talend.Import.files.azure.sqldw;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class SQLDWHInput extends GenericDatabaseReader
{
   @Override
   protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
   {
      return new SQLDWHConnection(converter);
   }
}
