// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDiagram, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRDiagram extends MIRNamespaceElement {
  public boolean addModelElement(MIRModelElement o) { return link("ModelElement", o, "Diagram"); }
  public boolean addPresentationElement(MIRProjection o) { return own("PresentationElement", o, "Diagram"); }
  public boolean containsModelElement(MIRModelElement o) { return has("ModelElement", o); }
  public Iterator<MIRModelElement> getModelElementIterator() { return iter("ModelElement"); }
  public SortedSet<MIRModelElement> getModelElements() { return all("ModelElement"); }
  public SortedSet<MIRProjection> getPresentationElements() { return all("PresentationElement"); }
}
