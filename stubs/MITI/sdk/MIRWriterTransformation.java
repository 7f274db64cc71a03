// Stand-in for the host's model SDK (MITI.sdk): the model class MIRWriterTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRWriterTransformation extends MIRConnectedTransformation {
}
