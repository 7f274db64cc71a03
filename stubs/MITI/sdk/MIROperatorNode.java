// Stand-in for the host's model SDK (MITI.sdk): the model class MIROperatorNode, kept by MIRObject.
package MITI.sdk;

public class MIROperatorNode extends MIRExpressionNode {
  public MIRExpressionNode getLeftExpressionNode() { return one("LeftExpressionNode"); }
  public MIRExpressionNode getRightExpressionNode() { return one("RightExpressionNode"); }
}
