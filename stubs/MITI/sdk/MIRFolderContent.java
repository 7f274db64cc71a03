// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFolderContent, kept by MIRObject.
package MITI.sdk;

public class MIRFolderContent extends MIRElement {
  public String getAuthor() { return attr("Author", ""); }
  public MIRDate getCreationTime() { return attr("CreationTime", MIRDate.NONE); }
  public MIRFolder getFolder() { return one("Folder"); }
  public MIRFolderContentModel getFolderContentModel() { return one("FolderContentModel"); }
  public MIRDate getLastModificationTime() { return attr("LastModificationTime", MIRDate.NONE); }
  public String getModifier() { return attr("Modifier", ""); }
  public void setAuthor(String v) { put("Author", v); }
  public void setCreationTime(MIRDate v) { put("CreationTime", v); }
  public void setLastModificationTime(MIRDate v) { put("LastModificationTime", v); }
  public void setModifier(String v) { put("Modifier", v); }
}
