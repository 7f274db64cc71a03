/*
 * Exports a reader transformation as a tFileList node whose DIRECTORY parameter is the reader's
 * connection name.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;

public class tFileList extends AbstractComponentExporter {

	public tFileList() {
		super("tFileList"); //$NON-NLS-1$
	}

	@Override
	protected void internalConvert(MIRTransformation transformationToExport) {

		MIRReaderTransformation r = (MIRReaderTransformation) transformationToExport;
		String fname = r.getConnectionName();
		
		// MAP with context
		fname = this.context.mapToContextParameters(fname);
		
		// Backslashes become forward slashes after context mapping, so C:\in\files is written as
		// C:/in/files.
		this.nodeType.setParameter("DIRECTORY", "DIRECTORY",fname.replace("\\", "/"));
	}
}
