// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDatabaseSchema, kept by MIRObject.
package MITI.sdk;

public class MIRDatabaseSchema extends MIRDataPackage {
}
