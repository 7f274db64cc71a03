// Stand-in for the host's model SDK (MITI.sdk): the model class MIRSQLViewAttribute, kept by MIRObject.
package MITI.sdk;

public class MIRSQLViewAttribute extends MIRStructuralFeature {
}
