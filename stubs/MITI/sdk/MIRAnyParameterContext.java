// Stand-in for the host's model SDK (MITI.sdk): the model class MIRAnyParameterContext, kept by MIRObject.
package MITI.sdk;

public class MIRAnyParameterContext extends MIRParameterContext {
}
