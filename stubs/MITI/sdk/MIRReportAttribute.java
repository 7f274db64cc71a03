// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportAttribute, kept by MIRObject.
package MITI.sdk;

public class MIRReportAttribute extends MIRFeature {
  public void setUsage(byte v) { put("Usage", v); }
}
