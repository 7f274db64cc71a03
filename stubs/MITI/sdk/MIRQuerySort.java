// Stand-in for the host's model SDK (MITI.sdk): the model class MIRQuerySort, kept by MIRObject.
package MITI.sdk;

public class MIRQuerySort extends MIRModelObject {
  public boolean addQuerySortItem(MIRQuerySortItem o) { return own("QuerySortItem", o, "QuerySort"); }
}
