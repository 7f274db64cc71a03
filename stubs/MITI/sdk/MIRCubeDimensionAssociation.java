// Stand-in for the host's model SDK (MITI.sdk): the model class MIRCubeDimensionAssociation, kept by MIRObject.
package MITI.sdk;

public class MIRCubeDimensionAssociation extends MIRModelObject {
  public MIRCube getCube() { return one("Cube"); }
  public MIRDimension getDimension() { return one("Dimension"); }
  public MIRHierarchy getHierarchy() { return one("Hierarchy"); }
}
