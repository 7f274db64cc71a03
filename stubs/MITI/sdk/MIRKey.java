// Stand-in for the host's model SDK (MITI.sdk): the model class MIRKey, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRKey extends MIRModelObject {
  public boolean addAssociatedClass(MIRClass o) { return o.own("Key", this, "AssociatedClass"); }
  public boolean addAttribute(MIRAttribute o) { return link("Attribute", o, "Key"); }
  public boolean addIndex(MIRIndex o) { return link("Index", o, "Key"); }
  public MIRClass getAssociatedClass() { return one("AssociatedClass"); }
  public MIRAttribute getAttribute(String name) { return named("Attribute", name); }
  public int getAttributeCount() { return count("Attribute"); }
  public Iterator<MIRAttribute> getAttributeIterator() { return iter("Attribute"); }
  public SortedSet<MIRAttribute> getAttributes() { return all("Attribute"); }
  public MIRIndex getIndex() { return one("Index"); }
}
