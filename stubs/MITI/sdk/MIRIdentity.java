// Stand-in for the host's model SDK (MITI.sdk): the model class MIRIdentity, kept by MIRObject.
package MITI.sdk;

public class MIRIdentity extends MIRModelObject {
}
