// Stand-in for the host's model SDK (MITI.sdk): the model class MIRHierarchyLevelAssociation, kept by MIRObject.
package MITI.sdk;

public class MIRHierarchyLevelAssociation extends MIRModelObject {
  public boolean addLevel(MIRLevel o) { return link("Level", o, "HierarchyLevelAssociation"); }
  public MIRHierarchy getHierarchy() { return one("Hierarchy"); }
  public MIRLevel getLevel() { return one("Level"); }
  public short getPosition() { return attr("Position", (short) 0); }
  public void setPosition(short v) { put("Position", v); }
}
