// Stand-in for the host's model SDK (MITI.sdk): the model class MIRProjection, kept by MIRObject.
package MITI.sdk;

public class MIRProjection extends MIRModelObject {
  public boolean addSubjectModelObject(MIRModelObject o) { return link("SubjectModelObject", o, "Projection"); }
  public MIRModelObject getSubjectModelObject() { return one("SubjectModelObject"); }
  public int getHeight() { return attr("Height", 0); }
  public int getWidth() { return attr("Width", 0); }
  public int getX() { return attr("X", 0); }
  public int getY() { return attr("Y", 0); }
  public void setDisplayOptions(int v) { put("DisplayOptions", v); }
  public void setHeight(int v) { put("Height", v); }
  public void setWidth(int v) { put("Width", v); }
  public void setX(int v) { put("X", v); }
  public void setY(int v) { put("Y", v); }
}
