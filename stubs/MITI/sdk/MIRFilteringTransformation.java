// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFilteringTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRFilteringTransformation extends MIRTransformation {
  public boolean addDefaultOutputTransformationDataSet(MIRTransformationDataSet o) { return own("DefaultOutputTransformationDataSet", o, "DefaultOutputOfFilteringTransformation"); }
  public MIRTransformationDataSet getDefaultOutputTransformationDataSet() { return one("DefaultOutputTransformationDataSet"); }
}
