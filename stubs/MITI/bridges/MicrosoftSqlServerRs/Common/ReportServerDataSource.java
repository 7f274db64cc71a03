// Stand-in for the Reporting Services bridge's entry of a server data source of the suite, which is not in this
// repository: its name, path, id and downloaded file.
package MITI.bridges.MicrosoftSqlServerRs.Common;

public class ReportServerDataSource {
	String name, path, id, file;

	public void setName(String name) { this.name = name; }

	public void setPath(String path) { this.path = path; }

	public void setId(String id) { this.id = id; }

	public void setFile(String file) { this.file = file; }
}
