// Stand-in for the host's model SDK (MITI.sdk): the model class MIRSequence, kept by MIRObject.
package MITI.sdk;

public class MIRSequence extends MIRType {
}
