// Stand-in for the host's model SDK (MITI.sdk): the traversal callback of MIRObject.depthTraversal.
package MITI.sdk;

import MITI.MIRException;

public class MIR_Object {
  public interface MIRTraversalOperation {
    /** True when pre_process and post_process are to be called for the object. */
    boolean traverse(MIRObject o) throws MIRException;
    void pre_process(MIRObject o, boolean pushP) throws MIRException;
    void post_process(MIRObject o) throws MIRException;
  }
}
