// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConstantNode, kept by MIRObject.
package MITI.sdk;

public class MIRConstantNode extends MIRExpressionNode {
}
