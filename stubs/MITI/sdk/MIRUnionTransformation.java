// Stand-in for the host's model SDK (MITI.sdk): the model class MIRUnionTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRUnionTransformation extends MIRTransformation {
}
