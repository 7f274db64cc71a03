// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportMatrix, kept by MIRObject.
package MITI.sdk;

public class MIRReportMatrix extends MIRReportItem {
}
