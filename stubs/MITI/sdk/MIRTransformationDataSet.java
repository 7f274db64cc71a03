// Stand-in for the host's model SDK (MITI.sdk): the model class MIRTransformationDataSet, kept by MIRObject.
package MITI.sdk;

public class MIRTransformationDataSet extends MIRClassifier {
  public MIRLookupTransformation getDataOfLookupTransformation() { return one("DataOfLookupTransformation"); }
  public MIRFilteringTransformation getDefaultOutputOfFilteringTransformation() { return one("DefaultOutputOfFilteringTransformation"); }
  public MIRJoinTransformation getLeftOfJoinTransformation() { return one("LeftOfJoinTransformation"); }
}
