// Stand-in for the host's model SDK (MITI.sdk): the model class MIRJoin, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRJoin extends MIRClassifier {
  public boolean addJoinRole(MIRJoinRole o) { return own("JoinRole", o, "Join"); }
  public Iterator<MIRClassifier> getDimensionIterator() { return iter("Dimension"); }
  public MIRJoinRole getJoinRole(String name) { return named("JoinRole", name); }
  public Iterator<MIRJoinRole> getJoinRoleIterator() { return iter("JoinRole"); }
  public SortedSet<MIRJoinRole> getJoinRoles() { return all("JoinRole"); }
  public void setType(byte v) { put("Type", v); }
}
