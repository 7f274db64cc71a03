// Stand-in for the host's model SDK (MITI.sdk): the model class MIRTransformation, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRTransformation extends MIRStepElement {
  public boolean addClassifierMap(MIRClassifierMap o) { return own("ClassifierMap", o, "Transformation"); }
  public boolean addErrorTransformationDataSet(MIRTransformationDataSet o) { return own("ErrorTransformationDataSet", o, "ErrorOfTransformation"); }
  public boolean addInputTransformationDataSet(MIRTransformationDataSet o) { return own("InputTransformationDataSet", o, "InputOfTransformation"); }
  public boolean addInputTransformationDataSetUniqueName(MIRTransformationDataSet o) { return unique("InputTransformationDataSet", o, "InputOfTransformation", '_', true); }
  public boolean addOutputTransformationDataSet(MIRTransformationDataSet o) { return own("OutputTransformationDataSet", o, "OutputOfTransformation"); }
  public boolean addOutputTransformationDataSetUniqueName(MIRTransformationDataSet o) { return unique("OutputTransformationDataSet", o, "OutputOfTransformation", '_', true); }
  public boolean addVariableTransformationDataSet(MIRTransformationDataSet o) { return own("VariableTransformationDataSet", o, "VariableOfTransformation"); }
  public MIRClassifierMap getClassifierMap(String name) { return named("ClassifierMap", name); }
  public int getClassifierMapCount() { return count("ClassifierMap"); }
  public Iterator<MIRClassifierMap> getClassifierMapIterator() { return iter("ClassifierMap"); }
  public SortedSet<MIRClassifierMap> getClassifierMaps() { return all("ClassifierMap"); }
  public MIRDiModel getDiModel() { return one("DiModel"); }
  public MIRTransformationDataSet getErrorTransformationDataSet() { return one("ErrorTransformationDataSet"); }
  public MIRTransformationDataSet getInputTransformationDataSet() { return one("InputTransformationDataSet"); }
  public MIRTransformationDataSet getInputTransformationDataSet(String name) { return named("InputTransformationDataSet", name); }
  public int getInputTransformationDataSetCount() { return count("InputTransformationDataSet"); }
  public Iterator<MIRTransformationDataSet> getInputTransformationDataSetIterator() { return iter("InputTransformationDataSet"); }
  public SortedSet<MIRTransformationDataSet> getInputTransformationDataSets() { return all("InputTransformationDataSet"); }
  public MIRTransformationDataSet getOutputTransformationDataSet() { return one("OutputTransformationDataSet"); }
  public MIRTransformationDataSet getOutputTransformationDataSet(String name) { return named("OutputTransformationDataSet", name); }
  public int getOutputTransformationDataSetCount() { return count("OutputTransformationDataSet"); }
  public Iterator<MIRTransformationDataSet> getOutputTransformationDataSetIterator() { return iter("OutputTransformationDataSet"); }
  public SortedSet<MIRTransformationDataSet> getOutputTransformationDataSets() { return all("OutputTransformationDataSet"); }
  public String getTechnicalName() { return attr("TechnicalName", ""); }
  public MIRTransformationDataSet getVariableTransformationDataSet() { return one("VariableTransformationDataSet"); }
  public boolean removeDiModel() { return unlinkAll("DiModel", "Transformation"); }
  public boolean removeOutputTransformationDataSet() { return unlinkAll("OutputTransformationDataSet", "OutputOfTransformation"); }
  public void setTechnicalName(String v) { put("TechnicalName", v); }
}
