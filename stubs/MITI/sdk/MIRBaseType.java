// Stand-in for the host's model SDK (MITI.sdk): the model class MIRBaseType, kept by MIRObject.
package MITI.sdk;

public class MIRBaseType extends MIRConcreteType {
}
