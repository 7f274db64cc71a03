// Stand-in for the Reporting Services bridge's data source types of the suite, which is not in this repository:
// plain, the SQL extension is a SQL Server data store and every other extension an ODBC one.
package MITI.bridges.MicrosoftSqlServerRs.Common;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

public class DataSourceType {
	public static MIRDataStoreVersion get(String extension, String connectString) {
		return "SQL".equalsIgnoreCase(extension) ? new MIRDataStoreVersion("MICROSOFT SQL SERVER", 1, 0, 0) : new MIRDataStoreVersion("ODBC", 3, 0, 0);
	}
}
