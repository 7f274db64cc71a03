// Stand-in for the host's model SDK (MITI.sdk): the model class MIRAggregationRule, kept by MIRObject.
package MITI.sdk;

public class MIRAggregationRule extends MIRModelObject {
  public MIRCubeDimensionAssociation getCubeDimensionAssociation() { return one("CubeDimensionAssociation"); }
  public byte getRule() { return attr("Rule", (byte) 0); }
}
