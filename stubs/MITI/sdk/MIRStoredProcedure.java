// Stand-in for the host's model SDK (MITI.sdk): the model class MIRStoredProcedure, kept by MIRObject.
package MITI.sdk;

public class MIRStoredProcedure extends MIROperation {
  public boolean addParametersDataSet(MIRDataSet o) { return own("ParametersDataSet", o, "ParametersOfStoredProcedure"); }
  public boolean addResultDataSet(MIRDataSet o) { return own("ResultDataSet", o, "ResultOfStoredProcedure"); }
  public boolean addReturnType(MIRDerivedType o) { return link("ReturnType", o, "ReturnTypeOfStoredProcedure"); }
  public MIRDataSet getParametersDataSet() { return one("ParametersDataSet"); }
  public MIRDataSet getResultDataSet() { return one("ResultDataSet"); }
  public MIRDerivedType getReturnType() { return one("ReturnType"); }
}
