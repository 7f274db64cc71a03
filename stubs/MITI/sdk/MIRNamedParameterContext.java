// Stand-in for the host's model SDK (MITI.sdk): the model class MIRNamedParameterContext, kept by MIRObject.
package MITI.sdk;

public class MIRNamedParameterContext extends MIRParameterContext {
  public void setContextElementType(short v) { put("ContextElementType", v); }
}
