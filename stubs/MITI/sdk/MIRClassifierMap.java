// Stand-in for the host's model SDK (MITI.sdk): the model class MIRClassifierMap, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRClassifierMap extends MIRModelObject {
  public boolean addClassifier(MIRClassifier o) { return o.own("ClassifierMap", this, "Classifier"); }
  public boolean addControlClassifier(MIRClassifier o) { return link("ControlClassifier", o, "ControlOfClassifierMap"); }
  public boolean addDestinationClassifier(MIRClassifier o) { return link("DestinationClassifier", o, "DestinationOfClassifierMap"); }
  public boolean addFeatureMap(MIRFeatureMap o) { return own("FeatureMap", o, "ClassifierMap"); }
  public boolean addSourceClassifier(MIRClassifier o) { return link("SourceClassifier", o, "SourceOfClassifierMap"); }
  public boolean containsControlClassifier(MIRClassifier o) { return has("ControlClassifier", o); }
  public boolean containsSourceClassifier(MIRClassifier o) { return has("SourceClassifier", o); }
  public int getControlClassifierCount() { return count("ControlClassifier"); }
  public SortedSet<MIRClassifier> getControlClassifiers() { return all("ControlClassifier"); }
  public MIRClassifier getDestinationClassifier() { return one("DestinationClassifier"); }
  public MIRExpression getExpression() { return one("Expression"); }
  public MIRFeatureMap getFeatureMap(String name) { return named("FeatureMap", name); }
  public List<MIRFeatureMap> getFeatureMapByPosition() { return byPosition("FeatureMap"); }
  public int getFeatureMapCount() { return count("FeatureMap"); }
  public SortedSet<MIRFeatureMap> getFeatureMaps() { return all("FeatureMap"); }
  public String getOperation() { return attr("Operation", ""); }
  public MIRClassifier getSourceClassifier(String name) { return named("SourceClassifier", name); }
  public int getSourceClassifierCount() { return count("SourceClassifier"); }
  public Iterator<MIRClassifier> getSourceClassifierIterator() { return iter("SourceClassifier"); }
  public SortedSet<MIRClassifier> getSourceClassifiers() { return all("SourceClassifier"); }
  public MIRTransformation getTransformation() { return one("Transformation"); }
  public boolean removeClassifier() { return unlinkAll("Classifier", "ClassifierMap"); }
  public boolean removeControlClassifier(MIRClassifier o) { return unlink("ControlClassifier", o, "ControlOfClassifierMap"); }
  public boolean removeDestinationClassifier() { return unlinkAll("DestinationClassifier", "DestinationOfClassifierMap"); }
  public boolean removeDiModel() { return unlinkAll("DiModel", "ClassifierMap"); }
  public boolean removeExpression() { return unlinkAll("Expression", "ClassifierMap"); }
  public boolean removeSourceClassifier(MIRClassifier o) { return unlink("SourceClassifier", o, "SourceOfClassifierMap"); }
  public boolean removeSourceClassifiers() { return unlinkAll("SourceClassifier", "SourceOfClassifierMap"); }
  public void setOperation(String v) { put("Operation", v); }
}
