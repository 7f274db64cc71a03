// Stand-in for the host's model SDK (MITI.sdk): the model class MIRNote, kept by MIRObject.
package MITI.sdk;

public class MIRNote extends MIRElement {
  public short getPosition() { return attr("Position", (short) 0); }
  public String getValue() { return attr("Value", ""); }
  public void setValue(String v) { put("Value", v); }
}
