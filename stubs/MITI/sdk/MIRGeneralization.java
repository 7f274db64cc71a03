// Stand-in for the host's model SDK (MITI.sdk): the model class MIRGeneralization, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRGeneralization extends MIRNamespaceElement {
  public Iterator<MIRAttribute> getDiscriminatorAttributeIterator() { return iter("DiscriminatorAttribute"); }
  public Iterator<MIRGeneralizationRole> getSubtypeGeneralizationRoleIterator() { return iter("SubtypeGeneralizationRole"); }
  public int getSupertypeGeneralizationRoleCount() { return count("SupertypeGeneralizationRole"); }
  public Iterator<MIRGeneralizationRole> getSupertypeGeneralizationRoleIterator() { return iter("SupertypeGeneralizationRole"); }
}
