// Stand-in for the host's model SDK (MITI.sdk): the model class MIRTransformationDataAttribute, kept by MIRObject.
package MITI.sdk;

public class MIRTransformationDataAttribute extends MIRDataAttribute {
  public MIRTransformationDataAttribute() {}
  public MIRTransformationDataAttribute(MIRTransformationDataAttribute o) { setFrom(o); }

  public boolean addTransformationSortItem(MIRTransformationSortItem o) { return own("TransformationSortItem", o, "TransformationDataAttribute"); }
  public MIRTransformationSortItem getTransformationSortItem() { return one("TransformationSortItem"); }
}
