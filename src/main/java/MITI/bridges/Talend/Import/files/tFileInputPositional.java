/*
 * Converts a fixed-width input node. After the base conversion builds the connection data set, the
 * comma-separated PATTERN widths are turned into a starting character position for each field. The
 * descriptor records the decimal separator and the header rows to skip. The two static helpers are
 * public, so other converters can reuse the width parsing and position setting.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;

import java.util.ArrayList;
import java.util.List;

public class tFileInputPositional extends GenericFileReader {

	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
		return new FileConnection(converter);
	}

	@Override
	protected void internalConvert(MIRTransformation transformation, INodeType node, MIRDiModel diModel) {
		// The base conversion must run first; it creates the connection data sets that the next
		// line reads, and only the first set gets positions.
		super.internalConvert(transformation, node, diModel);
		MIRConnectionDataSet fileSet = (MIRConnectionDataSet) ((MIRReaderTransformation)transformation).getConnectionDataSets().first();
		String pattern = getNode().getParameter("PATTERN").getValue();
		//Pattern = 9,4,4,4 --> interpret the file as 4 columns: the first one taking the first 9 characters: 1234567890, the second one taking characters 10 to 13: 1234, ...
		pattern = contextProcessor.parseContextEntries(getNode(), pattern);
		setFeaturePositions(fileSet, pattern);
	}

	/**
	 * Widths become cumulative start positions starting at 1. Pattern "9,4,4,4" gives widths
	 * [9,4,4,4] and starts [1,10,14,18,22]. Fields are taken in their current position order, and
	 * the i-th field gets the i-th start. With more fields than starts, a warning is logged and
	 * the extra fields keep their old positions.
	 */
	public static void setFeaturePositions(MIRConnectionDataSet fileSet, String pattern)
	{
		List<Integer> tabPositions = getPattern(pattern);
		List<Integer> tabs = new ArrayList<Integer>();
		tabs.add(1);
		for (int i = 0; i < tabPositions.size(); i++)
		{
			int newPos = tabs.get(i) + tabPositions.get(i);
			tabs.add(newPos);
		}
		List<MIRFeature> fields = new ArrayList<MIRFeature>(fileSet.getFeatureByPosition());
		if (fields.size() > tabs.size())
		{
			MBI_TALEND.WARNING_POSITIONAL_PATTERN_INVALID.log();
		}
		for (int i = 0; i < fields.size() && i < tabs.size(); i++)
		{
			fields.get(i).setPosition((short)tabs.get(i).intValue());
		}
	}

	//Get pattern 9,4,4,4 into ArrayList<Integer>()[9,4,4,4] Explanation on pattern: 123456789 1234 1234 1234
	public static List<Integer> getPattern(String pattern)
	{
		List<Integer> pat = new ArrayList<>();
		// "*" entries are skipped, and non-integer entries are logged and dropped. Either way the
		// remaining widths shift left, e.g. "9,*,4" yields [9,4].
		String[] array = pattern.split(",");
		for (int i = 0; i < array.length; i++)
		{
			if (!array[i].equals("*"))
			{
				try
				{
					pat.add(Integer.parseInt(array[i]));
				} catch (NumberFormatException ex) {
					MBI_TALEND.WARN_PATTERN_CONTAINS_NON_INT_VALUE.log(array[i], "");
				}
			}
		}
		return pat;
	}

	@Override
	protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
		MIRFixedWidthFileDescriptor fileTypeDesc  = new MIRFixedWidthFileDescriptor();

		// The decimal separator is set only when ADVANCED_SEPARATOR is true.
		if (node.getParameter("ADVANCED_SEPARATOR").asBool())
		{
			fileTypeDesc.setDecimalSeparator(node.getParameter("DECIMAL_SEPARATOR").getValue());
		}

		//Header option
		if (node.isParameterExists("HEADER")) {
			fileTypeDesc.setFirstRowsToSkip(node.getParameter("HEADER").asInteger());
		} else if (node.isParameterExists("INCLUDEHEADER")) {
			fileTypeDesc.setFirstRowsToSkip(1);
		}

		return fileTypeDesc;
	}

}
