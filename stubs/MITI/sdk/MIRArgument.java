// Stand-in for the host's model SDK (MITI.sdk): the model class MIRArgument, kept by MIRObject.
package MITI.sdk;

public class MIRArgument extends MIRFeature {
  public void setDefaultValue(String v) { put("DefaultValue", v); }
  public void setKind(byte v) { put("Kind", v); }
}
