// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportDataSet, kept by MIRObject.
package MITI.sdk;

public class MIRReportDataSet extends MIRDataSet {
}
