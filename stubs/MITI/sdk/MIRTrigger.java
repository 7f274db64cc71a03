// Stand-in for the host's model SDK (MITI.sdk): the model class MIRTrigger, kept by MIRObject.
package MITI.sdk;

public class MIRTrigger extends MIROperation {
  public void setFireOnDelete(boolean v) { put("FireOnDelete", v); }
  public void setFireOnInsert(boolean v) { put("FireOnInsert", v); }
  public void setFireOnUpdate(boolean v) { put("FireOnUpdate", v); }
  public void setTriggerType(byte v) { put("TriggerType", v); }
}
