// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFixedWidthFileDescriptor, kept by MIRObject.
package MITI.sdk;

public class MIRFixedWidthFileDescriptor extends MIRFlatFileDescriptor {
  public void setPrefixLength(int v) { put("PrefixLength", v); }
  public void setSuffixLength(int v) { put("SuffixLength", v); }
}
