/*
 * Converts a survive-fields component into an aggregation transformation with the input, the
 * "FLOW" output and one classifier map named after the transformation. processGroupBy then adds a
 * group-by condition feature, maps each grouping pair directly and returns the grouping column
 * names. processOperations uses those names to skip aggregate operations on grouping columns,
 * logging a warning for them. It maps every other operation as a function call over an input
 * column. Both helpers find the classifier map by the transformation's name, so that name and the
 * call order are required.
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

public class tSurviveFields extends AbstractComponentConverter {

	@Override
	protected MIRTransformation createMirTransformation(INodeType nodeType) {
		return new MIRAggregationTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation,
			INodeType nodeType, MIRDiModel mirModel) {
		MIRAggregationTransformation aggregationTransformation = (MIRAggregationTransformation) mirTransformation;
		IMetadata iMetadata = nodeType.getInputMetadata();
		MIRTransformationDataSet inputDataSet = convertToDataSet(
				mirModel, false, new MIRTransformationDataSet(), iMetadata,
				nodeType);
		aggregationTransformation.addInputTransformationDataSet(inputDataSet);

		IMetadata outMetadata = nodeType.getOutputMetadataType("FLOW");
		MIRTransformationDataSet outputDataSet = convertToDataSet(
				mirModel, false, new MIRTransformationDataSet(), outMetadata,
				nodeType);
		aggregationTransformation.addOutputTransformationDataSet(outputDataSet);
		MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
		// Both helpers look the map up again by this name, so it must match the transformation's
		// name.
		mirClassifierMap.setName(aggregationTransformation.getName());
		mirClassifierMap.addSourceClassifier(inputDataSet);
		mirClassifierMap.addDestinationClassifier(outputDataSet);
		aggregationTransformation.addClassifierMap(mirClassifierMap);

		// Must run before processOperations, which needs the returned grouping names.
		List<String> alreadyMapped = processGroupBy(nodeType,
				aggregationTransformation);
		processOperations(nodeType, aggregationTransformation, alreadyMapped);
	}

	/**
	 * Processes group-by information
	 */
	private List<String> processGroupBy(INodeType nodeType,
			MIRAggregationTransformation aggregationTransformation) {
		// Gathers the group-by pairs and wires them into the map found under the transformation's
		// name.
		MIRClassifierMap mirClassifierMap = aggregationTransformation
				.getClassifierMap(aggregationTransformation.getName());
		MIRTransformationDataSet inputDataSet = aggregationTransformation
				.getInputTransformationDataSet();
		MIRTransformationDataSet outputDataSet = aggregationTransformation
				.getOutputTransformationDataSet();
		List<String> groupByColumns = new ArrayList<String>();
		INodeParameter groupBysParam = nodeType.getParameter("GROUPBYS");
		List<INodeParameter> groupByFeatures = groupBysParam
				.getSubElementsByTagName("elementValue");
		// The condition is added to the output as a feature, and each matched grouping source is
		// later attached to it as a control feature.
		MIRCondition condition = new MIRCondition();
		condition.setName("GROUP BY CONDITION");
		outputDataSet.addFeatureUniqueName(condition);
		MIRFeatureMap groupByFeatureMap = new MIRFeatureMap();
		groupByFeatureMap.addDestinationFeature(condition);
		mirClassifierMap.addFeatureMap(groupByFeatureMap);
		// GROUPBYS children come in pairs. The first value is looked up in the output set and the
		// second in the input set. The first value is recorded as a grouping column even when
		// either lookup fails.
		for (int i = 0; i < groupByFeatures.size(); i += 2) {

			INodeParameter inputColumn = groupByFeatures.get(i);
			INodeParameter outputColumn = groupByFeatures.get(i + 1);
			groupByColumns.add(inputColumn.getValue());
			MIRFeature inputDataAttribute = (MIRFeature) outputDataSet
					.getFeature(inputColumn.getValue());
			MIRFeature outDataAttribute = (MIRFeature) inputDataSet
					.getFeature(outputColumn.getValue());
			// The direct map and the control link are added only when both columns exist.
			if (inputDataAttribute != null && outDataAttribute != null) {
				MIRFeatureMap mirFeatureMap = new MIRFeatureMap();
				mirFeatureMap.addDestinationFeature(inputDataAttribute);
				mirFeatureMap.addSourceFeature(outDataAttribute);
				mirClassifierMap.addFeatureMap(mirFeatureMap);
				groupByFeatureMap.addControlFeature(outDataAttribute);
			}
		}
		return groupByColumns;
	}

	/**
	 * Processes operations information
	 */
	private void processOperations(INodeType nodeType,
			MIRAggregationTransformation aggregationTransformation,
			List<String> groupByColumns) {
		MIRClassifierMap mirClassifierMap = aggregationTransformation
				.getClassifierMap(aggregationTransformation.getName());
		MIRTransformationDataSet inputDataSet = aggregationTransformation
				.getInputTransformationDataSet();
		// The whole input set is also marked as a control classifier of the map.
		mirClassifierMap.addControlClassifier(inputDataSet);
		MIRTransformationDataSet outputDataSet = aggregationTransformation
				.getOutputTransformationDataSet();
		INodeParameter operationsParam = nodeType.getParameter("OPERATIONS");
		List<INodeParameter> subParams = operationsParam
				.getSubElementsByTagName("elementValue");
		// OPERATIONS children come in groups of five: output column, function, input column and
		// two values not read here.
		for (int i = 0; i < subParams.size(); i += 5) {

			INodeParameter outputColumn = subParams.get(i);
			INodeParameter function = subParams.get(i + 1);
			INodeParameter inputColumn = subParams.get(i + 2);
			MIRFeature outDataAttribute = (MIRFeature) outputDataSet
					.getFeature(outputColumn.getValue());
			// An operation targeting a grouping column is logged and skipped. For example, with
			// "id" grouped, an operation on "id" produces only a warning.
			if (groupByColumns.contains(outputColumn.getValue())) {
				MBI_TALEND.WARN_AGGREGATE_OPERATION_ON_GROUP_BY.log(new Object[] {outputColumn.getValue(), aggregationTransformation.getName()});
			} else if (outDataAttribute != null) {
				MIRFeatureMap mirFeatureMap = new MIRFeatureMap();
				mirFeatureMap.addDestinationFeature(outDataAttribute);
				// For function "sum", input set "row1" and column "amount", the operation becomes
				// "sum(row1.amount)". The input column itself is not looked up.
				mirFeatureMap.setOperation(function.getValue() + "("
						+ inputDataSet.getName() + "." + inputColumn.getValue()
						+ ")");
				mirClassifierMap.addFeatureMap(mirFeatureMap);
			}
		}
	}
}
