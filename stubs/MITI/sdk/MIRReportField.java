// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportField, kept by MIRObject.
package MITI.sdk;

public class MIRReportField extends MIRReportItem {
  public boolean addFeature(MIRFeature o) { return link("Feature", o, "ReportField"); }
  public MIRFeature getFeature() { return one("Feature"); }
}
