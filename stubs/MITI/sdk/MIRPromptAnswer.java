// Stand-in for the host's model SDK (MITI.sdk): the model class MIRPromptAnswer, kept by MIRObject.
package MITI.sdk;

public class MIRPromptAnswer extends MIRFeature {
}
