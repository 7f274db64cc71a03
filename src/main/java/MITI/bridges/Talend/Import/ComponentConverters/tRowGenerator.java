/*
 * Converts a row generator node into a generic transformation with one FLOW output dataset and no
 * inputs. The VALUES parameter is read as pairs of column name and expression. Each column found
 * in the dataset gets a feature map whose operation is that expression, added to the single
 * classifier map.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

/**
 * Import function for the tRowGenerator
 */
public class tRowGenerator extends AbstractComponentConverter
{

	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRGenericTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirDiModel)
	{

		MIRGenericTransformation mirTr = (MIRGenericTransformation) mirTransformation;
		MIRClassifierMap clMap = new MIRClassifierMap();
		// The map is registered before the dataset exists; the dataset is added as its destination
		// once it has been converted.
		mirTr.addClassifierMap(clMap);

		// Import outputs
		IMetadata meta = talendNode.getOutputMetadataType("FLOW");
		MIRTransformationDataSet dataSet = convertToDataSet(mirDiModel, false, new MIRTransformationDataSet(), meta, talendNode);
		mirTr.addOutputTransformationDataSetUniqueName(dataSet);

		clMap.addDestinationClassifier(dataSet);
		// Import mapping
		INodeParameter pVals = talendNode.getParameter("VALUES");
		List<INodeParameter> params = pVals.getValues();
		// Example: values [id, exprA, name, exprB] map id to exprA and name to exprB; pairs whose
		// column is not in the dataset are skipped.
		for (int i = 0; i < params.size(); i+=2)
		{
			INodeParameter param1 = params.get(i);
			INodeParameter param2 = params.get(i+1);
			String column = param1.getValue();
			String operation = param2.getValue();
			MIRFeature dataAttr = dataSet.getFeature(column);
			if (dataAttr != null)
			{
				MIRFeatureMap fm = new MIRFeatureMap();
				fm.addDestinationFeature(dataAttr);
				fm.setOperation(operation);
				clMap.addFeatureMap(fm);
			}

		}

	}

}
