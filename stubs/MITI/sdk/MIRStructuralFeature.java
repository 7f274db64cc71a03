// Stand-in for the host's model SDK (MITI.sdk): the model class MIRStructuralFeature, kept by MIRObject.
package MITI.sdk;

public class MIRStructuralFeature extends MIRFeature {
  public String getInitialValue() { return attr("InitialValue", ""); }
  public boolean getOptional() { return attr("Optional", false); }
  public void setInitialValue(String v) { put("InitialValue", v); }
  public void setOptional(boolean v) { put("Optional", v); }
}
