// Stand-in for the host's model SDK (MITI.sdk): the model class MIRActivityStep, kept by MIRObject.
package MITI.sdk;

public class MIRActivityStep extends MIRStepElement {
}
