// Stand-in for the host's model SDK (MITI.sdk): the model class MIRNamespaceElement, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRNamespaceElement extends MIRModelObject {
  public boolean addImportedByPackage(MIRPackage o) { return link("ImportedByPackage", o, "ImportedNamespaceElement"); }
  public SortedSet<MIRPackage> getImportedByPackages() { return all("ImportedByPackage"); }
  public MIRNamespace getNamespace() { return one("Namespace"); }
  public boolean removeImportedByPackages() { return unlinkAll("ImportedByPackage", "ImportedNamespaceElement"); }
  public boolean removeNamespace() { return unlinkAll("Namespace", "NamespaceElement"); }
}
