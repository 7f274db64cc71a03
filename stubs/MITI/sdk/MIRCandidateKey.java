// Stand-in for the host's model SDK (MITI.sdk): the model class MIRCandidateKey, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRCandidateKey extends MIRKey {
  public boolean addPrimaryOfClass(MIRClass o) { return link("PrimaryOfClass", o, "PrimaryCandidateKey"); }
  public SortedSet<MIRForeignKey> getForeignKeys() { return all("ForeignKey"); }
  public MIRClass getPrimaryOfClass() { return one("PrimaryOfClass"); }
  public boolean getUniqueKey() { return attr("UniqueKey", false); }
  public void setUniqueKey(boolean v) { put("UniqueKey", v); }
}
