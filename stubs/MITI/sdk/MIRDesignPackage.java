// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDesignPackage, kept by MIRObject.
package MITI.sdk;

public class MIRDesignPackage extends MIRPackage {
  public boolean addDefaultDiagram(MIRDiagram o) { return link("DefaultDiagram", o, "DefaultOfDesignPackage"); }
  public boolean addDiagram(MIRDiagram o) { return own("Diagram", o, "DesignPackage"); }
  public int getDiagramCount() { return count("Diagram"); }
}
