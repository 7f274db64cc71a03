// Stand-in for the host's model SDK (MITI.sdk): the model class MIRLevel, kept by MIRObject.
package MITI.sdk;

public class MIRLevel extends MIRClassifier {
  public boolean addDefaultLevelAttribute(MIRLevelAttribute o) { return link("DefaultLevelAttribute", o, "DefaultOfLevel"); }
  public MIRLevelAttribute getDefaultLevelAttribute() { return one("DefaultLevelAttribute"); }
}
