// Stand-in for the host's model SDK (MITI.sdk): the model class MIRTransformationSortItem, kept by MIRObject.
package MITI.sdk;

public class MIRTransformationSortItem extends MIRModelObject {
  public boolean addTransformationDataAttribute(MIRTransformationDataAttribute o) { return o.own("TransformationSortItem", this, "TransformationDataAttribute"); }
  public boolean getAscending() { return attr("Ascending", false); }
  public int getPosition() { return attr("Position", 0); }
  public void setAscending(boolean v) { put("Ascending", v); }
  public void setPosition(int v) { put("Position", v); }
}
