// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFlatTextFile, kept by MIRObject.
package MITI.sdk;

public class MIRFlatTextFile extends MIRClassifier {
  public boolean addFlatFileDescriptor(MIRFlatFileDescriptor o) { return own("FlatFileDescriptor", o, "FlatTextFile"); }
  public MIRFlatFileDescriptor getFlatFileDescriptor() { return one("FlatFileDescriptor"); }
}
