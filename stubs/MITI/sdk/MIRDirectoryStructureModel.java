// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDirectoryStructureModel, kept by MIRObject.
package MITI.sdk;

public class MIRDirectoryStructureModel extends MIRFolderContentModel {
  public void setType(byte v) { put("Type", v); }
}
