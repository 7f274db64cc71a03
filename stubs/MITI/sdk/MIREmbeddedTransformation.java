// Stand-in for the host's model SDK (MITI.sdk): the model class MIREmbeddedTransformation, kept by MIRObject.
package MITI.sdk;

public class MIREmbeddedTransformation extends MIRTransformation {
}
