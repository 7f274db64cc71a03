// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDiModel, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRDiModel extends MIRModel {
  /** The SQL query transformation of this model. */
  public MIRSqlQuery getSqlQuery() {
    for (MIRObject t : list("Transformation")) if (t instanceof MIRSqlQuery) return (MIRSqlQuery) t;
    return null;
  }

  public boolean addActivityStep(MIRActivityStep o) { return own("ActivityStep", o, "DiModel"); }
  public boolean addActivityStepUniqueName(MIRActivityStep o) { return unique("ActivityStep", o, "DiModel", '_', true); }
  public boolean addClassifierMap(MIRClassifierMap o) { return own("ClassifierMap", o, "DiModel"); }
  public boolean addDestinationStoreConnection(MIRStoreConnection o) { return link("DestinationStoreConnection", o, "DestinationOfMappingModel"); }
  public boolean addInputConnectionDataSet(MIRConnectionDataSet o) { return own("InputConnectionDataSet", o, "InputOfDiModel"); }
  public boolean addInputConnectionDataSetUniqueName(MIRConnectionDataSet o) { return unique("InputConnectionDataSet", o, "InputOfDiModel", '_', true); }
  public boolean addOutputConnectionDataSet(MIRConnectionDataSet o) { return own("OutputConnectionDataSet", o, "OutputOfDiModel"); }
  public boolean addOutputConnectionDataSetUniqueName(MIRConnectionDataSet o) { return unique("OutputConnectionDataSet", o, "OutputOfDiModel", '_', true); }
  public boolean addParameterContext(MIRParameterContext o) { return own("ParameterContext", o, "DiModel"); }
  public boolean addParameterDefinition(MIRParameterDefinition o) { return own("ParameterDefinition", o, "DiModel"); }
  public boolean addSourceStoreConnection(MIRStoreConnection o) { return link("SourceStoreConnection", o, "SourceOfMappingModel"); }
  public boolean addTransformation(MIRTransformation o) { return own("Transformation", o, "DiModel"); }
  public boolean addTransformationUniqueName(MIRTransformation o) { return unique("Transformation", o, "DiModel", '_', true); }
  public boolean addUsedParameter(MIRUsedParameter o) { return own("UsedParameter", o, "DiModel"); }
  public boolean containsDestinationStoreConnection(MIRStoreConnection o) { return has("DestinationStoreConnection", o); }
  public boolean containsSourceStoreConnection(MIRStoreConnection o) { return has("SourceStoreConnection", o); }
  public MIRActivityStep getActivityStep(String name) { return named("ActivityStep", name); }
  public SortedSet<MIRActivityStep> getActivitySteps() { return all("ActivityStep"); }
  public SortedSet<MIRClassifierMap> getClassifierMaps() { return all("ClassifierMap"); }
  public Iterator<MIRStoreConnection> getDestinationStoreConnectionIterator() { return iter("DestinationStoreConnection"); }
  public SortedSet<MIRStoreConnection> getDestinationStoreConnections() { return all("DestinationStoreConnection"); }
  public MIRConnectionDataSet getInputConnectionDataSet(String name) { return named("InputConnectionDataSet", name); }
  public int getInputConnectionDataSetCount() { return count("InputConnectionDataSet"); }
  public Iterator<MIRConnectionDataSet> getInputConnectionDataSetIterator() { return iter("InputConnectionDataSet"); }
  public SortedSet<MIRConnectionDataSet> getInputConnectionDataSets() { return all("InputConnectionDataSet"); }
  public MIRConnectionDataSet getOutputConnectionDataSet(String name) { return named("OutputConnectionDataSet", name); }
  public int getOutputConnectionDataSetCount() { return count("OutputConnectionDataSet"); }
  public Iterator<MIRConnectionDataSet> getOutputConnectionDataSetIterator() { return iter("OutputConnectionDataSet"); }
  public SortedSet<MIRConnectionDataSet> getOutputConnectionDataSets() { return all("OutputConnectionDataSet"); }
  public MIRParameterContext getParameterContext(String name) { return named("ParameterContext", name); }
  public int getParameterContextCount() { return count("ParameterContext"); }
  public Iterator<MIRParameterContext> getParameterContextIterator() { return iter("ParameterContext"); }
  public MIRParameterDefinition getParameterDefinition(String name) { return named("ParameterDefinition", name); }
  public int getParameterDefinitionCount() { return count("ParameterDefinition"); }
  public SortedSet<MIRParameterDefinition> getParameterDefinitions() { return all("ParameterDefinition"); }
  public Iterator<MIRStoreConnection> getSourceStoreConnectionIterator() { return iter("SourceStoreConnection"); }
  public SortedSet<MIRStoreConnection> getSourceStoreConnections() { return all("SourceStoreConnection"); }
  public MIRTransformation getTransformation(String name) { return named("Transformation", name); }
  public int getTransformationCount() { return count("Transformation"); }
  public SortedSet<MIRTransformation> getTransformations() { return all("Transformation"); }
  public MIRUsedParameter getUsedParameter(String name) { return named("UsedParameter", name); }
  public SortedSet<MIRUsedParameter> getUsedParameters() { return all("UsedParameter"); }
  public MIRConnectionDataSet getVariableConnectionDataSet() { return one("VariableConnectionDataSet"); }
  public boolean removeClassifierMap(MIRClassifierMap o) { return unlink("ClassifierMap", o, "DiModel"); }
  public boolean removeDestinationStoreConnections() { return unlinkAll("DestinationStoreConnection", "DestinationOfMappingModel"); }
  public boolean removeSourceStoreConnections() { return unlinkAll("SourceStoreConnection", "SourceOfMappingModel"); }
  public boolean removeTransformation(MIRTransformation o) { return unlink("Transformation", o, "DiModel"); }
}
