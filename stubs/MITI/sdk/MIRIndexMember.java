// Stand-in for the host's model SDK (MITI.sdk): the model class MIRIndexMember, kept by MIRObject.
package MITI.sdk;

public class MIRIndexMember extends MIRModelObject {
  public boolean addAttribute(MIRAttribute o) { return link("Attribute", o, "IndexMember"); }
  public boolean addIndex(MIRIndex o) { return o.own("IndexMember", this, "Index"); }
  public MIRAttribute getAttribute() { return one("Attribute"); }
  public void setPosition(short v) { put("Position", v); }
  public void setSortOrder(byte v) { put("SortOrder", v); }
}
