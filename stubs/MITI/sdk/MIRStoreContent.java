// Stand-in for the host's model SDK (MITI.sdk): the model class MIRStoreContent, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRStoreContent extends MIRContent {
  public boolean addSupplierOfConnection(MIRConnection o) { return link("SupplierOfConnection", o, "SupplierStoreContent"); }
  public MIRFolderContentModel getConnectionOfDirectoryStructureModel() { return one("ConnectionOfDirectoryStructureModel"); }
  public int getSupplierOfConnectionCount() { return count("SupplierOfConnection"); }
  public Iterator<MIRConnection> getSupplierOfConnectionIterator() { return iter("SupplierOfConnection"); }
  public SortedSet<MIRConnection> getSupplierOfConnections() { return all("SupplierOfConnection"); }
}
