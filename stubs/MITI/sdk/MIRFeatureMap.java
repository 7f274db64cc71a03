// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFeatureMap, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRFeatureMap extends MIRModelObject {
  public boolean addClassifierMap(MIRClassifierMap o) { return o.own("FeatureMap", this, "ClassifierMap"); }
  public boolean addControlFeature(MIRFeature o) { return link("ControlFeature", o, "ControlOfFeatureMap"); }
  public boolean addDestinationFeature(MIRFeature o) { return link("DestinationFeature", o, "DestinationOfFeatureMap"); }
  public boolean addExpression(MIRExpression o) { return own("Expression", o, "FeatureMap"); }
  public boolean addSourceFeature(MIRFeature o) { return link("SourceFeature", o, "SourceOfFeatureMap"); }
  public boolean containsSourceFeature(MIRFeature o) { return has("SourceFeature", o); }
  public MIRClassifierMap getClassifierMap() { return one("ClassifierMap"); }
  public SortedSet<MIRFeature> getControlFeatures() { return all("ControlFeature"); }
  public MIRFeature getDestinationFeature() { return one("DestinationFeature"); }
  public MIRExpression getExpression() { return one("Expression"); }
  public String getOperation() { return attr("Operation", ""); }
  public MIRFeature getSourceFeature(String name) { return named("SourceFeature", name); }
  public int getSourceFeatureCount() { return count("SourceFeature"); }
  public Iterator<MIRFeature> getSourceFeatureIterator() { return iter("SourceFeature"); }
  public SortedSet<MIRFeature> getSourceFeatures() { return all("SourceFeature"); }
  public boolean removeClassifierMap() { return unlinkAll("ClassifierMap", "FeatureMap"); }
  public boolean removeControlFeature(MIRFeature o) { return unlink("ControlFeature", o, "ControlOfFeatureMap"); }
  public boolean removeDestinationFeature() { return unlinkAll("DestinationFeature", "DestinationOfFeatureMap"); }
  public boolean removeSourceFeature(MIRFeature o) { return unlink("SourceFeature", o, "SourceOfFeatureMap"); }
  public boolean removeSourceFeatures() { return unlinkAll("SourceFeature", "SourceOfFeatureMap"); }
  public void setBulk(boolean v) { put("Bulk", v); }
  public void setOperation(String v) { put("Operation", v); }
  public void setPosition(short v) { put("Position", v); }
}
