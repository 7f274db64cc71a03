/*
 * Describes a delimited file written to HDFS. The delimiter comes from FIELDSEPARATOR, and a
 * decimal separator is added only when advanced separators are enabled. Unlike the input side, no
 * header rows are recorded. The target path is the base HDFS path joined with "/" and the FILENAME
 * expression.
 */
package MITI.bridges.Talend.Import.files.hdfs;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.files.GenericFileWriter;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tHDFSOutput extends GenericFileWriter {

	@Override
	protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
		MIRDelimitedFileDescriptor fd = new MIRDelimitedFileDescriptor();
		INodeParameter fieldSeparatorParam = node.getParameter("FIELDSEPARATOR");
		String fieldSeparator = fieldSeparatorParam.getValue();
		fd.setDelimiter(fieldSeparator);
		// Both the existence check and the true value are required before DECIMAL_SEPARATOR is
		// read.
		if (node.isParameterExists("ADVANCED_SEPARATOR") && node.getParameter("ADVANCED_SEPARATOR").asBool()) {
			INodeParameter param = node.getParameter("DECIMAL_SEPARATOR");
			String decimalSeparator = param.getValue();
			fd.setDecimalSeparator(decimalSeparator);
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
				// For example, a base path P and a FILENAME of "out.csv" give P + "/" + "out.csv".
				String path = super.getPathInfoInternal();
				path += " + \"/\"";
				path += " + " + _node.getParameter("FILENAME").getValue();
				return path;
			}
		};
	}
}
