// Stand-in for the host's model SDK (MITI.sdk): the model class MIROperation, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIROperation extends MIRNamespaceElement {
  public boolean addArgument(MIRArgument o) { return own("Argument", o, "Operation"); }
  public boolean addArgumentUniqueName(MIRArgument o) { return unique("Argument", o, "Operation", '_', true); }
  public SortedSet<MIRArgument> getArguments() { return new Ordered<>(this.<MIRArgument>byPosition("Argument")); }
  public MIRClassifier getAssociatedClass() { return one("AssociatedClass"); }
  public short getPosition() { return attr("Position", (short) 0); }
  public String getSemantics() { return attr("Semantics", ""); }
  public void setPosition(short v) { put("Position", v); }
  public void setSemantics(String v) { put("Semantics", v); }
}
