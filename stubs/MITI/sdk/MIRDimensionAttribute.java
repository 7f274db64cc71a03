// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDimensionAttribute, kept by MIRObject.
package MITI.sdk;

public class MIRDimensionAttribute extends MIRStructuralFeature {
}
