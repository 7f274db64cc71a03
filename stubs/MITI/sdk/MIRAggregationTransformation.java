// Stand-in for the host's model SDK (MITI.sdk): the model class MIRAggregationTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRAggregationTransformation extends MIRTransformation {
  public boolean getSortedInput() { return attr("SortedInput", false); }
  public void setSortedInput(boolean v) { put("SortedInput", v); }
}
