/*
 * Fallback converter that builds a generic transformation with one output dataset per output
 * metadata and one input dataset per input metadata. When there is at least one input, it maps
 * every output dataset from all inputs, and each output column from the same-named columns of
 * every input.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.LoaderLog;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GenericComponent extends AbstractComponentConverter {

	@Override
	protected MIRGenericTransformation createMirTransformation(INodeType node) {
		return new MIRGenericTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation t, INodeType node, MIRDiModel model) {
		MIRGenericTransformation tt = (MIRGenericTransformation) t;

		// Records the component name in the loader log before any datasets are built.
		LoaderLog.getInstance().LogComponent(node.getComponentName());

		List<IMetadata> outputList = node.getOutputMetadataList();
		for (int i = 0; i < outputList.size(); i++) {
			IMetadata e = outputList.get(i);
			MIRTransformationDataSet ds = convertToDataSet(model, false, new MIRTransformationDataSet(), e, node);
			
			if (ds != null) {
				tt.addOutputTransformationDataSetUniqueName(ds);
			}
		}

		List<IMetadata> inputList = node.getInputMetadataList();
		List<MIRTransformationDataSet> inputDataSets = new ArrayList<>();

		for (int i = 0; i < inputList.size(); i++) {
			IMetadata e = inputList.get(i);
			MIRTransformationDataSet ds = convertToDataSet(model, false, new MIRTransformationDataSet(), e, node);
			if (ds != null) {
				tt.addInputTransformationDataSetUniqueName(ds);
				inputDataSets.add(ds);
			}
		}

		// connect input with output,this is somewhat weak, we do it only because Generic unknown.
		if (tt.getInputTransformationDataSetCount() > 0) {
			// Reached only when at least one input dataset exists; with none, the outputs get no
			// mapping at all.
			Iterator<MIRTransformationDataSet> outputDS = tt.getOutputTransformationDataSetIterator();
			while (outputDS.hasNext()) {
				MIRTransformationDataSet ds = outputDS.next();
				// One classifier map per output dataset, named after the transformation, with
				// every input dataset as a source.
				MIRClassifierMap clsMap = new MIRClassifierMap();
				clsMap.setName(tt.getName());
				clsMap.addDestinationClassifier(ds);
				Iterator<MIRTransformationDataSet> inputDS = tt.getInputTransformationDataSetIterator();
				while (inputDS.hasNext() ) {
					clsMap.addSourceClassifier(inputDS.next());
				}

				Iterator<MIRFeature> features = ds.getFeatureIterator();

				while (features.hasNext()) {
					// Columns are matched by name only. An output column id takes input A's id as
					// its source if A has one, and a column found in no input still gets a feature
					// map with just its destination. The cast assumes the output datasets hold
					// transformation data attributes.
					MIRTransformationDataAttribute attr = (MIRTransformationDataAttribute) features.next();
					MIRFeatureMap featureMap = new MIRFeatureMap();
					featureMap.addDestinationFeature(attr);

					Iterator<MIRTransformationDataSet> inputDSFeatures = tt.getInputTransformationDataSetIterator();

					while (inputDSFeatures.hasNext()) {
						MIRFeature inputF = inputDSFeatures.next().getFeature(attr.getName());
						if (inputF != null) {
							featureMap.addSourceFeature(inputF);
						}
					}
					clsMap.addFeatureMap(featureMap);
				}

				tt.addClassifierMap(clsMap);
			}
		}
	}
}
