/*
 * Two independent static clean-up passes over a model. processMDMOutput finds writer
 * transformations with native type "tMDMOutput" and deletes each input attribute that no feature
 * map feeds, together with its outgoing maps and the features they feed.
 * removeEmptyConnectionDataSets removes connection data sets that have neither a name nor features
 * from connected transformations.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.util.ObjectCollector;

import java.util.HashSet;
import java.util.Set;

public class MDMPostProcessor {

	/**
	 * Remove Input attributes that are not connected
	 */
	public static void processMDMOutput(MIRDiModel diModel) {
		ObjectCollector objectCollector = new ObjectCollector(new short[] {260});

		@SuppressWarnings("unchecked")
		Set<MIRWriterTransformation> transformations = (Set<MIRWriterTransformation>) (Set) objectCollector.collect(diModel);
		for(MIRWriterTransformation transformation : transformations) {
			if(transformation.getNativeType().equals("tMDMOutput")) {
				// Copied into a new set so deleting features does not change the collection being
				// iterated.
				Set<MIRFeature> attributes = new HashSet<>();
				attributes.addAll(transformation.getInputTransformationDataSet().getFeatures());
				for(MIRFeature feature : attributes) {
					// An attribute with no incoming map counts as unconnected.
					if (feature.getDestinationOfFeatureMap() == null) {
						// Copied for the same reason, since deleting each map changes the
						// feature's own map set.
						Set<MIRFeatureMap> maps = new HashSet<>();
						maps.addAll(feature.getSourceOfFeatureMaps());
						for (MIRFeatureMap fmap : maps) {
							MIRFeature destination = fmap.getDestinationFeature();
							if(destination != null)
								destination.delete();
							fmap.delete();
						}
						feature.delete();
					}
				}
			}
		}		
	}
	
	public static void removeEmptyConnectionDataSets(MIRDiModel diModel) {
		ObjectCollector objectCollector = new ObjectCollector(new short[] {220});

		@SuppressWarnings("unchecked")
		Set<MIRConnectedTransformation> transformations = (Set<MIRConnectedTransformation>) (Set) objectCollector.collect(diModel);
		for(MIRConnectedTransformation transformation : transformations) {
			Set<MIRConnectionDataSet> dataSets = new HashSet<>(transformation.getConnectionDataSets());
			for(MIRConnectionDataSet dataSet : dataSets) {					
				// Both conditions must hold; a named data set or one that has features is kept.
				if(dataSet.getName().isEmpty() && dataSet.getFeatureCount() == 0) {
					transformation.removeConnectionDataSet(dataSet);
					dataSet.recursiveDelete();
				}
			}
		}
	}
	
}
