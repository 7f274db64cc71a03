// Stand-in for the host's model SDK (MITI.sdk): the model class MIRQueryFilter, kept by MIRObject.
package MITI.sdk;

public class MIRQueryFilter extends MIRCondition {
}
