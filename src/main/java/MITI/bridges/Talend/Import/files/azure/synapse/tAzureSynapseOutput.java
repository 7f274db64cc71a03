/*
 * Maps an Azure Synapse output component onto the generic database writer, with
 * AzureSynapseConnection supplying the server, database, port, schema, user and table.
 */
package MITI.bridges.Talend.Import.files.azure.synapse;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tAzureSynapseOutput extends GenericDatabaseWriter
{
   @Override
   protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
   {
      return new AzureSynapseConnection(converter);
   }
}
