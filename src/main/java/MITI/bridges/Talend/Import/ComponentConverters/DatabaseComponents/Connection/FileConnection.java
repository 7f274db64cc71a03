/*
 * Describes a file-based connection whose path comes from a configurable node parameter, falling
 * back to FOLDER. The constructors chain so that unspecified arguments become "FILENAME" and
 * lineage option 512. getPathInfo reads the raw path through the overridable getPathInfoInternal,
 * then lets a component property override replace it. Subclasses such as the HDFS and BulkExec
 * connections change only the path lookup or the reported types.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.sdk.MIRDiModel;

/*
 * Represents and connection description and parameters for tFileOutput component. 
 * 
 */
public class FileConnection extends AbstractConnectionProperties implements IPathInfo
{
  // handles generic [tFileList -> itearate-> tFileDelete|tFileCopy|tFileMove links 
  public static class GenericMoveFileConnection
  {
    /**
     * Pairs a component name with the file connection it uses.
     */
    public String componentName;
    public AbstractConnectionProperties fileConnection;

    public String getComponentName()
    {
      return componentName;
    }

    public AbstractConnectionProperties getFileConnection()
    {
      return fileConnection;
    }
  }

  /**
   * Name of the node parameter that holds the path, and also the schema property in
   * getPropertyMap.
   */
  protected final String filePropertyName;
  /**
   * The node-based constructor never assigns this field, so those instances keep 512.
   */
  private int lineageOption = 512;

  public FileConnection(AbstractComponentConverter component, String filePropertyName, int lineageOption)
  {
    super(component);
    this.filePropertyName = filePropertyName;
    this.lineageOption = lineageOption;
  }

  public FileConnection(AbstractComponentConverter component, String filePropertyName)
  {
    // Chain example: new FileConnection(c) passes "FILENAME" here, which in turn passes lineage
    // option 512.
    this(component, filePropertyName, 512);
  }

  public FileConnection(AbstractComponentConverter component, int options)
  {
    this(component, "FILENAME", options);
  }

  public FileConnection(AbstractComponentConverter component)
  {
    this(component, "FILENAME");
  }

  public FileConnection(INodeType node, ProjectStructure projectInfo, ContextProcessor contextProcessor)
  {
    // The same node serves as both the node and the component.
    super(node, node, projectInfo, contextProcessor);
    this.filePropertyName = "FILENAME";
  }

  @Override
  public int getLineageOption()
  {
    return lineageOption;
  }

  protected String getPathInfoInternal()
  {
    // Returns "" when neither the configured parameter nor FOLDER exists on the node.
    String result = "";
    if (_node.isParameterExists(filePropertyName))
    {
      result = _node.getParameter(filePropertyName).getValue();
    }
    else if (_node.isParameterExists("FOLDER"))
    {
      result = _node.getParameter("FOLDER").getValue();
    }

    return result;
  }

  // Returns the path, replaced by the component property override if one is set.
  @Override
  public String getPathInfo(MIRDiModel model)
  {

    String path = getPathInfoInternal();

    // Uses the node id and the base class's internalProperty to look up an override in the model;
    // the raw path is the value used when no override is set.
    return ComponentPropertyOverride.overrideWithProperty(_node.getId(), model, path, internalProperty);

  }

  @Override
  public String getNativeType()
  {
    // Only local file system is supported by basic tFileXX components
    return "LocalFileSystem";
  }

  @Override
  protected PropertyMap getPropertyMap()
  {
    PropertyMap map = new PropertyMap();
    // The file path parameter fills the schema slot; server, database and table stay unset.
    map.setSchema(new Property(filePropertyName));
    return map;
  }

  @Override
  protected int getConnectionNameMask()
  {
    // Mask value CUSTOM_CALL rather than a numeric mask.
    return CUSTOM_CALL;
  }

  @Override
  public String getSystemType()
  {
    return "FILE";
  }

  @Override
  public byte getStoreType()
  {
    // Store type 2 is shared by both HDFS connection classes.
    return 2;
  }
}
