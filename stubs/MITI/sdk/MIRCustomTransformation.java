// Stand-in for the host's model SDK (MITI.sdk): the model class MIRCustomTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRCustomTransformation extends MIRConnectedTransformation {
}
