// Stand-in for the host's model SDK (MITI.sdk): the model class MIRStepElement, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRStepElement extends MIRModelObject {
  public SortedSet<MIRStepReference> getPredecessorOfStepReferences() { return all("PredecessorOfStepReference"); }
  public int getSuccessorOfStepReferenceCount() { return count("SuccessorOfStepReference"); }
  public SortedSet<MIRStepReference> getSuccessorOfStepReferences() { return all("SuccessorOfStepReference"); }
  public void setDisabled(boolean v) { put("Disabled", v); }
}
