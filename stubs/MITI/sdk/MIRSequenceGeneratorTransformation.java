// Stand-in for the host's model SDK (MITI.sdk): the model class MIRSequenceGeneratorTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRSequenceGeneratorTransformation extends MIRConnectedTransformation {
  public String getEndValue() { return attr("EndValue", ""); }
  public String getIncrement() { return attr("Increment", ""); }
  public String getStartValue() { return attr("StartValue", ""); }
  public void setEndValue(String v) { put("EndValue", v); }
  public void setIncrement(String v) { put("Increment", v); }
  public void setStartValue(String v) { put("StartValue", v); }
}
