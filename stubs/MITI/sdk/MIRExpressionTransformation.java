// Stand-in for the host's model SDK (MITI.sdk): the model class MIRExpressionTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRExpressionTransformation extends MIRTransformation {
}
