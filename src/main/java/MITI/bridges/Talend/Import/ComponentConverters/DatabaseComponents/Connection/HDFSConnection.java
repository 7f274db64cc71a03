/*
 * Treats an HDFS component as a file connection with native type "HDFS". The path comes from
 * FILENAME when the connection node has that parameter, else FOLDER. The value is always read from
 * the component node, with one trailing slash or backslash removed.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;

public class HDFSConnection extends FileConnection 
{

  public HDFSConnection(AbstractComponentConverter component)
  {
    super(component);
  }
  
  public HDFSConnection(AbstractComponentConverter component, int options) 
  {
    super(component, options);
  }

  @Override
  public String getNativeType()
  {
    return "HDFS";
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

  @Override
  public String getPathInfoInternal()
  {
    final String FILENAME_PROPERTY_NAME = "FILENAME";
    final String FOLDER_PROPERTY_NAME = "FOLDER";

    // "HDFS" - connection -> FILENAME, FOLDER
    final String fileNameProperty = _connectionNode.isParameterExists(FILENAME_PROPERTY_NAME) ? FILENAME_PROPERTY_NAME: FOLDER_PROPERTY_NAME;

    String result = _node.getParameter(fileNameProperty).getValue();
    // Strips only one trailing separator: "/data/in/" becomes "/data/in", while "/a//" becomes
    // "/a/".
    if (result.endsWith("/") || result.endsWith("\\"))
      result = result.substring(0, result.length() - 1);

    return result;
  }

}
