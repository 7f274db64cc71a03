// Stand-in for the host's model SDK (MITI.sdk): the model class MIRPropertyType, kept by MIRObject.
package MITI.sdk;

public class MIRPropertyType extends MIRModelObject {
  public boolean addInstanciatedPropertyValue(MIRPropertyValue o) { return link("InstanciatedPropertyValue", o, "PropertyType"); }
  public String getDataType() { return attr("DataType", ""); }
  public String getGroup() { return attr("Group", ""); }
  public int getInstanciatedPropertyValueCount() { return count("InstanciatedPropertyValue"); }
  public short getModelElementType() { return attr("ModelElementType", (short) 0); }
  public String getUsage() { return attr("Usage", ""); }
  public void setDataType(String v) { put("DataType", v); }
  public void setGroup(String v) { put("Group", v); }
  public void setInitialValue(String v) { put("InitialValue", v); }
  public void setModelElementType(short v) { put("ModelElementType", v); }
  public void setUsage(String v) { put("Usage", v); }
}
