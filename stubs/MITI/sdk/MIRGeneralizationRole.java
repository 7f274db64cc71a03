// Stand-in for the host's model SDK (MITI.sdk): the model class MIRGeneralizationRole, kept by MIRObject.
package MITI.sdk;

public class MIRGeneralizationRole extends MIRModelObject {
  public MIRClass getAssociatedClass() { return one("AssociatedClass"); }
  public MIRForeignKey getForeignKey() { return one("ForeignKey"); }
  public MIRGeneralization getSubtypeOfGeneralization() { return one("SubtypeOfGeneralization"); }
}
