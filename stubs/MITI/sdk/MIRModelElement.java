// Stand-in for the host's model SDK (MITI.sdk): the model class MIRModelElement, kept by MIRObject.
package MITI.sdk;

public class MIRModelElement extends MIRElement {
  public MIRNamespace getNamespace() { return one("Namespace"); }
}
