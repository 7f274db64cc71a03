// Stand-in for the host's model SDK (MITI.sdk): the model class MIRGenericConnectedTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRGenericConnectedTransformation extends MIRConnectedTransformation {
}
