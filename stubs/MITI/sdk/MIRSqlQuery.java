// Stand-in for the host's model SDK (MITI.sdk): the model class MIRSqlQuery, kept by MIRObject.
package MITI.sdk;

public class MIRSqlQuery extends MIREmbeddedTransformation {
  public boolean addSubSqlQuery(MIRSqlQuery o) { return own("SubSqlQuery", o, "ParentSqlQuery"); }
  public boolean addTopQueryJoin(MIRQueryJoin o) { return link("TopQueryJoin", o, "TopOfSqlQuery"); }
  public MIRQueryJoin getTopQueryJoin() { return one("TopQueryJoin"); }
  public byte getType() { return attr("Type", (byte) 0); }
  public void setType(byte v) { put("Type", v); }
}
