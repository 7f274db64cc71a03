// Stand-in for the host's model SDK (MITI.sdk): the model class MIRQueryTable, kept by MIRObject.
package MITI.sdk;

public class MIRQueryTable extends MIRTransformationDataSet {
  public boolean addFlatFileDescriptor(MIRFlatFileDescriptor o) { return own("FlatFileDescriptor", o, "QueryTable"); }
  public boolean addQueryGroupBy(MIRQueryGroupBy o) { return own("QueryGroupBy", o, "QueryTable"); }
  public boolean addQuerySort(MIRQuerySort o) { return own("QuerySort", o, "QueryTable"); }
  public MIREmbeddedTransformation getInputOfEmbeddedTransformation() { return embedded(one("InputOfTransformation")); }
  public MIREmbeddedTransformation getOutputOfEmbeddedTransformation() { return embedded(one("OutputOfTransformation")); }
  private static MIREmbeddedTransformation embedded(MIRTransformation t) { return t instanceof MIREmbeddedTransformation ? (MIREmbeddedTransformation) t : null; }
}
