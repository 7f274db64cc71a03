// Stand-in for the host's model SDK (MITI.sdk): the model class MIRBusinessRule, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRBusinessRule extends MIRModelObject {
  public SortedSet<MIRModelObject> getModelObjects() { return all("ModelObject"); }
  public byte getType() { return attr("Type", (byte) 0); }
  public String getValue() { return attr("Value", ""); }
  public void setType(byte v) { put("Type", v); }
  public void setValue(String v) { put("Value", v); }
}
