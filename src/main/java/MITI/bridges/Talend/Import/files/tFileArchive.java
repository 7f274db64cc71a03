/*
 * Maps an archive component onto one copy from a source file to a target file;
 * GenericMoveFile.internalConvert takes this pair and builds a reader and a writer linked to each
 * other.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection.GenericMoveFileConnection;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map.Entry;

/**
 * convert tFileArchive to reader / writer 
 */
public class tFileArchive extends GenericMoveFile {

	@Override
	public Collection<Entry<GenericMoveFileConnection, GenericMoveFileConnection>> getConnections(INodeType m) {
		GenericMoveFileConnection import1 = new FileConnection.GenericMoveFileConnection();
		// The component name becomes the reader's native type in createReaderWriter.
		import1.componentName = "tFileInputDelimited";
		import1.fileConnection = new FileConnection(this, "SOURCE");
		GenericMoveFileConnection import2 = new FileConnection.GenericMoveFileConnection();
		import2.componentName = "tFileOutputDelimited";
		import2.fileConnection = new FileConnection(this,  "TARGET");
		
		// With a single entry, index stays zero in internalConvert, so the plain CONNECTION_NAME
		// and OPERATION keys are used.
		return Arrays.asList( new AbstractMap.SimpleEntry<GenericMoveFileConnection,GenericMoveFileConnection>(import1, import2));
	}

}
