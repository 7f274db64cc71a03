// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConnectionNamespace, kept by MIRObject.
package MITI.sdk;

public class MIRConnectionNamespace extends MIRConnectionDataPackage {
}
