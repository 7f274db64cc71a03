// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDerivedType, kept by MIRObject.
package MITI.sdk;

public class MIRDerivedType extends MIRConcreteType {
  public MIRConcreteType getDerivedFromConcreteType() { return one("DerivedFromConcreteType"); }
  public MIRDerivedType() {}
  public MIRDerivedType(MIRDerivedType o) { setFrom(o); }

  public boolean addArrayOfType(MIRType o) { return link("ArrayOfType", o, "ArrayOfDerivedType"); }
  public boolean addDerivedFromConcreteType(MIRType o) { return link("DerivedFromConcreteType", o, "DerivedType"); }
  public MIRType getArrayOfType() { return one("ArrayOfType"); }
  public void setInitialValue(String v) { put("InitialValue", v); }
}
