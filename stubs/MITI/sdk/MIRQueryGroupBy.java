// Stand-in for the host's model SDK (MITI.sdk): the model class MIRQueryGroupBy, kept by MIRObject.
package MITI.sdk;

public class MIRQueryGroupBy extends MIRModelObject {
  public boolean addQueryColumn(MIRQueryColumn o) { return link("QueryColumn", o, "QueryGroupBy"); }
  public int getQueryColumnCount() { return count("QueryColumn"); }
}
