// Stand-in for the host's model SDK (MITI.sdk): the model class MIRType, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRType extends MIRNamespaceElement {
  public MIRType getActualType() { return this; }

  public boolean addFeature(MIRFeature o) { return link("Feature", o, "Type"); }
  public boolean addIdentity(MIRIdentity o) { return own("Identity", o, "Type"); }
  public boolean addTypeValue(MIRTypeValue o) { return own("TypeValue", o, "Type"); }
  public String getDataType() { return attr("DataType", ""); }
  public int getDerivedTypeCount() { return count("DerivedType"); }
  public int getFeatureCount() { return count("Feature"); }
  public SortedSet<MIRFeature> getFeatures() { return all("Feature"); }
  public int getLength() { return attr("Length", 0); }
  public String getLowerBound() { return attr("LowerBound", ""); }
  public String getNativeDataType() { return attr("NativeDataType", ""); }
  public String getPattern() { return attr("Pattern", ""); }
  public int getScale() { return attr("Scale", 0); }
  public List<MIRTypeValue> getTypeValueByPosition() { return byPosition("TypeValue"); }
  public String getUpperBound() { return attr("UpperBound", ""); }
  public boolean removeModel() { return unlinkAll("Model", "Type"); }
  public void setDataType(String v) { put("DataType", v); }
  public void setLength(int v) { put("Length", v); }
  public void setLowerBound(String v) { put("LowerBound", v); }
  public void setNativeDataType(String v) { put("NativeDataType", v); }
  public void setPattern(String v) { put("Pattern", v); }
  public void setScale(int v) { put("Scale", v); }
  public void setUpperBound(String v) { put("UpperBound", v); }
}
