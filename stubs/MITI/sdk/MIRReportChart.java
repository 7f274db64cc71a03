// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportChart, kept by MIRObject.
package MITI.sdk;

public class MIRReportChart extends MIRReportItem {
}
