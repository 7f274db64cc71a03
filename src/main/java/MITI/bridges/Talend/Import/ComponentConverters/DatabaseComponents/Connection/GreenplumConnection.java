/*
 * Describes a Greenplum connection by mapping host, port, database name, SCHEMA_DB, user and a
 * Node-scoped table parameter into a new property map on each call. The system type is reported as
 * "TALEND.GREENPLUM".
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class GreenplumConnection extends AbstractConnectionProperties 
{

  public GreenplumConnection(AbstractComponentConverter component)
  {
    super(component);
  }

  public GreenplumConnection(INodeType node, INodeType component, ProjectStructure projectInfo, ContextProcessor contextProcessor)
  {
    super(node, component, projectInfo, contextProcessor);
  }
  @Override
  protected PropertyMap getPropertyMap()
  {
    PropertyMap map = new PropertyMap();
    map.setServer(new Property("HOST"));    
    map.setPort(new Property("PORT"));
    map.setDatabase(new Property("DBNAME"));
    
    // Take schema from connection
    map.setSchema(new Property("SCHEMA_DB"));
  
    map.setUser(new Property("USER"));
    map.setTable(new Property("TABLE", Property.Scope.Node));

    return map;
  }
  
  @Override
  public String getSystemType()
  {
    return "TALEND.GREENPLUM";
  }

  @Override
  protected int getConnectionNameMask()
  {
    // Uses the same mask value as DB2.
    return 3;
  }

}
