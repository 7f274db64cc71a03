// Stand-in for the host's model SDK (MITI.sdk): the model class MIRQueryColumn, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRQueryColumn extends MIRTransformationDataAttribute {
  public MIRQueryColumn() {}
  public MIRQueryColumn(MIRQueryColumn o) { setFrom(o); }

  public boolean addQuerySortItem(MIRQuerySortItem o) { return link("QuerySortItem", o, "QueryColumn"); }
  public int getQuerySortItemCount() { return count("QuerySortItem"); }
  public SortedSet<MIRQuerySortItem> getQuerySortItems() { return all("QuerySortItem"); }
}
