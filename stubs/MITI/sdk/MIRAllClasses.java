// Stand-in for the host's model SDK (MITI.sdk): creates a model object from its element type.
package MITI.sdk;

public class MIRAllClasses {
  public static MIRObject createMIRObject(short elementType) {
    try { return (MIRObject) MIRElementType.type(elementType).getDeclaredConstructor().newInstance(); }
    catch (ReflectiveOperationException | NullPointerException e) { throw new IllegalArgumentException("element type " + elementType, e); }
  }
}
