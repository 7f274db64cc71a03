// Stand-in for the host's model SDK (MITI.sdk): the model class MIRExpressionNode, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRExpressionNode extends MIRModelObject {
  public boolean addExpressionNode(MIRExpressionNode o) { return own("ExpressionNode", o, "ParentExpressionNode"); }
  public String getDataType() { return attr("DataType", ""); }
  public List<MIRExpressionNode> getExpressionNodeByPosition() { return byPosition("ExpressionNode"); }
  public int getExpressionNodeCount() { return count("ExpressionNode"); }
  public SortedSet<MIRExpressionNode> getExpressionNodes() { return all("ExpressionNode"); }
  public String getOriginalText() { return attr("OriginalText", ""); }
  public short getPosition() { return attr("Position", (short) 0); }
  public void setOriginalText(String v) { put("OriginalText", v); }
  public void setPosition(short v) { put("Position", v); }
}
