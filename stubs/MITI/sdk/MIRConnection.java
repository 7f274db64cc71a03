// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConnection, kept by MIRObject.
package MITI.sdk;

public class MIRConnection extends MIRModelObject {
  public boolean addClientContent(MIRContent o) { return o.own("ClientOfConnection", this, "ClientContent"); }
  public boolean addSupplierStoreContent(MIRStoreContent o) { return link("SupplierStoreContent", o, "SupplierOfConnection"); }
  public MIRContent getClientContent() { return one("ClientContent"); }
  public MIRStoreContent getSupplierStoreContent() { return one("SupplierStoreContent"); }
  public byte getUsage() { return attr("Usage", (byte) 0); }
  public void setMatchingRule(short v) { put("MatchingRule", v); }
  public void setUsage(byte v) { put("Usage", v); }
}
