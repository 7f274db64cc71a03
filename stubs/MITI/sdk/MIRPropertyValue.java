// Stand-in for the host's model SDK (MITI.sdk): the model class MIRPropertyValue, kept by MIRObject.
package MITI.sdk;

public class MIRPropertyValue extends MIRElement {
  public MIRPropertyType getPropertyType() { return one("PropertyType"); }
  public String getValue() { return attr("Value", ""); }
  public void setValue(String v) { put("Value", v); }
}
