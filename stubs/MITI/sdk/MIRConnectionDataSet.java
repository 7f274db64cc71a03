// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConnectionDataSet, kept by MIRObject.
package MITI.sdk;

public class MIRConnectionDataSet extends MIRClassifier {
}
