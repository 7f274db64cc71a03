// Stand-in for the host's model SDK (MITI.sdk): the model class MIRSQLViewEntity, kept by MIRObject.
package MITI.sdk;

public class MIRSQLViewEntity extends MIRClassifier {
  public String getViewStatement() { return attr("ViewStatement", ""); }
  public void setViewStatement(String v) { put("ViewStatement", v); }
  public void setViewStatementType(byte v) { put("ViewStatementType", v); }
  public void setViewType(byte v) { put("ViewType", v); }
}
