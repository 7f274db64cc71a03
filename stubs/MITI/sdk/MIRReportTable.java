// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportTable, kept by MIRObject.
package MITI.sdk;

public class MIRReportTable extends MIRReportItem {
}
