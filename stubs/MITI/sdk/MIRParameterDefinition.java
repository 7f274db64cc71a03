// Stand-in for the host's model SDK (MITI.sdk): the model class MIRParameterDefinition, kept by MIRObject.
package MITI.sdk;

public class MIRParameterDefinition extends MIRModelObject {
  public String getValue() { return attr("Value", ""); }
  public void setValue(String v) { put("Value", v); }
}
