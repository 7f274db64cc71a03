// Stand-in for the host's model SDK (MITI.sdk): the model class MIRLookupTransformation, kept by MIRObject.
// A lookup's control data set is also its input data set.
package MITI.sdk;

public class MIRLookupTransformation extends MIRConnectedTransformation {
  public boolean addControlTransformationDataSet(MIRTransformationDataSet o) { addInputTransformationDataSet(o); return own("ControlTransformationDataSet", o, "ControlOfLookupTransformation"); }
  public boolean addDataTransformationDataSet(MIRTransformationDataSet o) { return own("DataTransformationDataSet", o, "DataOfLookupTransformation"); }
  public MIRTransformationDataSet getControlTransformationDataSet() { return one("ControlTransformationDataSet"); }
  public MIRTransformationDataSet getDataTransformationDataSet() { return one("DataTransformationDataSet"); }
}
