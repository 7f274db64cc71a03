// Stand-in for the host's model SDK (MITI.sdk): the model class MIRAttribute, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRAttribute extends MIRStructuralFeature {
  public Iterator<MIRAssociationRoleNameMap> getDestinationOfAssociationRoleNameMapIterator() { return iter("DestinationOfAssociationRoleNameMap"); }
  public SortedSet<MIRAssociationRoleNameMap> getDestinationOfAssociationRoleNameMaps() { return all("DestinationOfAssociationRoleNameMap"); }
  public int getKeyCount() { return count("Key"); }
  public SortedSet<MIRKey> getKeys() { return all("Key"); }
}
