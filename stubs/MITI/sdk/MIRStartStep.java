// Stand-in for the host's model SDK (MITI.sdk): the model class MIRStartStep, kept by MIRObject.
package MITI.sdk;

public class MIRStartStep extends MIRActivityStep {
}
