/*
 * Converts a delimited-file input node into a file connection plus a delimited descriptor. The
 * descriptor is filled from the node's separator, escape and header parameters, and each one is
 * read only if it exists. The static collector is public so other components with the same
 * parameters can reuse it. The connection type depends on the node's component name, and the path
 * parameter name is fixed at construction.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.BulkExecConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tFileInputDelimited extends GenericFileReader {

	/**
	 * Name of the node parameter that holds the file path; it is handed to whichever connection
	 * getConnectionProperties builds.
	 */
	private String filePropertyName = "";

	public tFileInputDelimited() {
		// The default reads the path from FILENAME; callers whose path lives under another
		// parameter use the one-argument constructor.
		this("FILENAME");
	}

	public tFileInputDelimited(String filePropertyName) {
		this.filePropertyName = filePropertyName;
	}

	/**
	 * Inspect the parameters to collect delimiter information
	 * @param talendComponent : WrapperINode representing the Talend component
     * @return : The delimited flat file descriptor
     */
	public static MIRDelimitedFileDescriptor CollectDemilitedFileDescriptor(INodeType talendComponent) {
		MIRDelimitedFileDescriptor fileTypeDesc = new MIRDelimitedFileDescriptor();
		//Set Decimal and field delimiter
		if (talendComponent.isParameterExists("FIELDSEPARATOR"))
			fileTypeDesc.setDelimiter(talendComponent.getParameter("FIELDSEPARATOR").getValue());
		if (talendComponent.isParameterExists("ADVANCED_SEPARATOR")) {
			// A decimal separator is recorded only when ADVANCED_SEPARATOR is true and
			// DECIMAL_SEPARATOR exists, so a node with the flag off keeps the descriptor default.
			if (talendComponent.getParameter("ADVANCED_SEPARATOR").asBool() && talendComponent.isParameterExists("DECIMAL_SEPARATOR"))
				fileTypeDesc.setDecimalSeparator(talendComponent.getParameter("DECIMAL_SEPARATOR").getValue());
		}
		//Read CSV option
		if (talendComponent.isParameterExists("CSV_OPTION")) {
			// The escape character is taken only when CSV_OPTION is on; plain delimited mode
			// ignores ESCAPE_CHAR.
			if ((talendComponent.getParameter("CSV_OPTION").asBool()) && (talendComponent.isParameterExists("ESCAPE_CHAR")))
				fileTypeDesc.setEscapeCharacter(talendComponent.getParameter("ESCAPE_CHAR").getValue());
		}
		//Header option
		if (talendComponent.isParameterExists("HEADER") && talendComponent.getParameter("HEADER").isInteger()) {
			// An integer HEADER gives the skip count directly, e.g. "2" skips two rows. A missing
			// or non-integer HEADER falls to the INCLUDEHEADER branch, where the parameter's
			// presence alone, not its value, skips one row.
			fileTypeDesc.setFirstRowsToSkip(talendComponent.getParameter("HEADER").asInteger());
		} else if (talendComponent.isParameterExists("INCLUDEHEADER")) {
			fileTypeDesc.setFirstRowsToSkip(1);
		}

		return fileTypeDesc;
	}

	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
		// Greenplum load and any component whose lower-cased name contains "bulkexec" (e.g.
		// tMysqlBulkExec) get a bulk-exec connection built from this reader. All other components
		// get a plain file connection built from the converter.
		if (node.getComponentName().equalsIgnoreCase("tGreenplumGPLoad")
						|| node.getComponentName().toLowerCase().contains("bulkexec")) {
			return new BulkExecConnection(this, filePropertyName);
		}
		else {
			return new FileConnection(converter, filePropertyName);
		}
	}

	@Override
	protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
		return CollectDemilitedFileDescriptor(node);
	}
}
