// Stand-in for the host's model SDK (MITI.sdk): the model class MIROperationNode, kept by MIRObject.
package MITI.sdk;

public class MIROperationNode extends MIRExpressionNode {
}
