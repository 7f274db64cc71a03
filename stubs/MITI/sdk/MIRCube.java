// Stand-in for the host's model SDK (MITI.sdk): the model class MIRCube, kept by MIRObject.
package MITI.sdk;

public class MIRCube extends MIRClassifier {
}
