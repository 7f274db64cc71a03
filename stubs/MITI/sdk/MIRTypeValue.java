// Stand-in for the host's model SDK (MITI.sdk): the model class MIRTypeValue, kept by MIRObject.
package MITI.sdk;

public class MIRTypeValue extends MIRModelObject {
  public String getValue() { return attr("Value", ""); }
  public void setValue(String v) { put("Value", v); }
  public void setPosition(short v) { put("Position", v); }
}
