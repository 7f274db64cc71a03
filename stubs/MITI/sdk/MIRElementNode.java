// Stand-in for the host's model SDK (MITI.sdk): the model class MIRElementNode, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRElementNode extends MIRExpressionNode {
  public boolean addElementNamePart(MIRElementNamePart o) { return own("ElementNamePart", o, "ElementNode"); }
  public short getDestinationElementType() { return attr("DestinationElementType", (short) 0); }
  public List<MIRElementNamePart> getElementNamePartByPosition() { return byPosition("ElementNamePart"); }
  public int getElementNamePartCount() { return count("ElementNamePart"); }
  public SortedSet<MIRElementNamePart> getElementNameParts() { return all("ElementNamePart"); }
  public byte getKind() { return attr("Kind", (byte) 0); }
  public void setDestinationElementType(short v) { put("DestinationElementType", v); }
}
