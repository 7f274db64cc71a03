// Stand-in for the host's model SDK (MITI.sdk): the model class MIRIndex, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRIndex extends MIRModelObject {
  public boolean addIndexMember(MIRIndexMember o) { return own("IndexMember", o, "Index"); }
  public List<MIRIndexMember> getIndexMemberByPosition() { return byPosition("IndexMember"); }
  public int getIndexMemberCount() { return count("IndexMember"); }
  public Iterator<MIRIndexMember> getIndexMemberIterator() { return iter("IndexMember"); }
  public MIRKey getKey() { return one("Key"); }
  public boolean getUnique() { return attr("Unique", false); }
  public boolean removeKey() { return unlinkAll("Key", "Index"); }
  public void setClustered(boolean v) { put("Clustered", v); }
  public void setUnique(boolean v) { put("Unique", v); }
}
