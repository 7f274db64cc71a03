// Stand-in for the host's model SDK (MITI.sdk): the model class MIRLevelAssociation, kept by MIRObject.
package MITI.sdk;

public class MIRLevelAssociation extends MIRModelObject {
  public MIRLevel getChildLevel() { return one("ChildLevel"); }
  public MIRLevel getParentLevel() { return one("ParentLevel"); }
}
