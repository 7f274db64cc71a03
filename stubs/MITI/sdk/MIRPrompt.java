// Stand-in for the host's model SDK (MITI.sdk): the model class MIRPrompt, kept by MIRObject.
package MITI.sdk;

public class MIRPrompt extends MIRClassifier {
}
