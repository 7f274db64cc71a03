// Stand-in for the host's model SDK (MITI.sdk): the model class MIRShape, kept by MIRObject.
package MITI.sdk;

public class MIRShape extends MIRModelObject {
}
