// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFileDirectory, kept by MIRObject.
package MITI.sdk;

public class MIRFileDirectory extends MIRDataPackage {
}
