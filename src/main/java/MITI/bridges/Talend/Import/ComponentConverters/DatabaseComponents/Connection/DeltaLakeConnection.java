package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

/**
 * Delta Lake connection, where the server comes from the stored JDBC URL and the table comes from
 * the table selection.
 */
public class DeltaLakeConnection extends AbstractConnectionProperties
{

  public DeltaLakeConnection(AbstractComponentConverter converter)
  {
    super(converter);
  }
  
  public DeltaLakeConnection(INodeType node, INodeType component, ProjectStructure projectInfo, ContextProcessor contextProcessor)
  {
    super(node, component, projectInfo, contextProcessor);
  }

  @Override
  protected PropertyMap getPropertyMap()
  {
    PropertyMap map = new PropertyMap();
    map.setServer(new Property("PROPERTIES/connection/jdbcUrl/storedValue"));    
    // The table path is read from the node scope.
    map.setTable(new Property("PROPERTIES/tableSelection/tablename/storedValue", Property.Scope.Node));
    return map;
  }

  @Override
  protected int getConnectionNameMask()
  {
    // Delta Lake has no concept of tables, all table names supposed to be a path to a folder.
    // Therefore, Talend may interpret them wrong, including schema dot table weirdness
    return SERVER;
  }

  @Override
  public String getSystemType()
  {
    // Reported as a generic JDBC system.
    return "JDBC";
  }
}
