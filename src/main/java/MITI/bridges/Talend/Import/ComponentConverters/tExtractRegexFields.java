/*
 * Converts a regex field-extraction component into a generic transformation. The transformation
 * has one input data set and one output data set, built from the FLOW metadata, joined by a single
 * classifier map. Each output column is mapped from the input column of the same name. If there is
 * none, it is mapped from the input column named by the FIELD parameter. The regular expression is
 * kept only as the transformation's description; its groups are not matched to columns.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.SortedSet;

public class tExtractRegexFields extends AbstractComponentConverter {

    protected MIRTransformation createMirTransformation(INodeType typeNode)
    {
        // internalConvert casts to MIRGenericTransformation, so this type must match.
        return new MIRGenericTransformation();
    }

    protected void internalConvert(MIRTransformation transformation, INodeType extractRegexTypeNode, MIRDiModel model)
    {
        MIRGenericTransformation mirTransformation = (MIRGenericTransformation)transformation;
        // Only the FLOW output is converted, so any other output of the component gets no data
        // set.
        IMetadata outputMetadataType = extractRegexTypeNode.getOutputMetadataType("FLOW");
        MIRTransformationDataSet mirOutputTransformationDataSet = this.convertToDataSet(model, false, new MIRTransformationDataSet(), outputMetadataType, extractRegexTypeNode);
        mirTransformation.addOutputTransformationDataSetUniqueName(mirOutputTransformationDataSet);
        
        IMetadata inputMetadata = extractRegexTypeNode.getInputMetadata(); 
        MIRTransformationDataSet mirInputTransformationDataSet = this.convertToDataSet(model, false, new MIRTransformationDataSet(), inputMetadata, extractRegexTypeNode);
        mirTransformation.addInputTransformationDataSetUniqueName(mirInputTransformationDataSet);
        MIRClassifierMap mirClassifierMap = new MIRClassifierMap(); 
        // The map is registered on the transformation before its source and destination
        // classifiers are set.
        mirTransformation.addClassifierMap(mirClassifierMap);
        mirClassifierMap.addSourceClassifier(mirInputTransformationDataSet);
        mirClassifierMap.addDestinationClassifier(mirOutputTransformationDataSet);
        
        /// fill feature maps
        String field = extractRegexTypeNode.getParameter("FIELD").getValue();
        MIRFeature inputColumn = mirInputTransformationDataSet.getFeature(field);
        // If FIELD names no input column, no feature maps are made, and the classifier map links
        // only the two data sets.
        if (inputColumn != null)
        {
            // Pass-through output columns are mapped from their same-named input columns; the other
            // output columns are mapped from the single regex source column.
            for (MIRFeature outputColumn : (SortedSet<MIRFeature>) (SortedSet) mirOutputTransformationDataSet.getFeatures()) 
            {
                // Example: inputs id and line, FIELD = line, outputs id, year and month. Then id
                // maps from id, and year and month both map from line.
                MIRFeature sourceColumn = mirInputTransformationDataSet.getFeature(outputColumn.getName());
                if (sourceColumn == null)
                    sourceColumn = inputColumn;
                mirClassifierMap.addFeatureMap(TalendHelper.createFeatureMap(sourceColumn, outputColumn));
            }
        }
        
        String regularExpression = extractRegexTypeNode.getParameter("REGEX").getValue();
        // The regex text is stored verbatim as the transformation's description.
        mirTransformation.setDescription(regularExpression);
    }

    
}
