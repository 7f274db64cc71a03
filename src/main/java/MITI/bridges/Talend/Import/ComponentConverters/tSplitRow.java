/*
 * Converts a split-row component into a generic transformation with one input, the "FLOW" output
 * and a single classifier map between them. Each COL_MAPPING entry appends an expression to the
 * feature map of the output column it references. When several entries target the same column,
 * their expressions are joined with " + ". After mapping, the input data set is renamed to the
 * label of the first incoming data connection.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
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

import java.util.List;

public class tSplitRow extends AbstractComponentConverter {

	@Override
	protected MIRTransformation createMirTransformation(INodeType nodeType) {
		return new MIRGenericTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation,
			INodeType nodeType, MIRDiModel mirModel) {
		MIRGenericTransformation genericTransformation = (MIRGenericTransformation) mirTransformation;
		IMetadata inMetadata = nodeType.getInputMetadata();
		IMetadata outMetadata = nodeType.getOutputMetadataType("FLOW");

        MIRTransformationDataSet inputDataSet = convertToDataSet(mirModel, false,
                new MIRTransformationDataSet(), inMetadata, nodeType);
        MIRTransformationDataSet outputDataSet = convertToDataSet(mirModel, false,
                new MIRTransformationDataSet(), outMetadata, nodeType);
        MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
        mirClassifierMap.addSourceClassifier(inputDataSet);
        mirClassifierMap.addDestinationClassifier(outputDataSet);
        genericTransformation.addInputTransformationDataSet(inputDataSet);
        genericTransformation.addOutputTransformationDataSet(outputDataSet);
        genericTransformation.addClassifierMap(mirClassifierMap);

		INodeParameter mappingParam = nodeType.getParameter("COL_MAPPING");

		// Each elementValue carries the target output column in its elementRef attribute and the
		// expression in its value attribute.
		for (INodeParameter param : mappingParam.getSubElementsByTagName("elementValue")) {
			String columnName = param.getAttribute("elementRef");
			String operation = param.getAttribute("value");
			MIRFeature destFeature = outputDataSet.getFeature(columnName);
			// Entries naming a column that is absent from the output are ignored.
			if(destFeature == null){
				continue;
			}
			
			// An existing feature map is reused, which is what lets repeated entries for one
			// column accumulate.
			MIRFeatureMap mapping = destFeature.getDestinationOfFeatureMap();
			
			if(mapping == null){
				mapping = new MIRFeatureMap();
				mapping.addDestinationFeature(destFeature);
				mirClassifierMap.addFeatureMap(mapping);
			}
			
			String newOperation = mapping.getOperation();
			
			// A separator goes in only when something is already present. For example, entries "a"
			// and then "b" for one column give "a + b".
			if(!newOperation.isEmpty()){
				newOperation += " + ";
			}
			newOperation += operation;
			mapping.setOperation(newOperation);
		}
		
		// The rename runs after mapping and only when at least one input connection exists; the
		// expressions above come from attribute values, not from the input set's name.
		List inConnList = nodeType.getInputDataConnections();
        if(inConnList.size() > 0){
            inputDataSet.setName(((ConnectionTypeWrapper) inConnList.get(0)).getLabel());
        }
	}
}
