// Stand-in for the host's model SDK (MITI.sdk): the model class MIROlapSchema, kept by MIRObject.
package MITI.sdk;

public class MIROlapSchema extends MIRDataPackage {
}
