/*
 * Describes an Impala connection, reported with system type "HIVE". Host, port, user and a
 * Node-scoped table are mapped, and DBNAME fills the schema slot.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class ImpalaConnection extends AbstractConnectionProperties
{
  public ImpalaConnection(AbstractComponentConverter component)
  {
    super(component);
  }

  public ImpalaConnection(INodeType node, INodeType component, ProjectStructure projectInfo, ContextProcessor contextProcessor)
  {
    super(node, component, projectInfo, contextProcessor);
  }

  @Override
  protected PropertyMap getPropertyMap()
  {
    PropertyMap map = new PropertyMap();
    map.setServer(new Property("HOST"));    
    // DBNAME goes into the schema slot, and no database slot is set.
    map.setSchema(new Property("DBNAME"));
    map.setPort(new Property("PORT"));
    map.setUser(new Property("USER"));
    map.setTable(new Property("TABLE", Property.Scope.Node));

    return map;
  }
  
  @Override
  public String getSystemType()
  {
    return "HIVE";
  }

  @Override
  protected int getConnectionNameMask()
  {
    // Uses the same mask value as the Cassandra and HBase connections.
    return 5;
  }
  

}
