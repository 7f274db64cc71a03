/*
 * Converts a unite component into a union transformation. Each input metadata entry becomes an
 * input data set, and the "FLOW" output becomes the destination. Every output column is mapped
 * from the same-named column of each input that has one. For example, output "id" with inputs A
 * having "id" and B lacking it gets only A.id as a source.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class tUnite extends AbstractComponentConverter{

	@Override
	protected MIRTransformation createMirTransformation(INodeType iNodeType) {
		return new MIRUnionTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformationObject,
			INodeType nodeType, MIRDiModel mirModel) {
		MIRUnionTransformation uniteTrafo = (MIRUnionTransformation) mirTransformationObject;
		MIRClassifierMap classifier = new MIRClassifierMap();
		classifier.setName(uniteTrafo.getName());
		
		List<IMetadata> metadataTypes = nodeType.getInputMetadataList();
		// Keeps only the inputs that converted, so the name matching below skips nulls.
		List<MIRTransformationDataSet> inputDs = new ArrayList<MIRTransformationDataSet>();
		for (int i = 0; i < metadataTypes.size(); i++) {
	        IMetadata inMetadata = metadataTypes.get(i);
	        MIRTransformationDataSet tDataSet = convertToDataSet(mirModel,false, new MIRTransformationDataSet(), inMetadata, nodeType);
	        if (tDataSet != null) {
	        	uniteTrafo.addInputTransformationDataSetUniqueName(tDataSet);
                classifier.addSourceClassifier(tDataSet);
                inputDs.add(tDataSet);
	        }
		}
		
		IMetadata metaData = nodeType.getOutputMetadataType("FLOW");
		MIRTransformationDataSet tDataSet = convertToDataSet(mirModel, false, new MIRTransformationDataSet(), metaData, nodeType);
		// With no output there are no feature maps, but the classifier map is still added at the
		// end.
		if (tDataSet != null) {
			uniteTrafo.addOutputTransformationDataSet(tDataSet);
			classifier.addDestinationClassifier(tDataSet);

			Iterator<MIRFeature> destFeatures = tDataSet.getFeatureIterator();
			while(destFeatures.hasNext()){
				MIRTransformationDataAttribute destFeature = (MIRTransformationDataAttribute) destFeatures.next();
				MIRFeatureMap featureMap = new MIRFeatureMap();
				featureMap.addDestinationFeature(destFeature);
				for(int i = 0; i < inputDs.size(); i++){
					MIRTransformationDataSet inputDataSet = inputDs.get(i);
					// Matching is by exact feature name. An output column with no matching input
					// still gets a feature map with no sources.
					MIRFeature sourceFeature = inputDataSet.getFeature(destFeature.getName());
					if(sourceFeature != null){
						featureMap.addSourceFeature(sourceFeature);
					}
				}
				classifier.addFeatureMap(featureMap);
			}
		}
		
		uniteTrafo.addClassifierMap(classifier);
	}
}
