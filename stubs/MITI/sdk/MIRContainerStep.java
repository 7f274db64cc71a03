// Stand-in for the host's model SDK (MITI.sdk): the model class MIRContainerStep, kept by MIRObject.
package MITI.sdk;

public class MIRContainerStep extends MIRActivityStep {
  public boolean addActivityStep(MIRActivityStep o) { return own("ActivityStep", o, "ContainerStep"); }
  public MIRActivityStep getActivityStep(String name) { return named("ActivityStep", name); }
}
