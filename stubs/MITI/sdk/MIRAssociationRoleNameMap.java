// Stand-in for the host's model SDK (MITI.sdk): the model class MIRAssociationRoleNameMap, kept by MIRObject.
package MITI.sdk;

public class MIRAssociationRoleNameMap extends MIRModelObject {
  public MIRAssociationRoleNameMap() {}
  /** A copy with the same attributes and the same source and destination attributes. */
  public MIRAssociationRoleNameMap(MIRAssociationRoleNameMap m) {
    setFrom(m);
    addSourceAttribute(m.getSourceAttribute());
    addDestinationAttribute(m.getDestinationAttribute());
  }

  public boolean addDestinationAttribute(MIRAttribute o) { return link("DestinationAttribute", o, "DestinationOfAssociationRoleNameMap"); }
  public boolean addForeignKey(MIRForeignKey o) { return o.own("AssociationRoleNameMap", this, "ForeignKey"); }
  public boolean addSourceAttribute(MIRAttribute o) { return link("SourceAttribute", o, "SourceOfAssociationRoleNameMap"); }
  public MIRAttribute getDestinationAttribute() { return one("DestinationAttribute"); }
  public MIRForeignKey getForeignKey() { return one("ForeignKey"); }
  public MIRAttribute getSourceAttribute() { return one("SourceAttribute"); }
}
