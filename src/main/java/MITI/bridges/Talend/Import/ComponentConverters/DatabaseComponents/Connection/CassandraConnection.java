/*
 * Describes a Cassandra connection by mapping its host, port, keyspace and column family
 * parameters onto the generic server, port, schema and table slots. The inherited base class uses
 * these slots together with the name mask and system type.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class CassandraConnection extends AbstractConnectionProperties
{
  public CassandraConnection(AbstractComponentConverter component)
  {
    super(component);
  }

  public CassandraConnection(INodeType node, INodeType component, ProjectStructure projectInfo, ContextProcessor contextProcessor)
  {
    super(node, component, projectInfo, contextProcessor);
  }

  @Override
  protected PropertyMap getPropertyMap()
  {
    // A fresh map is built on every call, so nothing is cached between lookups. The keyspace and
    // column family carry Node scope, while host and port keep the default scope.
    PropertyMap map = new PropertyMap();
    map.setServer(new Property("HOST"));
    map.setSchema(new Property("KEY_SPACE", Property.Scope.Node));
    map.setPort(new Property("PORT"));
    map.setTable(new Property("COLUMN_FAMILY", Property.Scope.Node));
    return map;
  }

  @Override
  protected int getConnectionNameMask()
  {
    // Uses the same mask value as the HBase and Impala connections.
    return 5;
  }

  @Override
  public String getSystemType()
  {
    return "APACHE CASSANDRA";
  }

}
