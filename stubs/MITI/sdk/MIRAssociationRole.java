// Stand-in for the host's model SDK (MITI.sdk): the model class MIRAssociationRole, kept by MIRObject.
package MITI.sdk;

public class MIRAssociationRole extends MIRModelObject {
  public boolean addAssociatedClass(MIRClass o) { return link("AssociatedClass", o, "AssociationRole"); }
  public boolean addAssociation(MIRAssociation o) { return o.own("AssociationRole", this, "Association"); }
  public MIRClass getAssociatedClass() { return one("AssociatedClass"); }
  public MIRAssociation getAssociation() { return one("Association"); }
  public MIRForeignKey getForeignKey() { return one("ForeignKey"); }
  public byte getOnDelete() { return attr("OnDelete", (byte) 0); }
  public byte getOnUpdate() { return attr("OnUpdate", (byte) 0); }
  public boolean getSource() { return attr("Source", false); }
  public void setMultiplicity(String v) { put("Multiplicity", v); }
  public void setSource(boolean v) { put("Source", v); }
}
