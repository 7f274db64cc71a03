// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportList, kept by MIRObject.
package MITI.sdk;

public class MIRReportList extends MIRReportItem {
}
