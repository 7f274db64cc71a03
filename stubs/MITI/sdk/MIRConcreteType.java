// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConcreteType, kept by MIRObject.
package MITI.sdk;

public class MIRConcreteType extends MIRType {
}
