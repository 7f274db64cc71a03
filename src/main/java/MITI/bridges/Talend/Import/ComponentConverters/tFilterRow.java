/*
 * Converts a row-filter node into a filtering transformation whose input and FILTER output data
 * sets are joined by one classifier map. A separate REJECT map is added when an enabled node is
 * connected to the reject connector. Output columns get pass-through operations naming the input
 * data set, and reject columns are linked to input features of the same name. The node's
 * conditions are joined into one text expression, which becomes the operation of a synthetic
 * condition feature added to the output, so nothing is attached when the node has no output
 * metadata.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Iterator;
import java.util.List;

public class tFilterRow extends AbstractComponentConverter
{
	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRFilteringTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirModel)
	{
		MIRFilteringTransformation mirFiltering = (MIRFilteringTransformation) mirTransformation;
		IMetadata inputMeta = talendNode.getInputMetadata();
		IMetadata outputMeta = talendNode.getOutputMetadataType("FILTER");
		
		MIRTransformationDataSet mirInput = convertToDataSet(mirModel, false, new MIRTransformationDataSet(), inputMeta, talendNode);
		MIRTransformationDataSet mirOutput = convertToDataSet(mirModel, false, new MIRTransformationDataSet(), outputMeta, talendNode);
		MIRClassifierMap map = new MIRClassifierMap();
		map.setName(mirFiltering.getName());
		if (mirInput != null)
		{
			mirFiltering.addInputTransformationDataSet(mirInput);
			map.addSourceClassifier(mirInput);
		}
		if (mirOutput != null)
		{
			mirFiltering.addOutputTransformationDataSet(mirOutput);
			map.addDestinationClassifier(mirOutput);
		}
		
		// If several outgoing connections use the REJECT connector, the last one seen wins.
		INodeType rejectTalendNode = null;
		for (ConnectionTypeWrapper dc : talendNode.getOutputDataConnections())
		{
			if (dc.getConnectorName().equals("REJECT"))
			{
				rejectTalendNode = dc.getTargetNode();
			}
		}

		if (rejectTalendNode != null && rejectTalendNode.isEnabled())
		{
			IMetadata rejectMeta = talendNode.getOutputMetadataType("REJECT");
			MIRTransformationDataSet mirReject = convertToDataSet(mirModel, false, new MIRTransformationDataSet(), rejectMeta, talendNode);
			// The reject map needs the input as its source, so without an input data set no reject
			// output is recorded at all, even when a reject node is connected.
			if (mirReject != null && mirInput != null)
			{ // map the input columns to the reject columns of the same name
				MIRClassifierMap rejectMap = new MIRClassifierMap();
				rejectMap.setName("REJECT");
				rejectMap.addSourceClassifier(mirInput);
				mirFiltering.addErrorTransformationDataSet(mirReject);
				rejectMap.addDestinationClassifier(mirReject);
				Iterator<MIRFeature> it = mirReject.getFeatureIterator();
				while (it.hasNext())
				{
					MIRTransformationDataAttribute d = (MIRTransformationDataAttribute) it.next();
					// Reject columns with no input feature of the same name stay unmapped.
					MIRFeature s = mirInput.getFeature(d.getName());
					if (s != null)
					{
						MIRFeatureMap fm = new MIRFeatureMap();
						fm.addDestinationFeature(d);
						fm.addSourceFeature(s);
						rejectMap.addFeatureMap(fm);
					}
				}
				mirFiltering.addClassifierMap(rejectMap);
			}
		}
		
		if (mirOutput != null && mirInput != null)
		{ // + add a feature map to each output; if there is an input -
			// current component is not 1st
			Iterator<MIRFeature> it = mirOutput.getFeatureIterator();
			while (it.hasNext())
			{
				MIRTransformationDataAttribute d = (MIRTransformationDataAttribute) it.next();
				MIRFeatureMap fm = new MIRFeatureMap();
				fm.addDestinationFeature(d);
				// The operation is only text naming the input column, and no source feature is
				// attached; e.g. input "row1" and output column "id" give "row1.id".
				fm.setOperation(mirInput.getName() + "." + d.getName());
				map.addFeatureMap(fm);
			}
		}
		mirFiltering.addClassifierMap(map);
		// LOGICAL_OP - operator, CONDITIONS - list of conditions
		String operator = talendNode.getParameter("LOGICAL_OP").getValue(); //AND OR
		String filterOperationText = new String();
		List<INodeParameter> filters = talendNode.getParameter("CONDITIONS").getSubElementsByTagName("elementValue");
		// CONDITIONS elements are read in groups of four, the first giving the column, the third
		// the comparison and the fourth the value; elements left over beyond a multiple of four
		// are ignored. Example: input "row1", operator "&&", groups (age, >, 18) and (city, ==,
		// "x") give: row1.age > 18&&row1.city == "x".
		for (int f = 0; f < filters.size() / 4; f++)
		{ // 4 =
			// ElementRef | elementValue |
			// Condition | RHS_Value
			INodeParameter d = filters.get(f * 4);
			INodeParameter s = filters.get(f * 4 + 2);
			INodeParameter val = filters.get(f * 4 + 3);

			String source = "";

			// Without an input data set, each condition starts with a bare dot before the column
			// name.
			if (mirInput != null)
				source = mirInput.getName();
			filterOperationText += (filterOperationText.isEmpty() ? "" : operator) + source + "." + d.getValue() + " " + s.getValue() + " " + val.getValue();
		}

		MIRCondition mirCondition = new MIRCondition();
		mirCondition.setName("FILTER CONDITION");

		// The condition is carried as a feature map whose destination is the condition feature and
		// whose operation is the combined text.
		MIRFeatureMap mirFMCond = new MIRFeatureMap();
		mirFMCond.addDestinationFeature(mirCondition);
		mirFMCond.setOperation(filterOperationText);

		if (mirOutput != null)
		{
			mirOutput.addFeatureUniqueName(mirCondition);
			// Attaches to the classifier map that has the output as its destination, set up
			// earlier when the output was added to the main map.
			mirOutput.getDestinationOfClassifierMap().addFeatureMap(mirFMCond);
		}

	}	
}
