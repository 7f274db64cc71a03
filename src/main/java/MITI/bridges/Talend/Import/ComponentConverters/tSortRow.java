/*
 * Converts a sort component into a sorting transformation with one classifier map from the input
 * data set to the "FLOW" output. Every output column gets a pass-through feature map whose
 * operation names the same column on the input. CRITERIA entries then become sort items attached
 * to output columns, numbered in the order they are listed.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRTransformationSortItem;

import java.util.Iterator;
import java.util.List;

/**
 * Transformation component converter for the Talend tSortRow component.
 * 
 * 
 */
public class tSortRow extends AbstractComponentConverter {

    @Override
    protected MIRTransformation createMirTransformation(INodeType nodeType) {
        return new MIRSortingTransformation();
    }

    @Override
    protected void internalConvert(MIRTransformation mirTransformation,
        INodeType nodeType, MIRDiModel mirModel) {
        // The cast relies on receiving the object built by createMirTransformation.
        MIRSortingTransformation mirSortingTransformation =
            (MIRSortingTransformation) mirTransformation;
        IMetadata inputMetadata = nodeType.getInputMetadata();
        IMetadata outputMetadata = nodeType.getOutputMetadataType("FLOW");
        MIRTransformationDataSet inputDataSet =
            convertToDataSet(mirModel, false,
                new MIRTransformationDataSet(), inputMetadata, nodeType);
        MIRTransformationDataSet outputDataSet =
            convertToDataSet(mirModel, false,
                new MIRTransformationDataSet(), outputMetadata, nodeType);
        // The classifier map takes the transformation's name. It is added at the end whether or
        // not either data set converted.
        MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
        mirClassifierMap.setName(mirSortingTransformation.getName());
        // Input and output are attached independently, so a null on one side still leaves the
        // other wired in.
        if (inputDataSet != null) {
            mirSortingTransformation.addInputTransformationDataSet(inputDataSet);
            mirClassifierMap.addSourceClassifier(inputDataSet);
        }
        if (outputDataSet != null) {
            mirSortingTransformation
                .addOutputTransformationDataSet(outputDataSet);
            mirClassifierMap.addDestinationClassifier(outputDataSet);
        }
        // Columns are matched by name only and the input column is never looked up. For input set
        // "row1" and output column "id", the operation becomes "row1.id".
        if (inputDataSet != null && outputDataSet != null) {
            Iterator<MIRFeature> directMappingFeatures =
                outputDataSet.getFeatureIterator();
            while (directMappingFeatures.hasNext()) {
                MIRTransformationDataAttribute directMappingFeature =
                    (MIRTransformationDataAttribute) directMappingFeatures.next();
                MIRFeatureMap mirFeatureMap = new MIRFeatureMap();
                mirFeatureMap.addDestinationFeature(directMappingFeature);
                mirFeatureMap.setOperation(inputDataSet.getName() + "."
                    + directMappingFeature.getName());
                mirClassifierMap.addFeatureMap(mirFeatureMap);
            }
        }
        mirSortingTransformation.addClassifierMap(mirClassifierMap);
        INodeParameter criteria = nodeType.getParameter("CRITERIA");
        List<INodeParameter> criteriaParams =
            criteria.getSubElementsByTagName("elementValue");
        if (outputDataSet != null) {
            int position = 0;
            // CRITERIA children come in triples of column, an unused middle value, and order.
            // Integer division drops an incomplete trailing group, so 7 children give 2 sort
            // items.
            for (int i = 0; i < criteriaParams.size() / 3; i++) {
                INodeParameter columnName = criteriaParams.get(i * 3);
                INodeParameter order = criteriaParams.get(i * 3 + 2);
                MIRTransformationSortItem mirSortItem =
                    new MIRTransformationSortItem();

                // Defaults to descending; only an order value equal to "asc" in any letter case
                // makes the item ascending.
                mirSortItem.setAscending(false);
                if (order.getValue().toLowerCase().equals("asc")) {
                    mirSortItem.setAscending(true);
                }
                // The position advances for every criterion, including ones dropped below, so
                // positions can have gaps. For example, if the second of three criteria names an
                // unknown column, the kept items have positions 0 and 2.
                mirSortItem.setPosition(position);
                position++;
                MIRTransformationDataAttribute transformationDataAttribute =
                    (MIRTransformationDataAttribute) outputDataSet
                        .getFeature(columnName.getValue());
                // Only the first criterion for a given column is kept; a later criterion on the
                // same column is discarded.
                if (transformationDataAttribute != null
                    && transformationDataAttribute.getTransformationSortItem() == null)
                    transformationDataAttribute
                        .addTransformationSortItem(mirSortItem);
            }
        }
    }
}
