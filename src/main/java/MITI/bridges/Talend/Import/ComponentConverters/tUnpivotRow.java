/*
 * Converts an unpivot component into a generic transformation with one input, the "FLOW" output
 * and a single classifier map. Each ROW_KEYS column present on both sides is mapped one to one by
 * name. Every output column left unmapped then takes all non-key input columns as its sources. The
 * key pass must run first because its maps both mark the outputs to skip and fill the set of
 * inputs to exclude.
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

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * Converter for tUnpivotRow.
 */

public class tUnpivotRow extends AbstractComponentConverter {

	@Override
	protected MIRTransformation createMirTransformation(INodeType nodeType) {
		return new MIRGenericTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation,
			INodeType nodeType, MIRDiModel mirModel) {
		MIRGenericTransformation genericTransformation = (MIRGenericTransformation) mirTransformation;
		INodeParameter rowKeysParam = nodeType.getParameter("ROW_KEYS");
		// Each elementValue holds one key column name.
		List<INodeParameter> rowKeys = rowKeysParam
				.getSubElementsByTagName("elementValue");

		IMetadata inputMetadata = nodeType.getInputMetadata();
		IMetadata outputMetadata = nodeType.getOutputMetadataType("FLOW");

		MIRTransformationDataSet inputDataSet = convertToDataSet(
				mirModel, false, new MIRTransformationDataSet(), inputMetadata,
				nodeType);
		MIRTransformationDataSet outputDataSet = convertToDataSet(
				mirModel, false, new MIRTransformationDataSet(), outputMetadata,
				nodeType);

		genericTransformation.addInputTransformationDataSet(inputDataSet);
		genericTransformation.addOutputTransformationDataSet(outputDataSet);

		MIRClassifierMap mapping = new MIRClassifierMap();
		genericTransformation.addClassifierMap(mapping);
		mapping.addSourceClassifier(inputDataSet);
		mapping.addDestinationClassifier(outputDataSet);

		Set<MIRFeature> mappedInputFeatures = new HashSet<MIRFeature>();
		
		for (INodeParameter keyParam : rowKeys) {
			String featureName = keyParam.getValue();

			MIRFeature sourceFeature = inputDataSet.getFeature(featureName);
			MIRFeature destinationFeature = outputDataSet
					.getFeature(featureName);
			// A key missing from either side gets no map and is not excluded from the other
			// outputs' sources.
			if(sourceFeature == null || destinationFeature == null){
				continue;
			}
			
			MIRFeatureMap featureMapping = new MIRFeatureMap();
			featureMapping.addSourceFeature(sourceFeature);
			featureMapping.addDestinationFeature(destinationFeature);
			mapping.addFeatureMap(featureMapping);
			// Remembers the key inputs so the second pass leaves them out.
			mappedInputFeatures.add(sourceFeature);
		}

		//Map every other output column from all non-key input columns
		Iterator<MIRFeature> featureIterator = ((SortedSet<MIRFeature>) (SortedSet) outputDataSet
				.getFeatures()).iterator();
		// The features are read through an unchecked cast to a sorted set, so iteration follows
		// that set's ordering.
		while(featureIterator.hasNext()){
			MIRFeature feature = featureIterator.next();
			// Outputs already mapped as keys are skipped. For input {id, q1, q2}, key id and
			// output {id, quarter, value}, both quarter and value get q1 and q2 as sources.
			if(feature.getDestinationOfFeatureMap() == null){
				MIRFeatureMap featureMapping = new MIRFeatureMap();
				mapping.addFeatureMap(featureMapping);
				featureMapping.addDestinationFeature(feature);
				
				for (MIRFeature inputFeature : (SortedSet<MIRFeature>) (SortedSet) inputDataSet
						.getFeatures()) {
					// Every non-key input is added, including inputs with no counterpart in the
					// output.
					if (!(mappedInputFeatures.contains(inputFeature))) {
						featureMapping.addSourceFeature(inputFeature);
					}
				}
			}
		}
	}
}
