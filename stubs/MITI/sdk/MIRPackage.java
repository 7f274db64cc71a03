// Stand-in for the host's model SDK (MITI.sdk): the model class MIRPackage, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRPackage extends MIRNamespace {
  public boolean addImportedNamespaceElement(MIRNamespaceElement o) { return link("ImportedNamespaceElement", o, "ImportedByPackage"); }
  public boolean addImportedNamespaceElementUniqueName(MIRNamespaceElement o) { return unique("ImportedNamespaceElement", o, "ImportedByPackage", '_', false); }
  public MIRNamespaceElement getImportedNamespaceElement(String name) { return named("ImportedNamespaceElement", name); }
  public int getImportedNamespaceElementCount() { return count("ImportedNamespaceElement"); }
  public Iterator<MIRNamespaceElement> getImportedNamespaceElementIterator() { return iter("ImportedNamespaceElement"); }
  public SortedSet<MIRNamespaceElement> getImportedNamespaceElements() { return all("ImportedNamespaceElement"); }
  public boolean removeImportedNamespaceElement(MIRNamespaceElement o) { return unlink("ImportedNamespaceElement", o, "ImportedByPackage"); }
}
