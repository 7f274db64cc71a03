// Stand-in for the host's model SDK (MITI.sdk): the model class MIRCondition, kept by MIRObject.
package MITI.sdk;

public class MIRCondition extends MIRFeature {
}
