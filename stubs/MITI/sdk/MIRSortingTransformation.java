// Stand-in for the host's model SDK (MITI.sdk): the model class MIRSortingTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRSortingTransformation extends MIRTransformation {
  public void setDistinct(boolean v) { put("Distinct", v); }
}
