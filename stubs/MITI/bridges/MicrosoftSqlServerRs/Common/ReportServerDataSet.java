// Stand-in for the Reporting Services bridge's entry of a server shared data set of the suite, which is not in this
// repository: like a data source entry.
package MITI.bridges.MicrosoftSqlServerRs.Common;

public class ReportServerDataSet extends ReportServerDataSource {
}
