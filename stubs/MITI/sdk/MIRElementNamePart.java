// Stand-in for the host's model SDK (MITI.sdk): the model class MIRElementNamePart, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRElementNamePart extends MIRModelObject {
  public boolean getQuoted() { return attr("Quoted", false); }
  public void setQuoted(boolean v) { put("Quoted", v); }
  public SortedSet<MIRElement> getReferencedElements() { return all("ReferencedElement"); }
}
