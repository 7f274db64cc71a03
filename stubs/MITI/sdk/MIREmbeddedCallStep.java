// Stand-in for the host's model SDK (MITI.sdk): the model class MIREmbeddedCallStep, kept by MIRObject.
package MITI.sdk;

public class MIREmbeddedCallStep extends MIRActivityStep {
}
