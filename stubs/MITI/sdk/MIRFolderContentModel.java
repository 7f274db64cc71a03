// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFolderContentModel, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRFolderContentModel extends MIRModel {
  public boolean addConnectionStoreContent(MIRStoreContent o) { return own("ConnectionStoreContent", o, "ConnectionOfDirectoryStructureModel"); }
  public boolean addConnectionStoreContentUniqueName(MIRStoreContent o) { return unique("ConnectionStoreContent", o, "ConnectionOfDirectoryStructureModel", '_', true); }
  public boolean addFolderContent(MIRFolderContent o) { return own("FolderContent", o, "FolderContentModel"); }
  public boolean addFolderContentUniqueName(MIRFolderContent o) { return unique("FolderContent", o, "FolderContentModel", '_', true); }
  public MIRStoreContent getConnectionStoreContent(String name) { return named("ConnectionStoreContent", name); }
  public int getConnectionStoreContentCount() { return count("ConnectionStoreContent"); }
  public Iterator<MIRStoreContent> getConnectionStoreContentIterator() { return iter("ConnectionStoreContent"); }
  public SortedSet<MIRStoreContent> getConnectionStoreContents() { return all("ConnectionStoreContent"); }
  public MIRFolderContent getFolderContent(String name) { return named("FolderContent", name); }
  public SortedSet<MIRFolderContent> getFolderContents() { return all("FolderContent"); }
  public boolean removeConnectionStoreContent(MIRStoreContent o) { return unlink("ConnectionStoreContent", o, "ConnectionOfDirectoryStructureModel"); }
}
