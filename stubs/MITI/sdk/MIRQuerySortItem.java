// Stand-in for the host's model SDK (MITI.sdk): the model class MIRQuerySortItem, kept by MIRObject.
package MITI.sdk;

public class MIRQuerySortItem extends MIRModelObject {
  public boolean getAscending() { return attr("Ascending", false); }
  public int getPosition() { return attr("Position", 0); }
  public void setAscending(boolean v) { put("Ascending", v); }
  public void setPosition(int v) { put("Position", v); }
}
