// Stand-in for the host's model SDK (MITI.sdk): the model class MIRGenericStep, kept by MIRObject.
package MITI.sdk;

public class MIRGenericStep extends MIRActivityStep {
}
