// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConnectionPackage, kept by MIRObject.
package MITI.sdk;

public class MIRConnectionPackage extends MIRConnectionDataPackage {
  public MIRStoreConnection getStoreConnection() { return one("StoreConnection"); }
}
