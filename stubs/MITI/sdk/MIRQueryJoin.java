// Stand-in for the host's model SDK (MITI.sdk): the model class MIRQueryJoin, kept by MIRObject.
package MITI.sdk;

public class MIRQueryJoin extends MIRCondition {
  public boolean addLeftQueryJoin(MIRQueryJoin o) { return link("LeftQueryJoin", o, "LeftOfQueryJoin"); }
  public boolean addLeftQueryTable(MIRQueryTable o) { return link("LeftQueryTable", o, "LeftOfQueryJoin"); }
  public boolean addRightQueryTable(MIRQueryTable o) { return link("RightQueryTable", o, "RightOfQueryJoin"); }
  public byte getJoinType() { return attr("JoinType", (byte) 0); }
  public MIRQueryJoin getLeftQueryJoin() { return one("LeftQueryJoin"); }
  public MIRQueryTable getLeftQueryTable() { return one("LeftQueryTable"); }
  public MIRQueryTable getRightQueryTable() { return one("RightQueryTable"); }
  public void setJoinType(byte v) { put("JoinType", v); }
}
