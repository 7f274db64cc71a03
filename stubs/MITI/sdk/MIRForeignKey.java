// Stand-in for the host's model SDK (MITI.sdk): the model class MIRForeignKey, kept by MIRObject.
package MITI.sdk;

public class MIRForeignKey extends MIRKey {
  public boolean addAssociationRole(MIRAssociationRole o) { return link("AssociationRole", o, "ForeignKey"); }
  public boolean addAssociationRoleNameMap(MIRAssociationRoleNameMap o) { return own("AssociationRoleNameMap", o, "ForeignKey"); }
  public boolean addCandidateKey(MIRCandidateKey o) { return link("CandidateKey", o, "ForeignKey"); }
  public boolean containsAssociationRoleNameMap(MIRAssociationRoleNameMap o) { return has("AssociationRoleNameMap", o); }
  public MIRAssociationRole getAssociationRole() { return one("AssociationRole"); }
  public MIRCandidateKey getCandidateKey() { return one("CandidateKey"); }
}
