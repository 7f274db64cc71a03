// Stand-in for the host's model SDK (MITI.sdk): the model class MIRLevelAttribute, kept by MIRObject.
package MITI.sdk;

public class MIRLevelAttribute extends MIRFeature {
  public boolean addDimensionAttribute(MIRDimensionAttribute o) { return link("DimensionAttribute", o, "LevelAttribute"); }
  public MIRDimensionAttribute getDimensionAttribute() { return one("DimensionAttribute"); }
}
