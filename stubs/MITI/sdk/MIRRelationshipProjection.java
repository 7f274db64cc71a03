// Stand-in for the host's model SDK (MITI.sdk): the model class MIRRelationshipProjection, kept by MIRObject.
package MITI.sdk;

public class MIRRelationshipProjection extends MIRProjection {
}
