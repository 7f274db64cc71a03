/*
 * Converts a delimited flat-file reader into a Talend file input component. setupProperties runs
 * first in internalConvert. It stores the reader's flat-file descriptor and decides whether a file
 * connection may be created. The overridden createRepositoryConnection then reads both values when
 * it registers the file connection.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Metadata.MetadataExporter;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;

public class tFileInputDelimited extends AbstractConnectedComponent {
	/**
	 * Set from the reader in setupProperties and passed to createFileConnection, so it must be
	 * assigned before the connection step runs.
	 */
	MIRFlatFileDescriptor descriptor = null;
	/**
	 * False when mapping the file name through the context changed it. For example, a name
	 * rewritten into a context parameter gives false, and an unchanged literal path gives true.
	 */
	private boolean createConnection = true;

	/**
	 * C'tor
	 */
	public tFileInputDelimited() {
		super("tFileInputDelimited");
	}

	@Override
	protected ConnectionData createRepositoryConnection(MIRConnectionDataSet connectionDataSet) {
		if (!createConnection) {
			return null;
		}
		int index = -1;
		String connectionId = null;
		Object tableIds = null;
		if (connectionDataSet.getConnectionDataPackage() != null) {
			MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(connectionDataSet.getConnectionDataPackage());
			if (storeConnection != null) {
				byte storeType = storeConnection.getStoreType();
				String storeName = storeConnection.getName();
				String connectionName = connectionDataSet.getName();
				String connectionSystem = storeConnection.getSystemType();

				// The data set name becomes the connection name, and the descriptor supplies the
				// file layout to the exporter.
				connectionId = MetadataExporter.INSTANCE().createFileConnection(storeName, connectionName, connectionSystem, storeType, descriptor);
			}
		}
		return new ConnectionData(connectionId);

	}

	@Override
	protected void setupProperties(MIRTransformation transformation) {
		// Only readers set the file name, descriptor and connection flag; other transformation
		// types leave them untouched.
		if (transformation instanceof MIRReaderTransformation) {
			MIRReaderTransformation reader = (MIRReaderTransformation) transformation;
			descriptor = reader.getFlatFileDescriptor();
			String fileName = reader.getConnectionName();
			String cookedFileName = context.mapToContextParameters(fileName);
			createConnection = cookedFileName.equals(fileName);
			nodeType.setParameter("FILE", "FILENAME", cookedFileName);
		}
	}

	@Override
	protected MIRDataTypeConverter getTypeConverter() {
		try {
			// On failure the exception is logged at debug level and null is returned.
			return BridgeUtils.getTypeConverter("ODBC", 2, 0, 0, "TALEND");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return null;
	}
}
