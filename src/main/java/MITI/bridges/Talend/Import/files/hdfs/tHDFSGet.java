/*
 * Models copying files from HDFS to a local directory as move-file connections. Each source/target
 * name pair in the FILES table becomes one entry whose key is an HDFS reader and whose value is a
 * local file writer. The entries are converted with the tHDFSGet and tFileOutputDelimited labels.
 * Paths are built as expression strings joined with " + ", not as resolved file paths.
 */
package MITI.bridges.Talend.Import.files.hdfs;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.files.GenericMoveFile;
import MITI.sdk.MIRDiModel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class tHDFSGet extends GenericMoveFile {

	@Override
	public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node)
	{
		List<Map.Entry<FileConnection,FileConnection>> connections = new ArrayList<>();

		INodeParameter files = node.getParameter("FILES");
		// Entries alternate between source name and target name, so each loop step consumes two of
		// them.
		List<INodeParameter> fileNames = files.getSubElementsByTagName("elementValue");
		if (fileNames.size() > 0) {
			for (int i = 0; i < fileNames.size(); i = i+2) {
				INodeParameter srcFile = fileNames.get(i);
				INodeParameter trgFile = fileNames.get(i + 1);
				connections.add(createReaderWriter(srcFile.getValue(), trgFile.getValue(), node, model));
			}
		} else {
			// With no file entries, one pair with empty names is still produced, so both paths
			// reduce to their directories.
			connections.add(createReaderWriter("", "", node, model));
		}
		return this.fileConnection2MFileConnection(connections, "tHDFSGet", "tFileOutputDelimited");
	}
	private Map.Entry<FileConnection, FileConnection> createReaderWriter(String srcFile, String trgFile, INodeType node, MIRDiModel model)
	{
		HDFSConnectionEx hdfs = new HDFSConnectionEx(this)
		{
			@Override
			public String getPathInfoInternal()
			{
				// For example, a base path P, a REMOTEDIR of "/in" and a source of "a.csv" give P
				// + "/" + "/in" + "/"+"a.csv".
				String path = super.getPathInfoInternal();
				path += " + \"/\" + " + node.getParameter("REMOTEDIR").getValue();
				// The source name is preferred. The target name is used only when the source is
				// empty or is the quoted empty literal.
				if (!srcFile.isEmpty() && !srcFile.equals("\"\"")) {
					path += " + \"/\"";
					path = path.concat("+" + srcFile);
				} else if (!trgFile.isEmpty() && !trgFile.equals("\"\"")) {
					path += " + \"/\"";
					path = path.concat("+" + trgFile);
				}
				return path;
			}
		};
		FileConnection file = new FileConnection(this)
		{
			@Override
			public String getPathInfoInternal()
			{
				// The local path is LOCALDIR, followed by "/" and the target name when that name
				// is non-empty.
				String path = _node.getParameter("LOCALDIR").getValue();
				if (!trgFile.isEmpty()) {
					path += " + \"/\"";
					path += " + " + trgFile;
				}
				return path;
			}
		};
		return new AbstractMap.SimpleEntry<>(hdfs, file);
	}
}
