// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportAxis, kept by MIRObject.
package MITI.sdk;

public class MIRReportAxis extends MIRReportItem {
  public void setRole(byte v) { put("Role", v); }
}
