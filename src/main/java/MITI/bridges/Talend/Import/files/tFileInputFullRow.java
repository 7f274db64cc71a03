/*
 * Handles a whole-line input node with a default file connection and a delimited descriptor whose
 * only setting is the number of leading rows to skip.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tFileInputFullRow extends GenericFileReader {

	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
		return new FileConnection(converter);
	}

	@Override
	protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
		MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();

		//Header option
		if (node.isParameterExists("HEADER")) {
			// When HEADER exists, its integer value is the skip count. Otherwise the mere presence
			// of INCLUDEHEADER skips one row, and with neither parameter nothing is skipped.
			descriptor.setFirstRowsToSkip(node.getParameter("HEADER").asInteger());
		} else if (node.isParameterExists("INCLUDEHEADER")) {
			descriptor.setFirstRowsToSkip(1);
		}

		return descriptor;
	}
}
