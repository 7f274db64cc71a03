// Stand-in for the host's model SDK (MITI.sdk): the model class MIRAssociation, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRAssociation extends MIRNamespaceElement {
  public Iterator<MIRAssociationRole> getAssociationRoleIterator() { return iter("AssociationRole"); }
  public void setAggregation(boolean v) { put("Aggregation", v); }
}
