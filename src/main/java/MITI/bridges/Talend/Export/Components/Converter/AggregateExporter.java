/*
 * Exports an aggregation transformation as a tAggregateRow node: input data sets become mapper
 * input tables, output data sets become metadata and mapper output tables, and then group-by pairs
 * and aggregate operations are written as the GROUPBYS and OPERATIONS parameter tables. Group-by
 * inputs are the sources of the output feature named "GROUP BY CONDITION". An output column counts
 * as grouped when one of its sources is among them. Operations are written only when that group-by
 * set exists.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.expression.functions.MIRFunctionMapping;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;

public class AggregateExporter extends AbstractComponentExporter
{
	public AggregateExporter()
	{
		super("tAggregateRow");
	}
	
	@Override
	protected void internalConvert(MIRTransformation aSrcTransformation)
	{
		// The cast fails with a ClassCastException if any other transformation type is passed in.
		MIRAggregationTransformation aggregateSrc = (MIRAggregationTransformation) aSrcTransformation;
		
		for(MIRTransformationDataSet dataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) aggregateSrc.getInputTransformationDataSets())
		{
			addInputTable(dataSet);
		}
		
		Map<MIRClassifier,String> connectorNameMap = new HashMap<MIRClassifier,  String>();
		for(MIRTransformationDataSet dataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) aggregateSrc.getInputTransformationDataSets())
		{
			connectorNameMap.put(dataSet, dataSet.getName());
		}


		for(MIRTransformationDataSet dataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) aggregateSrc.getOutputTransformationDataSets())
		{
			// With no name given, the metadata takes the node id as its name and is registered in
			// the transformation metadata map under this data set.
			createMetadataFromDataSet(dataSet);
			addOutputTable(dataSet);
		}

		SortedSet <MIRFeature> groupbyInputSources = null; // features that are upstream origins of group by fields

		// 1. Fill group by

		MIRTransformationDataSet outputSet = aggregateSrc.getOutputTransformationDataSet();
		MIRFeature groupByFeature = outputSet.getFeature ( "GROUP BY CONDITION");

		if ( groupByFeature != null) {
			MIRFeatureMap featureMap = groupByFeature.getDestinationOfFeatureMap ();
			if (featureMap != null) {
				groupbyInputSources = featureMap.getSourceFeatures ();
			}
		}

		if ( groupbyInputSources != null) {

			SortedSet <MIRFeature> groupOutFeatures = outputSet.getFeatures ();
			for ( MIRFeature feature : groupOutFeatures ) {

				// Conditions, including the group-by condition feature itself, are never emitted
				// as group-by columns.
				if ( feature instanceof MIRCondition) continue;
				MIRFeatureMap map = feature.getDestinationOfFeatureMap ();

				if ( map != null) {
					SortedSet<MIRFeature> sources = map.getSourceFeatures ();

					for (MIRFeature src : sources ) {
						// Each matching source adds one INPUT_COLUMN/OUTPUT_COLUMN row, so a
						// column fed by two group-by sources yields two rows.
						if ( groupbyInputSources.contains (src)) {

							// Build properties group by
							nodeType.setParameterTable("GROUPBYS", "INPUT_COLUMN", src.getName());
							nodeType.setParameterTable("GROUPBYS", "OUTPUT_COLUMN", feature.getName ());
						}
					}
				}
			}
		}

		//2. Filling output data
		SortedSet<MIRFeature> featuresOut = aggregateSrc.getOutputTransformationDataSet().getFeatures();

		for (MIRFeature outputFeature : featuresOut) {

			if (outputFeature instanceof MIRTransformationDataAttribute) {
				MIRTransformationDataAttribute outputAttribute = (MIRTransformationDataAttribute) outputFeature;
				MIRFeatureMap map = outputAttribute.getDestinationOfFeatureMap();


					if (map != null) {


						final String opToolName = map.getOperation (); // pre-condition for aggregate operation


						// Without group-by sources no operations are written at all, even for
						// mapped features with an operation.
						if ( (opToolName != null && !opToolName.isEmpty() && groupbyInputSources != null)) {
							// aggregate operation
							String talendType = getAggregationFunctionName(map, map.getSourceFeatureCount());

							String sourceColumn = "";

							// With no sources the function still needs an input column, so the
							// first group-by source's name is used and a warning is logged.
							if (map.getSourceFeatureCount() == 0 && !groupbyInputSources.isEmpty ()) { // heuristics tactics
								// Try to find parameter to use for this operation

								sourceColumn = groupbyInputSources.first ().getName ();
								logWarn(String.format("There is no parameter for function '%s'  in original tool. Used '%s' field as parameter", talendType, sourceColumn));
							}
							// The last source outside the group-by set wins. For example, sources
							// {region, amount} with region grouped give INPUT_COLUMN "amount". Any
							// such source replaces the fallback name.
							for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) map.getSourceFeatures () ) {

								if ( ! groupbyInputSources.contains (feature) ) {
									sourceColumn =  feature.getName ();
								}
							}
							// A null name means the mapping's function is not recognised as an
							// aggregation, so the output column gets no operation row.
							if (talendType!=null) {
								nodeType.setParameterTable("OPERATIONS", "OUTPUT_COLUMN", outputFeature.getName());
								nodeType.setParameterTable("OPERATIONS", "FUNCTION", talendType);
								nodeType.setParameterTable("OPERATIONS", "INPUT_COLUMN", sourceColumn);
							}
						}
					}
				}
			}
		}


	private static MIRFunctionMapping  functionsMapping = new MIRFunctionMapping(0, 0);
	
	/**
	 * Reads only the first expression node of the first statement. It returns the lowercased name
	 * when the mapping accepts it as an aggregation for this parameter count, e.g. "SUM" with one
	 * source gives "sum".
	 */
	private static String getAggregationFunctionName(MIRFeatureMap aMap, int parameterCount) {
		String retval = null;

		MIRExpression expression = aMap.getExpression();

		if (expression != null) {
			MIRStatementNode statementNode = (MIRStatementNode)expression.getStatementNodes().first();
			if (statementNode != null) {
				MIRExpressionNode expressionNode = (MIRExpressionNode)statementNode.getExpressionNodes().first();
				if (expressionNode != null) {
					String funcName = expressionNode.getName();
					if (functionsMapping.isAggregation(funcName,parameterCount)) retval = funcName.toLowerCase(); 
				}
			}
		}
		return retval;
	}
}
