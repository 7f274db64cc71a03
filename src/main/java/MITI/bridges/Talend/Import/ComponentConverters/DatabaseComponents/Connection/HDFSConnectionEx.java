/*
 * Treats an HDFS component as a file connection with native type "HDFS". When the connection node
 * defines FS_DEFAULT_NAME, that value is the path. Otherwise the path comes from FILENAME or
 * FOLDER on the component node, chosen by which one the connection node defines.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class HDFSConnectionEx extends FileConnection
{

  /**
   * Static, so the folder type string can be read without an instance; getNativeType returns it.
   */
  public static String getFolderType()
  {
    return "HDFS";
  }

  public HDFSConnectionEx(AbstractComponentConverter component)
  {
    super(component);
  }

  public HDFSConnectionEx(AbstractComponentConverter component, int options)
  {
    super(component, options);
  }
  
  public HDFSConnectionEx(INodeType node, ProjectStructure projectInfo, ContextProcessor contextProcessor)
  {
    super(node, projectInfo, contextProcessor);
  }

  @Override
  public String getPathInfoInternal()
  {
    final String CONNECTION_PROPERTY_CLUSTER = "FS_DEFAULT_NAME"; // Preferred
    final String FILENAME_PROPERTY_NAME = "FILENAME";
    final String FOLDER_PROPERTY_NAME = "FOLDER";

    String result;

    if (_connectionNode.isParameterExists(CONNECTION_PROPERTY_CLUSTER))
    {
      // The FS_DEFAULT_NAME value is returned as is, with no trailing-separator trimming.
      result = _connectionNode.getParameter(CONNECTION_PROPERTY_CLUSTER).getValue();
    }
    else
    {
      // "HDFS" - connection -> FILENAME, FOLDER
      final String fileNameProperty = _connectionNode.isParameterExists(FILENAME_PROPERTY_NAME) ? FILENAME_PROPERTY_NAME
          : FOLDER_PROPERTY_NAME;

      result = _node.getParameter(fileNameProperty).getValue();
      // Removes one trailing slash or backslash: "/tmp/out/" becomes "/tmp/out".
      if (result.endsWith("/") || result.endsWith("\\"))
        result = result.substring(0, result.length() - 1);
    }
    return result;
  }

  @Override
  public String getNativeType()
  {
    return getFolderType();
  }

  @Override
  public String getSystemType()
  {
    return "FILE";
  }

  @Override
  public byte getStoreType()
  {
    return 2;
  }

}
