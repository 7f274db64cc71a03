/*
 * Describes a file copy for lineage as exactly one pair of file connections, from source to
 * destination, labelled with the delimited input and output component names. Each connection is an
 * anonymous FileConnection whose getPathInfoInternal reads the node's parameters only when it is
 * called, so the paths reflect the node at lookup time.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class tFileCopy extends GenericMoveFile {


	@Override
	public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node) {

		FileConnection.GenericMoveFileConnection sourceFile = new FileConnection.GenericMoveFileConnection();
		sourceFile.componentName = "tFileInputDelimited";
		sourceFile.fileConnection = new FileConnection(this){
			@Override
			public String getPathInfoInternal() {
				String fileParam = "FILENAME";
				// With directory copying switched on, the source path comes from SOURCE_DERECTORY
				// instead of FILENAME; if the chosen parameter is absent, the path stays empty.
				boolean enableDirectory = node.isParameterExists("ENABLE_COPY_DIRECTORY") && node.getParameter("ENABLE_COPY_DIRECTORY").asBool();
				if (enableDirectory) {
					fileParam = "SOURCE_DERECTORY";
				}
				String pathInfo = "";
				if (_node.isParameterExists(fileParam)) {
					pathInfo = node.getParameter(fileParam).getValue();
				}
				return pathInfo;
			}
		};

		FileConnection.GenericMoveFileConnection destFile = new FileConnection.GenericMoveFileConnection();
		destFile.componentName = "tFileOutputDelimited";
		destFile.fileConnection = new FileConnection(this, "DESTINATION"){
			@Override
			public String getPathInfoInternal() {
				String pathInfo = super.getPathInfoInternal();
				if (node.getParameter("RENAME").asBool()) {
					// Renaming appends a separator and the new name as expression text, e.g. a
					// base path "/out" with DESTINATION_RENAME "a.csv" becomes "/out" +
					// "/"+"a.csv".
					pathInfo += " + \"/\"";
					String rename = node.getParameter("DESTINATION_RENAME").getValue();
					pathInfo += "+" + rename;
				}
				return pathInfo;
			}
		};

		return Arrays.asList(new AbstractMap.SimpleEntry<>(sourceFile,destFile));
	}
}
