/*
 * Converts a flow-to-iterate node into a generic transformation whose input and output data sets
 * are both built from the node's input metadata. The output is renamed "Iterate", and the two are
 * linked by the classifier map from the helper.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class tFlowToIterate extends AbstractComponentConverter
{

	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRGenericTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirModel)
	{
		MIRGenericTransformation tr = (MIRGenericTransformation) mirTransformation;

		IMetadata inputMeta = talendNode.getInputMetadata();
		MIRTransformationDataSet in = convertToDataSet(mirModel, false, new MIRTransformationDataSet(), inputMeta, talendNode);
		tr.addInputTransformationDataSet(in);

		// The output is converted again from the input metadata rather than reusing the input data
		// set, so it is a second data set with the same columns.
		MIRTransformationDataSet out = convertToDataSet(mirModel, false, new MIRTransformationDataSet(), inputMeta, talendNode);
		tr.addOutputTransformationDataSet(out);
		out.setName("Iterate");

		MIRClassifierMap map = TalendHelper.connectDataset(in, out, null);
		tr.addClassifierMap(map);

	}
}
