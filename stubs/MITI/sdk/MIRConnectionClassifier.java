// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConnectionClassifier, kept by MIRObject.
package MITI.sdk;

public class MIRConnectionClassifier extends MIRClassifier {
}
