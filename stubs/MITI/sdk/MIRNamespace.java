// Stand-in for the host's model SDK (MITI.sdk): the model class MIRNamespace, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRNamespace extends MIRNamespaceElement {
  public boolean addNamespaceElement(MIRNamespaceElement o) { return own("NamespaceElement", o, "Namespace"); }
  public boolean addNamespaceElementUniqueName(MIRNamespaceElement o) { return unique("NamespaceElement", o, "Namespace", '_', true); }
  public boolean addNamespaceElementUniqueName(MIRNamespaceElement o, char sep) { return unique("NamespaceElement", o, "Namespace", sep, true); }
  public MIRNamespaceElement getNamespaceElement(String name) { return named("NamespaceElement", name); }
  public int getNamespaceElementCount() { return count("NamespaceElement"); }
  public Iterator<MIRNamespaceElement> getNamespaceElementIterator() { return iter("NamespaceElement"); }
  public SortedSet<MIRNamespaceElement> getNamespaceElements() { return all("NamespaceElement"); }
  public boolean removeNamespaceElement(MIRNamespaceElement o) { return unlink("NamespaceElement", o, "Namespace"); }
}
