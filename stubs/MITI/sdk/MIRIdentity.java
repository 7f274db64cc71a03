// Stand-in for the host's model SDK (MITI.sdk): the model class MIRIdentity, kept by MIRObject.
package MITI.sdk;

public class MIRIdentity extends MIRModelObject {
  public void setCache(String v) { put("Cache", v); }
  public void setCycle(boolean v) { put("Cycle", v); }
  public void setIncrementValue(String v) { put("IncrementValue", v); }
  public void setMaximumValue(String v) { put("MaximumValue", v); }
  public void setMinimumValue(String v) { put("MinimumValue", v); }
  public void setStartValue(String v) { put("StartValue", v); }
}
