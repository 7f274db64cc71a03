// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportText, kept by MIRObject.
package MITI.sdk;

public class MIRReportText extends MIRReportItem {
  public void setValue(String v) { put("Value", v); }
}
