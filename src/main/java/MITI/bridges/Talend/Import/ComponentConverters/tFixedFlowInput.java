/*
 * Converts a fixed-rows source node into a reader transformation that has no input and one output
 * data set built from the node's FLOW metadata.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class tFixedFlowInput extends AbstractComponentConverter
{
	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRReaderTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirModel)
	{
		MIRReaderTransformation tran = (MIRReaderTransformation) mirTransformation;
		IMetadata outputMeta = talendNode.getOutputMetadataType("FLOW");
		// When conversion returns null, the reader is left without any output data set.
		MIRTransformationDataSet mirOutput = convertToDataSet(mirModel, true, new MIRTransformationDataSet(), outputMeta, talendNode);
		if (mirOutput != null)
		{
			tran.addOutputTransformationDataSet(mirOutput);
		}

	}
}
