/*
 * Converts a record-set parsing node into a generic transformation with one input dataset and one
 * FLOW output dataset, joined by a single classifier map. RECORDSET_FIELD names the input column
 * holding the record. ATTRIBUTE_TABLE lists pairs of output column and xpath: an empty xpath maps
 * the same-named input column, and a non-empty one maps the record column and stores the path on
 * the output column. Afterwards each output column also gets a separate feature map from a
 * same-named input column where one exists.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;
import java.util.SortedSet;

public class tParseRecordSet extends AbstractComponentConverter
{

	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRGenericTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirDiModel)
	{
		MIRGenericTransformation genericTransformation = (MIRGenericTransformation) mirTransformation;

		IMetadata inputMeta = talendNode.getInputMetadata();

		IMetadata outputMeta = talendNode.getOutputMetadataType("FLOW");
		
		MIRTransformationDataSet in = convertToDataSet(mirDiModel, false, new MIRTransformationDataSet(), inputMeta, talendNode);
		genericTransformation.addInputTransformationDataSet(in);
		
		MIRTransformationDataSet out = convertToDataSet(mirDiModel, false, new MIRTransformationDataSet(), outputMeta, talendNode);
		genericTransformation.addOutputTransformationDataSet(out);
		

		MIRClassifierMap classifierMap = new MIRClassifierMap();
		classifierMap.setName(genericTransformation.getName());
		genericTransformation.addClassifierMap(classifierMap);
		classifierMap.addSourceClassifier(in);
		classifierMap.addDestinationClassifier(out);
		
		MIRFeature record;
		String recordField = talendNode.getParameter("RECORDSET_FIELD").getValue();
		// When the record column cannot be found, the attribute table is skipped and only the
		// name-based maps below are built.
		record = getFeature(in, recordField);
		
		if (record != null)
		{
			INodeParameter node = talendNode.getParameter("ATTRIBUTE_TABLE");
			List<INodeParameter> elements = node.getSubElementsByTagName("elementValue");
			// Elements are read in pairs: the even index holds the output column name and the next
			// one the quoted xpath. If the xpath resolves to book/title, the path stored is
			// "/book/title" and the source is the record column.
			for (int i = 0; i < elements.size(); i+=2)
			{
				MIRFeature sourceFeature = null;
				MIRFeature destinationFeature;
				
				INodeParameter srcNodeParam = elements.get(i);
				String srcNodeName = srcNodeParam.getValue();
				destinationFeature = out.getFeature(srcNodeName);

				INodeParameter dstNodeParam = elements.get(i+1); 
				String xpath = contextProcessor.removeQuotes(talendNode, dstNodeParam.getValue());
				
				
				if (xpath.isEmpty())
				{
					sourceFeature = in.getFeature(srcNodeName);
				}
				else
				{
					sourceFeature = record;
					TalendHierarchicalProcessor.setHierarchicalUDP(sourceFeature, destinationFeature, "/" + xpath, mirDiModel);
				}
				if (sourceFeature != null && destinationFeature != null)
				{
					// Reuses the output column's existing feature map, so several pairs targeting
					// the same column add sources to one map without duplicates.
					MIRFeatureMap fm = destinationFeature.getDestinationOfFeatureMap();
					if (fm == null)
					{
						fm = new MIRFeatureMap();
						fm.addDestinationFeature(destinationFeature);
						classifierMap.addFeatureMap(fm);
					}
					if (!fm.containsSourceFeature(sourceFeature))
					{
						fm.addSourceFeature(sourceFeature);
					}
				}
			}
		}
		// Adds a new feature map for every output column, including those already mapped above.
		// The source is set only when a same-named input column is found, so unmatched columns get
		// a map with a destination only.
		for (MIRFeature destField : (SortedSet<MIRFeature>) (SortedSet) out.getFeatures())
		{
			// build simple dest feature map
			MIRFeatureMap dstfm = new MIRFeatureMap();
			dstfm.addDestinationFeature(destField);
			MIRFeature sourceFeature = getFeature(in, destField.getName());
			if (sourceFeature != null)
			{
				dstfm.addSourceFeature(sourceFeature);
			}
			classifierMap.addFeatureMap(dstfm);
		}
	}

	
	/**
	 * Tries an exact name lookup first, then TalendHelper.getFeatureByName, and returns null when
	 * both miss.
	 */
	private MIRFeature getFeature(MIRClassifier classifier, String name)
	{
		MIRFeature recField = classifier.getFeature(name);
		if (recField==null)
		{
			recField = TalendHelper.getFeatureByName(name, classifier);
		}
		return recField;
	}
	
}
