// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDimension, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRDimension extends MIRClassifier {
  public boolean addDefaultHierarchy(MIRHierarchy o) { return link("DefaultHierarchy", o, "DefaultOfDimension"); }
  public boolean addHierarchy(MIRHierarchy o) { return own("Hierarchy", o, "Dimension"); }
  public boolean addLevel(MIRLevel o) { return own("Level", o, "Dimension"); }
  public boolean addLevelUniqueName(MIRLevel o) { return unique("Level", o, "Dimension", '_', true); }
  public SortedSet<MIRHierarchy> getHierarchies() { return all("Hierarchy"); }
  public MIRHierarchy getHierarchy(String name) { return named("Hierarchy", name); }
  public MIRLevel getLevel(String name) { return named("Level", name); }
  public byte getType() { return attr("Type", (byte) 0); }
  public void setType(byte v) { put("Type", v); }
}
