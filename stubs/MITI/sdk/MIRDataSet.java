// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDataSet, kept by MIRObject.
package MITI.sdk;

public class MIRDataSet extends MIRClassifier {
}
