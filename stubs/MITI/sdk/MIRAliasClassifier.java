// Stand-in for the host's model SDK (MITI.sdk): the model class MIRAliasClassifier, kept by MIRObject.
package MITI.sdk;

public class MIRAliasClassifier extends MIRClassifier {
}
