// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDataAttribute, kept by MIRObject.
package MITI.sdk;

public class MIRDataAttribute extends MIRStructuralFeature {
  public MIRDataAttribute() {}
  public MIRDataAttribute(MIRDataAttribute o) { setFrom(o); }
}
