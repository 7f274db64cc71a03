// Stand-in for the host's model SDK (MITI.sdk): the model class MIRJoinTransformation, kept by MIRObject.
// A join's left and right data sets are also its input data sets.
package MITI.sdk;

public class MIRJoinTransformation extends MIRTransformation {
  public boolean addLeftTransformationDataSet(MIRTransformationDataSet o) { addInputTransformationDataSet(o); return own("LeftTransformationDataSet", o, "LeftOfJoinTransformation"); }
  public boolean addRightTransformationDataSet(MIRTransformationDataSet o) { addInputTransformationDataSet(o); return own("RightTransformationDataSet", o, "RightOfJoinTransformation"); }
  public MIRTransformationDataSet getLeftTransformationDataSet() { return one("LeftTransformationDataSet"); }
  public MIRTransformationDataSet getRightTransformationDataSet() { return one("RightTransformationDataSet"); }
  public boolean getSortedInput() { return attr("SortedInput", false); }
  public byte getType() { return attr("Type", (byte) 0); }
  public void setSortedInput(boolean v) { put("SortedInput", v); }
  public void setType(byte v) { put("Type", v); }
}
