// Stand-in for the host's model SDK (MITI.sdk): the model class MIRClassType, kept by MIRObject.
package MITI.sdk;

public class MIRClassType extends MIRType {
  public boolean addAssociatedClass(MIRClass o) { return link("AssociatedClass", o, "ClassType"); }
  public MIRClass getAssociatedClass() { return one("AssociatedClass"); }
}
