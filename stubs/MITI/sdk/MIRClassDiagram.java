// Stand-in for the host's model SDK (MITI.sdk): the model class MIRClassDiagram, kept by MIRObject.
package MITI.sdk;

public class MIRClassDiagram extends MIRDiagram {
  public void setNotation(byte v) { put("Notation", v); }
}
