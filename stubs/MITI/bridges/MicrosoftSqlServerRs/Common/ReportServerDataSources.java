// Stand-in for the Reporting Services bridge's index of server data sources and shared data sets of the suite, which
// is not in this repository: plain, it saves the entries as an XML file for the bridge's -connections option.
package MITI.bridges.MicrosoftSqlServerRs.Common;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;

public class ReportServerDataSources {
	private final List<ReportServerDataSource> entries = new ArrayList<>();

	public void addDataSource(ReportServerDataSource dataSource) { entries.add(dataSource); }

	public void addDataSet(ReportServerDataSet dataSet) { entries.add(dataSet); }

	public void saveToFile(File file) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ReportServerDataSources>\n");
		for (ReportServerDataSource e : entries)
			xml.append(String.format("  <%s Name=\"%s\" Path=\"%s\" Id=\"%s\" File=\"%s\"/>%n", e instanceof ReportServerDataSet ? "DataSet" : "DataSource",
					XmlUtil.escapeXml(e.name), XmlUtil.escapeXml(e.path), XmlUtil.escapeXml(e.id), XmlUtil.escapeXml(e.file)));
		FileUtil.writeContent(file, xml.append("</ReportServerDataSources>\n").toString(), StandardCharsets.UTF_8);
	}
}
