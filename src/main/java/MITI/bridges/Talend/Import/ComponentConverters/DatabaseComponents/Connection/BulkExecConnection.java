/*
 * Treats a BulkExec component's connection as a file connection. The file path comes from the
 * named property, and the native type is reported as the delimited-file folder type instead of
 * local file system.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.DirectoryProcessor;

/*
 * Represents and connection description and parameters for BulkExec component. 
 * 
 */
public class BulkExecConnection extends FileConnection
{

  public BulkExecConnection(AbstractComponentConverter converter, String filePropertyName)
  {
    super(converter, filePropertyName);
  }

  @Override
  public String getNativeType()
  {
    // Overrides FileConnection's "LocalFileSystem" value; all other file behaviour is inherited
    // unchanged.
    return DirectoryProcessor.TalendFolderType.FileDelimited.toString();
  }
}
