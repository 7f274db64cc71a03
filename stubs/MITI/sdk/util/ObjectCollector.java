// Stand-in for the host's model SDK (MITI.sdk.util): collects the objects of given element types
// that a model object contains, in traversal order.
package MITI.sdk.util;

import java.util.LinkedHashSet;
import java.util.Set;

import MITI.MIRException;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

public class ObjectCollector implements MIR_Object.MIRTraversalOperation {
  private final short[] types;
  private final Set<MIRObject> objects = new LinkedHashSet<>();

  public ObjectCollector(short[] types) { this.types = types; }

  public boolean traverse(MIRObject o) {
    for (short t : types) if (o.isInstanceOf(t)) return true;
    return false;
  }
  public void pre_process(MIRObject o, boolean pushP) { objects.add(o); }
  public void post_process(MIRObject o) {}

  @SuppressWarnings("unchecked")
  public <T extends MIRObject> Set<T> getObjects() { return (Set<T>) objects; }
  public <T extends MIRObject> Set<T> collect(MIRObject root) {
    try {
      root.depthTraversal(this);
    } catch (MIRException e) { // this operation throws none
      throw new IllegalStateException(e);
    }
    return getObjects();
  }
}
