// Stand-in for the host's model SDK (MITI.sdk): the model class MIRSummaryMap, kept by MIRObject.
package MITI.sdk;

public class MIRSummaryMap extends MIRModelObject {
  public boolean addDestinationFeature(MIRFeature o) { return o.own("DestinationOfSummaryMap", this, "DestinationFeature"); }
  public boolean addSourceFeature(MIRFeature o) { return link("SourceFeature", o, "SourceOfSummaryMap"); }
  public void setOperation(String v) { put("Operation", v); }
}
