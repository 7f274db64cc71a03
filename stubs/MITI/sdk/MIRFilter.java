// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFilter, kept by MIRObject.
package MITI.sdk;

public class MIRFilter extends MIRClassifier {
}
