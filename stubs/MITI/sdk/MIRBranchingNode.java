// Stand-in for the host's model SDK (MITI.sdk): the model class MIRBranchingNode, kept by MIRObject.
package MITI.sdk;

public class MIRBranchingNode extends MIRExpressionNode {
  public MIRExpressionNode getConditionExpressionNode() { return one("ConditionExpressionNode"); }
}
