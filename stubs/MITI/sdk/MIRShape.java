// Stand-in for the host's model SDK (MITI.sdk): the model class MIRShape, kept by MIRObject.
package MITI.sdk;

public class MIRShape extends MIRModelObject {
  public void setHeight(int v) { put("Height", v); }
  public void setWidth(int v) { put("Width", v); }
  public void setX(int v) { put("X", v); }
  public void setY(int v) { put("Y", v); }
}
