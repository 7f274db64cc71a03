/*
 * Maps Informix host, database name, port, SCHEMA_DB schema, user and a Node-scoped table into a
 * new property map on each call. The system type is reported as "INFORMIX".
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

/*
 * Represents and connection description and parameters for tInformixInput/Output component. 
 * 
 */
public class InformixConnection extends AbstractConnectionProperties
{

  public InformixConnection(AbstractComponentConverter component)
  {
    super(component);
  }

  public InformixConnection(INodeType node, INodeType component, ProjectStructure projectInfo, ContextProcessor contextProcessor)
  {
    super(node, component, projectInfo, contextProcessor);
  }

  @Override
  protected PropertyMap getPropertyMap()
  {
    PropertyMap map = new PropertyMap();
    map.setServer(new Property("HOST"));
    map.setDatabase(new Property("DBNAME"));
    map.setPort(new Property("PORT"));

    // Take schema from connection
    map.setSchema(new Property("SCHEMA_DB"));
    map.setUser(new Property("USER"));
    map.setTable(new Property("TABLE", Property.Scope.Node));

    return map;
  }

  @Override
  public String getSystemType()
  {
    return "INFORMIX";
  }

  @Override
  protected int getConnectionNameMask()
  {
    // Mask 39 is not shared by any other connection class shown here.
    return 39;
  }

}
