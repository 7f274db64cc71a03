/*
 * Describes a delimited file read from HDFS. The flat-file descriptor takes its delimiter from
 * FIELDSEPARATOR, an optional decimal separator, and a count of leading rows to skip. The
 * connection path is the base HDFS path followed by "/" and the FILENAME expression.
 */
package MITI.bridges.Talend.Import.files.hdfs;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.files.GenericFileReader;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tHDFSInput extends GenericFileReader {
	@Override
	protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
		MIRDelimitedFileDescriptor fd = new MIRDelimitedFileDescriptor();
		INodeParameter fieldSeparatorParam = node.getParameter("FIELDSEPARATOR");
		String fieldSeparator = fieldSeparatorParam.getValue();
		fd.setDelimiter(fieldSeparator);

		// The decimal separator is set only when ADVANCED_SEPARATOR exists and is true.
		if (node.isParameterExists("ADVANCED_SEPARATOR") && node.getParameter("ADVANCED_SEPARATOR").asBool()) {
			INodeParameter param = node.getParameter("DECIMAL_SEPARATOR");
			String decimalSeparator = param.getValue();
			fd.setDecimalSeparator(decimalSeparator);
		}
		// HEADER gives the number of rows to skip. If it is absent, the mere presence of
		// INCLUDEHEADER skips one row, whatever its value.
		if (node.isParameterExists("HEADER")) {
			fd.setFirstRowsToSkip(node.getParameter("HEADER").asInteger());
		} else {
			if (node.isParameterExists("INCLUDEHEADER")) {
				fd.setFirstRowsToSkip(1);
			}
		}

		return fd;
	}

	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter componentConverter, INodeType node)
	{
		return new HDFSConnectionEx(this) {
			@Override
			public String getPathInfoInternal()
			{
				// For example, a base path P and a FILENAME of "f.csv" give P + "/" + "f.csv".
				String path = super.getPathInfoInternal();
				path += " + \"/\"";
				path += " + " + _node.getParameter("FILENAME").getValue();
				return path;
			}
		};
	}
}
