// Stand-in for the host's model SDK (MITI.sdk): the model class MIRSynonym, kept by MIRObject.
package MITI.sdk;

public class MIRSynonym extends MIRClassifier {
  /** The object that this synonym names (typed as the caller needs). */
  public <T extends MIRModelObject> T getModelObject() { return one("ModelObject"); }
}
