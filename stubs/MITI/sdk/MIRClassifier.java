// Stand-in for the host's model SDK (MITI.sdk): the model class MIRClassifier, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRClassifier extends MIRNamespaceElement {
  /** The data package that holds this classifier, if its namespace is one. */
  public MIRDataPackage getDataPackage() { return getNamespace() instanceof MIRDataPackage ? (MIRDataPackage) getNamespace() : null; }

  public boolean addClassifierMap(MIRClassifierMap o) { return own("ClassifierMap", o, "Classifier"); }
  public boolean addConnectionDataPackage(MIRConnectionDataPackage o) { return o.own("Classifier", this, "ConnectionDataPackage"); }
  public boolean addFeature(MIRFeature o) { return own("Feature", o, "Classifier"); }
  public boolean addFeatureUniqueName(MIRFeature o) { return unique("Feature", o, "Classifier", '_', true); }
  public boolean addFeatureUniqueName(MIRFeature o, char sep) { return unique("Feature", o, "Classifier", sep, true); }
  public boolean addOperation(MIROperation o) { return own("Operation", o, "AssociatedClass"); }
  public boolean containsFeature(MIRFeature o) { return has("Feature", o); }
  public MIRClassifierMap getClassifierMap() { return one("ClassifierMap"); }
  public MIRConnectionDataPackage getConnectionDataPackage() { return one("ConnectionDataPackage"); }
  public int getControlOfClassifierMapCount() { return count("ControlOfClassifierMap"); }
  public Iterator<MIRClassifierMap> getControlOfClassifierMapIterator() { return iter("ControlOfClassifierMap"); }
  public SortedSet<MIRClassifierMap> getControlOfClassifierMaps() { return all("ControlOfClassifierMap"); }
  public MIRClassifierMap getDestinationOfClassifierMap() { return one("DestinationOfClassifierMap"); }
  public SortedSet<MIRClassifierMap> getDestinationOfClassifierMaps() { return all("DestinationOfClassifierMap"); }
  public MIRFeature getFeature(String name) { return named("Feature", name); }
  public List<MIRFeature> getFeatureByPosition() { return byPosition("Feature"); }
  public int getFeatureCount() { return count("Feature"); }
  public Iterator<MIRFeature> getFeatureIterator() { return iter("Feature"); }
  public SortedSet<MIRFeature> getFeatures() { return all("Feature"); }
  public Iterator<MIRJoin> getJoinIterator() { return iter("Join"); }
  public MIROperation getOperation(String name) { return named("Operation", name); }
  public Iterator<MIROperation> getOperationIterator() { return iter("Operation"); }
  public int getSourceOfClassifierMapCount() { return count("SourceOfClassifierMap"); }
  public Iterator<MIRClassifierMap> getSourceOfClassifierMapIterator() { return iter("SourceOfClassifierMap"); }
  public SortedSet<MIRClassifierMap> getSourceOfClassifierMaps() { return all("SourceOfClassifierMap"); }
  public boolean removeDestinationOfClassifierMaps() { return unlinkAll("DestinationOfClassifierMap", "DestinationClassifier"); }
  public boolean removeFeatures() { return unlinkAll("Feature", "Classifier"); }
  public boolean removeSourceOfClassifierMaps() { return unlinkAll("SourceOfClassifierMap", "SourceClassifier"); }
}
