/*
 * Describes an HBase connection. The server and port come from the ZooKeeper quorum and client
 * port. Table and schema are parsed once in the constructor from the TABLE parameter and returned
 * directly by the overridden getters.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class HBaseConnection extends AbstractConnectionProperties
{

  /**
   * Both stay "" when the node has no TABLE parameter.
   */
  String tableName = "";
  String schemaName = "";

  public HBaseConnection(INodeType node, INodeType component, ProjectStructure projectInfo, ContextProcessor contextProcessor)
  {
    super(node, component, projectInfo, contextProcessor);

    if (node.isParameterExists("TABLE"))
    {
      tableName = node.getParameter("TABLE").getValue();
      // Context entries are resolved before splitting, so a context variable can supply the
      // colon-separated prefix.
      tableName = contextProcessor.parseContextEntries(node, tableName);
      // Only the first colon splits. "ns:orders" gives schema "ns" and table "orders"; "orders"
      // gives table "orders" and schema ""; ":orders" gives schema "" and table "orders".
      int index = tableName.indexOf(':');
      if (index >= 0)
      {
        schemaName = tableName.substring(0, index);
        tableName = tableName.substring(index + 1);
      }
    }
  }
  public HBaseConnection(AbstractComponentConverter component)
  {
    // The converter's node is used as both the node and the component.
    this(component.getNode(), component.getNode(), component.getProjectStructure(), component.getContextProcessor());
  }

  @Override
  protected PropertyMap getPropertyMap()
  {
    PropertyMap map = new PropertyMap();
    map.setServer(new Property("ZOOKEEPER_QUORUM"));
    map.setPort(new Property("ZOOKEEPER_CLIENT_PORT"));
    map.setTable(new Property("TABLE", Property.Scope.Node));

    return map;
  }

  @Override
  protected int getConnectionNameMask()
  {
    return 5;
  }

  @Override
  public String getSystemType()
  {
    return "HBase";
  }

  @Override
  public byte getStoreType()
  {
    // Store type 0, unlike the file connections, which report 2.
    return 0;
  }

  @Override
  public String getTableName()
  {
    // Returns the parsed value rather than reading the TABLE property through the map, so any
    // prefix before the first colon is removed.
    return tableName;
  }

  @Override
  public String getSchema()
  {
    return schemaName;
  }

}
