// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFolder, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRFolder extends MIRFolderContent {
  public boolean addFolderContent(MIRFolderContent o) { return own("FolderContent", o, "Folder"); }
  public boolean addFolderContentUniqueName(MIRFolderContent o) { return unique("FolderContent", o, "Folder", '_', true); }
  public boolean addReferencedFolderContent(MIRFolderContent o) { return link("ReferencedFolderContent", o, "ReferencedByFolder"); }
  public boolean containsReferencedFolderContent(MIRFolderContent o) { return has("ReferencedFolderContent", o); }
  public MIRFolderContent getFolderContent(String name) { return named("FolderContent", name); }
  public int getFolderContentCount() { return count("FolderContent"); }
  public SortedSet<MIRFolderContent> getFolderContents() { return all("FolderContent"); }
  public SortedSet<MIRFolderContent> getReferencedFolderContents() { return all("ReferencedFolderContent"); }
  public boolean removeFolderContent(MIRFolderContent o) { return unlink("FolderContent", o, "Folder"); }
  public boolean removeReferencedFolderContents() { return unlinkAll("ReferencedFolderContent", "ReferencedByFolder"); }
}
