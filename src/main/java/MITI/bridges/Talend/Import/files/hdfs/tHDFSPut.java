/*
 * Models uploading local files to HDFS as move-file connections. Each source/target pair in the
 * FILES table becomes one entry whose key is a local file reader and whose value is an HDFS
 * writer. The entries are converted with the tFileInputDelimited and tHDFSPut labels. Paths are
 * expression strings joined with " + ".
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

public class tHDFSPut extends GenericMoveFile {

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
			// reduce to LOCALDIR and REMOTEDIR.
			connections.add(createReaderWriter("", "", node, model));
		}
		return this.fileConnection2MFileConnection(connections, "tFileInputDelimited", "tHDFSPut");
	}
	private Map.Entry<FileConnection, FileConnection> createReaderWriter(String srcFile, String trgFile, INodeType node, MIRDiModel model)
	{
		FileConnection file = new FileConnection(this)
		{
			@Override
			public String getPathInfoInternal()
			{
				// The local source path is LOCALDIR, followed by "/" and the source name when that
				// name is non-empty.
				String path = _node.getParameter("LOCALDIR").getValue();
				if (!srcFile.isEmpty()) {
					path += " + \"/\"";
					path += " + " + srcFile;
				}
				return path;
			}
		};
		HDFSConnectionEx hdfs = new HDFSConnectionEx(this)
		{
			@Override
			public String getPathInfoInternal()
			{
				String path = super.getPathInfoInternal();
				path += " + \"/\" + " + node.getParameter("REMOTEDIR").getValue();
				// The remote name prefers the target. It falls back to the source name when the
				// target is empty or the quoted empty literal. For example, REMOTEDIR "/up" with
				// only "a.csv" as source gives P + "/" + "/up" + "/"+"a.csv".
				if (!trgFile.isEmpty() && !trgFile.equals("\"\"")) {
					path += " + \"/\"";
					path = path.concat("+" + trgFile);
				} else if (!srcFile.isEmpty() && !srcFile.equals("\"\"")) {
					path += " + \"/\"";
					path = path.concat("+" + srcFile);
				}
				return path;
			}
		};
		// The local file is the key and HDFS is the value, matching the reader and writer labels
		// passed at the conversion step.
		return new AbstractMap.SimpleEntry<>(file, hdfs);
	}
}
