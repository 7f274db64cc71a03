// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportRectangle, kept by MIRObject.
package MITI.sdk;

public class MIRReportRectangle extends MIRReportItem {
}
