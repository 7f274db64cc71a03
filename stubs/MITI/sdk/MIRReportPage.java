// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportPage, kept by MIRObject.
package MITI.sdk;

public class MIRReportPage extends MIRReportItem {
}
