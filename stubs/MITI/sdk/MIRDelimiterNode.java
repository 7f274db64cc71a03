// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDelimiterNode, kept by MIRObject.
package MITI.sdk;

public class MIRDelimiterNode extends MIRExpressionNode {
}
