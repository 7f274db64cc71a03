/*
 * Maps a SQL DW component's settings onto the generic database connection properties, taking host,
 * database, schema and table from node parameters and reporting the system type as Azure SQL.
 */
package MITI.bridges.Talend.Import.files.azure.sqldw;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class SQLDWHConnection extends AbstractConnectionProperties
{
   public SQLDWHConnection(AbstractComponentConverter converter)
   {
      super(converter);
   }

   /**
    * The same node serves as both the component node and the connection node.
    */
   public SQLDWHConnection(INodeType dbIn, ProjectStructure project, ContextProcessor ctx)
   {
      super(dbIn, dbIn, project, ctx);
   }

   @Override
   protected PropertyMap getPropertyMap()
   {
      PropertyMap propertyMap = new PropertyMap();

      propertyMap.setServer(new Property("HOST"));
      propertyMap.setDatabase(new Property("DBNAME"));
      // The schema comes from SCHEMA_DB when the connection node has it, otherwise from DB_SCHEMA.
      // Unlike AzureSynapseConnection, no port or user is mapped.
      if (_connectionNode.isParameterExists("SCHEMA_DB"))
         propertyMap.setSchema(new Property("SCHEMA_DB"));
      else
         propertyMap.setSchema(new Property("DB_SCHEMA"));
      // The table is marked with Node scope, unlike the other properties, which use the default
      // scope.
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
