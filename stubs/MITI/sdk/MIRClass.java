// Stand-in for the host's model SDK (MITI.sdk): the model class MIRClass, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRClass extends MIRClassifier {
  public boolean addIndex(MIRIndex o) { return own("Index", o, "Class"); }
  public boolean addKey(MIRKey o) { return own("Key", o, "AssociatedClass"); }
  public boolean addPrimaryCandidateKey(MIRCandidateKey o) { return link("PrimaryCandidateKey", o, "PrimaryOfClass"); }
  public MIRClassType getClassType() { return one("ClassType"); }
  public byte getDimensionalRole() { return attr("DimensionalRole", (byte) 0); }
  public byte getDimensionalType() { return attr("DimensionalType", (byte) 0); }
  public MIRIndex getIndex(String name) { return named("Index", name); }
  public Iterator<MIRIndex> getIndexIterator() { return iter("Index"); }
  public SortedSet<MIRIndex> getIndexes() { return all("Index"); }
  public MIRKey getKey(String name) { return named("Key", name); }
  public Iterator<MIRKey> getKeyIterator() { return iter("Key"); }
  public SortedSet<MIRKey> getKeys() { return all("Key"); }
  public MIRCandidateKey getPrimaryCandidateKey() { return one("PrimaryCandidateKey"); }
  public boolean removeKey(MIRKey o) { return unlink("Key", o, "AssociatedClass"); }
  public void setCppClassType(byte v) { put("CppClassType", v); }
  public void setCppPersistent(boolean v) { put("CppPersistent", v); }
}
