/*
 * Maps an Azure Synapse component's settings onto the generic database connection properties:
 * host, database, port, schema, user and, at node scope, table. It reports the system type as
 * Azure SQL, the same as SQLDWHConnection.
 */
package MITI.bridges.Talend.Import.files.azure.synapse;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class AzureSynapseConnection extends AbstractConnectionProperties
{
   public AzureSynapseConnection(AbstractComponentConverter converter)
   {
      super(converter);
   }

   /**
    * Unlike SQLDWHConnection, the component node and the connection node are passed separately, so
    * they can differ.
    */
   public AzureSynapseConnection(INodeType dbIn, INodeType connection, ProjectStructure project, ContextProcessor ctx)
   {
      super(dbIn, connection, project, ctx);
   }

   @Override
   protected PropertyMap getPropertyMap()
   {
      PropertyMap propertyMap = new PropertyMap();

      propertyMap.setServer(new Property("HOST"));
      propertyMap.setDatabase(new Property("DBNAME"));
      propertyMap.setPort(new Property("PORT"));
      // The schema comes from SCHEMA_DB when the connection node has it, otherwise from DB_SCHEMA.
      if (_connectionNode.isParameterExists("SCHEMA_DB"))
         propertyMap.setSchema(new Property("SCHEMA_DB"));
      else
         propertyMap.setSchema(new Property("DB_SCHEMA"));
      propertyMap.setUser(new Property("USER"));
      // Table property is not a connection property. Still this class allows to put it under the propertyMap as it
      // is used for the map in the same way.
      propertyMap.setTable(new Property("TABLE", Property.Scope.Node));
      return propertyMap;
   }

   @Override
   protected int getConnectionNameMask()
   {
      return 0x3;
   }

   @Override
   public String getSystemType()
   {
      return "MICROSOFT SQL AZURE";
   }
}
