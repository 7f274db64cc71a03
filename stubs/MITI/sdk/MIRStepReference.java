// Stand-in for the host's model SDK (MITI.sdk): the model class MIRStepReference, kept by MIRObject.
package MITI.sdk;

public class MIRStepReference extends MIRStepElement {
  public boolean addPredecessorStepElement(MIRStepElement o) { return o.own("PredecessorOfStepReference", this, "PredecessorStepElement"); }
  public boolean addSuccessorStepElement(MIRStepElement o) { return link("SuccessorStepElement", o, "SuccessorOfStepReference"); }
  public String getCondition() { return attr("Condition", ""); }
  public MIRStepElement getPredecessorStepElement() { return one("PredecessorStepElement"); }
  public MIRStepElement getSuccessorStepElement() { return one("SuccessorStepElement"); }
  public boolean removePredecessorStepElement() { return unlinkAll("PredecessorStepElement", "PredecessorOfStepReference"); }
  public boolean removeSuccessorStepElement() { return unlinkAll("SuccessorStepElement", "SuccessorOfStepReference"); }
  public void setCondition(String v) { put("Condition", v); }
}
