// Stand-in for the host's model SDK (MITI.sdk): the model class MIRHierarchy, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRHierarchy extends MIRModelObject {
  public boolean addHierarchyLevelAssociation(MIRHierarchyLevelAssociation o) { return own("HierarchyLevelAssociation", o, "Hierarchy"); }
  public int getHierarchyLevelAssociationCount() { return count("HierarchyLevelAssociation"); }
  public SortedSet<MIRHierarchyLevelAssociation> getHierarchyLevelAssociations() { return all("HierarchyLevelAssociation"); }
}
