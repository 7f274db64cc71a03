/*
 * Converts an extract-delimited-fields node into a generic connected transformation with a source
 * dataset from the input metadata and a target dataset from the FLOW output metadata, joined by
 * one classifier map. Every output column is mapped from the single input column named by the
 * FIELD parameter. Each output column is also given a hierarchical path of "/" plus its name, so
 * lineage shows each extracted field coming from that one delimited column.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class tExtractDelimitedFields extends AbstractComponentConverter
{
	@Override
	protected MIRTransformation createMirTransformation(INodeType nodeType)
	{
		return new MIRGenericConnectedTransformation();
	}	

	@Override
	protected void internalConvert(MIRTransformation iTransfo, INodeType nodeType, MIRDiModel model)
	{
		MIRGenericConnectedTransformation transfo = (MIRGenericConnectedTransformation)iTransfo;

		// create output Dataset
		IMetadata metadataOut = nodeType.getOutputMetadataType("FLOW");
		MIRTransformationDataSet trgDs = convertToDataSet(model, false, new MIRTransformationDataSet(), metadataOut, nodeType);
		transfo.addOutputTransformationDataSet(trgDs);

		// create Source Dataset
		IMetadata metadataIN = nodeType.getInputMetadata();
		MIRTransformationDataSet srcDs = convertToDataSet(model, false, new MIRTransformationDataSet(), metadataIN, nodeType);
		transfo.addInputTransformationDataSet(srcDs);

		String field = nodeType.getParameter("FIELD").getValue();
		// This one feature is the source of every feature map below. With FIELD "line" and outputs
		// "a" and "b", the maps are line to a and line to b, with paths "/a" and "/b".
		MIRFeature srcFTR = srcDs.getFeature(field);

		// create a Classifier map for the coupling
		MIRClassifierMap mapper = new MIRClassifierMap();

		transfo.addClassifierMap(mapper);
		mapper.addSourceClassifier(srcDs);
		mapper.addDestinationClassifier(trgDs);

		// create feature maps
		for(MIRFeature feature : trgDs.getFeatures())
		{
			MIRFeatureMap map = new MIRFeatureMap();
			map.addSourceFeature(srcFTR);
			map.addDestinationFeature(feature);
			mapper.addFeatureMap(map);

			// hierarchy
			TalendHierarchicalProcessor.setHierarchicalUDP(srcFTR, feature, "/" + feature.getName(), model);
		}

	}
}
