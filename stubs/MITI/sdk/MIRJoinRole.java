// Stand-in for the host's model SDK (MITI.sdk): the model class MIRJoinRole, kept by MIRObject.
package MITI.sdk;

public class MIRJoinRole extends MIRModelObject {
  public boolean addClassifier(MIRClassifier o) { return link("Classifier", o, "JoinRole"); }
  public boolean addJoin(MIRJoin o) { return o.own("JoinRole", this, "Join"); }
  public MIRClassifier getClassifier() { return one("Classifier"); }
  public boolean getLeft() { return attr("Left", false); }
  public String getMultiplicity() { return attr("Multiplicity", ""); }
  public void setLeft(boolean v) { put("Left", v); }
  public void setMultiplicity(String v) { put("Multiplicity", v); }
}
