/*
 * Describes a DB2 connection. The property map is built once in each constructor and stored in a
 * field. The schema parameter depends on which component the node is: tDB2Input reads SCHEMA_DB,
 * and every other component, including tDB2Output, reads TABLESCHEMA.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class DB2Connection extends AbstractConnectionProperties
{

  public DB2Connection(AbstractComponentConverter component)
  {
    super(component);

    // Inspects the converter's own node, so the component-name check below sees the converted
    // component.
    map = init(component.getNode());
  }

  public DB2Connection(INodeType node, INodeType component, ProjectStructure projectInfo, ContextProcessor contextProcessor)
  {
    super(node, component, projectInfo, contextProcessor);

    // Passes the first (node) argument, not the component argument, so the tDB2Input check is made
    // against that node's component name.
    map = init(node);
  }

  /**
   * Later setSchema calls replace earlier ones, so the last matching branch decides the schema
   * property.
   */
  private PropertyMap init(INodeType component)
  {
    PropertyMap map = new PropertyMap();
    map.setServer(new Property("HOST"));
    map.setDatabase(new Property("DBNAME"));

    // Take schema from connection
    map.setSchema(new Property("TABLESCHEMA"));
    // unless it is redefined in component
    if (component.getComponentName().equals("tDB2Input"))
    {
      map.setSchema(new Property("SCHEMA_DB"));
    }
    // Sets TABLESCHEMA again, which has the same result as the default set above.
    if (component.getComponentName().equals("tDB2Output"))
    {
      map.setSchema(new Property("TABLESCHEMA"));
    }
    map.setPort(new Property("PORT"));
    map.setUser(new Property("USER"));
    map.setTable(new Property("TABLE", Property.Scope.Node));

    return map;
  }

  /**
   * Java runs field initializers after super() returns and before the constructor body, so the
   * assignment in each constructor is not overwritten by this null.
   */
  PropertyMap map = null;

  @Override
  protected PropertyMap getPropertyMap()
  {
    return map;
  }

  @Override
  public String getSystemType()
  {
    return "DB2/390";
  }

  @Override
  protected int getConnectionNameMask()
  {
    // Uses the same mask value as the Greenplum connection.
    return 3;
  }
}
