/*
 * Handles a Parquet input node: it builds a default file connection from the converter and returns
 * an empty delimited descriptor, so no format settings are taken from the node.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tFileInputParquet extends GenericFileReader {

	@Override
	protected FileConnection getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
		return new FileConnection(converter);
	}

	@Override
	protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {

		return new MIRDelimitedFileDescriptor();
	}
}
