/*
 * Converts an aggregate-row node into an aggregation transformation: a source dataset is built
 * from the node's input metadata and a target dataset from its FLOW output metadata, and both are
 * linked through one classifier map named after the transformation. processGroupBy then maps each
 * group-by column and records a GROUP BY condition on the target. processOperations then maps each
 * aggregate function onto its output column. Both helpers fetch the classifier map and datasets
 * back from the transformation, so internalConvert must register them first.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.List;

public class tAggregateRow extends AbstractComponentConverter
{
	@Override
	protected MIRTransformation createMirTransformation(INodeType nodeType)
	{
		return new MIRAggregationTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation iTransfo, INodeType nodeType, MIRDiModel model)
	{
		MIRAggregationTransformation aggregationTransformation = (MIRAggregationTransformation)iTransfo;

		// create Source Dataset
		IMetadata metadataIN = nodeType.getInputMetadata();
		MIRTransformationDataSet srcDs = convertToDataSet(model, false, new MIRTransformationDataSet(), metadataIN, nodeType);

		IMetadata metadataOut = nodeType.getOutputMetadataType("FLOW");
		MIRTransformationDataSet trgDs = convertToDataSet(model, false, new MIRTransformationDataSet(), metadataOut, nodeType);

		// create a Classifier map for the coupling
		MIRClassifierMap aggregationCM = new MIRClassifierMap();
		// The map takes the transformation's name because both helpers look it up again with
		// getClassifierMap(getName()).
		aggregationCM.setName(aggregationTransformation.getName());
		if (null != srcDs)
		{
			aggregationTransformation.addInputTransformationDataSet(srcDs);
			aggregationCM.addSourceClassifier(srcDs);
		}
		if (null != trgDs)
		{
			aggregationTransformation.addOutputTransformationDataSet(trgDs);
			aggregationCM.addDestinationClassifier(trgDs);
		}

		aggregationTransformation.addClassifierMap(aggregationCM);

		// Group-by handling must come first: the output column names it returns are how
		// processOperations decides which operations to skip with a warning.
		List<String> groupBys = processGroupBy(nodeType, aggregationTransformation);
		processOperations(nodeType, aggregationTransformation, groupBys);
	}


	private List<String> processGroupBy(INodeType nodeType, MIRAggregationTransformation aggregationTransformation)
	{
		MIRClassifierMap aggregationCM = aggregationTransformation.getClassifierMap(aggregationTransformation.getName());
		MIRTransformationDataSet srcDs = aggregationTransformation.getInputTransformationDataSet();
		MIRTransformationDataSet trgDs = aggregationTransformation.getOutputTransformationDataSet();

		List<String> groupBys = new ArrayList<String>();

		// Handle GROUPBYS
		StringBuffer gb = new StringBuffer();
		INodeParameter groupBysParam = nodeType.getParameter("GROUPBYS");
		// Entries come in pairs: the even index is the output column and the odd index is the
		// input column. Integer division drops an unpaired trailing entry, so 5 entries give 2
		// pairs.
		List<INodeParameter> groupBysFields = groupBysParam.getSubElementsByTagName("elementValue");
		for (int i = 0; i < groupBysFields.size() / 2; i++)
		{
			String value = groupBysFields.get( i *  2).getValue();
			groupBys.add(value);
			String inputValue = groupBysFields.get( ( i *  2) + 1).getValue();

			MIRFeature trgFeature = trgDs.getFeature(value); 
			MIRFeature srcFeature = srcDs.getFeature(inputValue); 
			// A map is made only when the output column exists in the target. The source side is
			// added only if the input column is found, so an unmatched input still yields a
			// destination-only map.
			if (null != trgFeature)
			{
				MIRFeatureMap fm = new MIRFeatureMap();
				fm.addDestinationFeature(trgFeature);
				if (null != srcFeature)
				{
					fm.addSourceFeature(srcFeature);
				}
				aggregationCM.addFeatureMap(fm);
			}

			// merge all groupBys in a String
			if (gb.length() > 0)
			{
				gb.append(", ");
			}
			// Builds a comma-separated list of bracketed input columns: with source "row1" and
			// inputs "a" and "b" the result is "[row1].[a], [row1].[b]".
			gb.append("[").append(srcDs.getName()).append("].[").append(groupBysFields.get((i * 2) + 1).getValue()).append("]");
		}

		// Add "group by" as operation in the output dataset
		MIRCondition groupByCondition = new MIRCondition();
		groupByCondition.setName("GROUP BY CONDITION");

		MIRFeatureMap fm = new MIRFeatureMap();
		fm.addDestinationFeature(groupByCondition);
		// With no group-by pairs the condition and its map are built but never attached to the
		// dataset or any classifier map.
		if (gb.length() > 0)
		{
			String operation = "SELECT * GROUP BY " + gb.toString();

			//TODO: Localize
			MBI_TALEND.DBG.log(operation);

			fm.setOperation(operation);
			trgDs.addFeatureUniqueName(groupByCondition);
			// The condition's map goes on the map returned by getDestinationOfClassifierMap on the
			// target dataset rather than directly on aggregationCM.
			trgDs.getDestinationOfClassifierMap().addFeatureMap(fm);
		}
		return groupBys;
	}

	private void processOperations(INodeType nodeType, MIRAggregationTransformation aggregationTransformation,
		List<String> groupBys)
	{
		MIRClassifierMap aggregationCM = aggregationTransformation.getClassifierMap(aggregationTransformation.getName());
		MIRTransformationDataSet srcDs = aggregationTransformation.getInputTransformationDataSet();
		MIRTransformationDataSet trgDs = aggregationTransformation.getOutputTransformationDataSet();
		INodeParameter operationsParam = nodeType.getParameter("OPERATIONS");
		List<INodeParameter> operationsValues = operationsParam.getSubElementsByTagName("elementValue");

		// Entries come in groups of four: output column, function, input column, and a fourth
		// value that is not read here. An incomplete trailing group is ignored.
		for (int i = 0; i < operationsValues.size() / 4; i++)
		{
			INodeParameter destCol = operationsValues.get(i * 4);
			INodeParameter function = operationsValues.get((i * 4) + + 1);
			INodeParameter srcCol = operationsValues.get((i * 4) + 2);

			MIRFeature trgFeature = trgDs.getFeature(destCol.getValue());
			// The group-by test runs before the existence test: a group-by column already got its
			// map in processGroupBy, so an operation targeting it only logs a warning.
			if (groupBys.contains(destCol.getValue()))
			{
				// Display a warning
				MBI_TALEND.WARN_AGGREGATE_OPERATION_ON_GROUP_BY.log(destCol.getValue(),aggregationTransformation.getName());
			}
			else if (null != trgFeature)
			{
				MIRFeatureMap fm = new MIRFeatureMap();
				fm.addDestinationFeature(trgFeature);
				// For example, function "sum", source "row1" and input "amount" give
				// "sum(row1.amount)", with dots and no brackets, unlike the group-by string.
				fm.setOperation(function.getValue() + "(" + srcDs.getName() + "." +	srcCol.getValue() + ")");
				aggregationCM.addFeatureMap(fm);
			}
		}
	}
}
