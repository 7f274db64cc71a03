// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFeature, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRFeature extends MIRModelObject {
  public SortedSet<MIRObject> getSupplierOfElementMaps() { return all("SupplierOfElementMap"); }

  public boolean addClassifier(MIRClassifier o) { return o.own("Feature", this, "Classifier"); }
  public boolean addType(MIRType o) { return link("Type", o, "Feature"); }
  public MIRClassifier getClassifier() { return one("Classifier"); }
  public SortedSet<MIRFeatureMap> getControlOfFeatureMaps() { return all("ControlOfFeatureMap"); }
  public SortedSet<MIRSummaryMap> getControlOfSummaryMaps() { return all("ControlOfSummaryMap"); }
  public SortedSet<MIRSummaryMap> getDataControlOfSummaryMaps() { return all("DataControlOfSummaryMap"); }
  public MIRFeatureMap getDestinationOfFeatureMap() { return one("DestinationOfFeatureMap"); }
  public int getDestinationOfFeatureMapCount() { return count("DestinationOfFeatureMap"); }
  public SortedSet<MIRFeatureMap> getDestinationOfFeatureMaps() { return all("DestinationOfFeatureMap"); }
  public short getPosition() { return attr("Position", (short) 0); }
  public int getReportFieldCount() { return count("ReportField"); }
  public MIRFeatureMap getSourceOfFeatureMap(String name) { return named("SourceOfFeatureMap", name); }
  public int getSourceOfFeatureMapCount() { return count("SourceOfFeatureMap"); }
  public SortedSet<MIRFeatureMap> getSourceOfFeatureMaps() { return all("SourceOfFeatureMap"); }
  public SortedSet<MIRSummaryMap> getSourceOfSummaryMaps() { return all("SourceOfSummaryMap"); }
  public MIRType getType() { return one("Type"); }
  public boolean removeClassifier() { return unlinkAll("Classifier", "Feature"); }
  public boolean removeDestinationOfFeatureMap(MIRFeatureMap o) { return unlink("DestinationOfFeatureMap", o, "DestinationFeature"); }
  public boolean removeDestinationOfFeatureMaps() { return unlinkAll("DestinationOfFeatureMap", "DestinationFeature"); }
  public boolean removeSourceOfFeatureMaps() { return unlinkAll("SourceOfFeatureMap", "SourceFeature"); }
  public boolean removeType() { return unlinkAll("Type", "Feature"); }
  public void setPosition(short v) { put("Position", v); }
}
