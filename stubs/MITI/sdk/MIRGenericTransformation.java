// Stand-in for the host's model SDK (MITI.sdk): the model class MIRGenericTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRGenericTransformation extends MIRTransformation {
}
