// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDiRuntimeContent, kept by MIRObject.
package MITI.sdk;

public class MIRDiRuntimeContent extends MIRContent {
  public MIRDiDesignContent getDiDesignContent() { return one("DiDesignContent"); }
}
