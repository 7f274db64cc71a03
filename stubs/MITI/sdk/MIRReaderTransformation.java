// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReaderTransformation, kept by MIRObject.
package MITI.sdk;

public class MIRReaderTransformation extends MIRConnectedTransformation {
}
