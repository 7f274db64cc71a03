/*
 * Extends the generic component conversion by linking input columns into the output's JSON field.
 * Column and path pairs are first gathered from the ROOT, GROUP and LOOP tables. Then, on the
 * first input and first output data sets, a classifier map and a feature map for the JSONFIELD
 * column are found or created. Each gathered input column becomes a source with a hierarchical
 * property, and each GROUPBYS pair is mapped. Nothing is added when either side lacks a data set
 * or the output has no features.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converter for tWriteJsonField
 * 
 */
public class tWriteJsonField extends GenericComponent {

    @Override
    protected void internalConvert(MIRTransformation mirTransformationObject,
        INodeType nodeType, MIRDiModel mirModel) {
        // Call super implementation (GenericComponent)
        super.internalConvert(mirTransformationObject, nodeType, mirModel);
        MIRGenericTransformation mirTransformation =
            (MIRGenericTransformation) mirTransformationObject;
        // The pairs are read before the early return, so all three tables are read even when
        // nothing is mapped.
        Map<String, String> node2Loop = inputColumnXPath(nodeType);
        
        if (mirTransformation.getOutputTransformationDataSetCount() == 0 || 
        	mirTransformation.getInputTransformationDataSetCount() == 0) {
        	return;
        }
        // Only the first data set on each side is used.
        MIRTransformationDataSet outputTransformationDataSet =
            (MIRTransformationDataSet) mirTransformation.getOutputTransformationDataSets().first();
        MIRTransformationDataSet inputTransformationDataSet =
            (MIRTransformationDataSet) mirTransformation.getInputTransformationDataSets().first();
        
        if(outputTransformationDataSet.getFeatureCount() > 0){
        	// A classifier map already built by the superclass for this output is reused instead
        	// of creating a second one.
        	MIRClassifierMap classifierMap = (MIRClassifierMap) outputTransformationDataSet.getDestinationOfClassifierMap();
        	if(classifierMap == null){
        		classifierMap = new MIRClassifierMap();
        		mirTransformationObject.addClassifierMap(classifierMap);
        		classifierMap.addDestinationClassifier(outputTransformationDataSet);
        	}
        	// JSONFIELD names an output column, and its feature is used below without a null
        	// check.
        	String jsonFieldName = nodeType.getParameter("JSONFIELD").getValue();
        	MIRFeature jsonField = outputTransformationDataSet.getFeature(jsonFieldName);
        	MIRFeatureMap featureMap = (MIRFeatureMap) jsonField.getDestinationOfFeatureMap();
        	if(featureMap == null){
        		featureMap = new MIRFeatureMap();
        		featureMap.addDestinationFeature(jsonField);
        		classifierMap.addFeatureMap(featureMap);
        	}
        	
        	for (Map.Entry<String, String> nodeNameAndXPath : node2Loop.entrySet()) {
            	MIRFeature outputFeature = inputTransformationDataSet.getFeature(nodeNameAndXPath.getKey());
            	// The containment check stops a column from being added twice as a source. The
            	// hierarchical property call is made even when the input lookup returned null.
            	if(outputFeature != null && !featureMap.containsSourceFeature(outputFeature)){
            		featureMap.addSourceFeature(outputFeature);
            	}
            	TalendHierarchicalProcessor.setHierarchicalUDP(jsonField, outputFeature, nodeNameAndXPath.getValue(), mirModel);
    		}
        	
        	INodeParameter groupBysParam = nodeType.getParameter("GROUPBYS");
    		List<INodeParameter> groupByFeatures = groupBysParam
    				.getSubElementsByTagName("elementValue");
    		// GROUPBYS children come in pairs. The first value is looked up in the output and the
    		// second in the input. Each pair adds a new feature map whether or not the lookups
    		// succeed.
    		for (int i = 0; i < groupByFeatures.size(); i += 2) {
    			INodeParameter inputColumn = groupByFeatures.get(i);
    			INodeParameter outputColumn = groupByFeatures.get(i + 1);
    			
    			MIRFeature targetFeature =  outputTransformationDataSet.getFeature(inputColumn.getValue());
    			MIRFeature sourceFeature =  inputTransformationDataSet.getFeature(outputColumn.getValue());
    			
    			classifierMap.addFeatureMap(TalendHelper.createFeatureMap(sourceFeature, targetFeature));
    		}
        }
    }

    /**
     * Retrieve the input columns XPath from the ROOT, GROUP and LOOP PARAMETERS
     * 
     * @param nodeType - node parameters
     * @return columnName: XPath
     */
    private Map<String, String> inputColumnXPath(INodeType nodeType) {

        Map<String, String> col2XPath = new HashMap<String, String>();
        // Persists across entries of all three tables. It is set by an entry whose fourth value is
        // "main" and then used to prefix later "attri" entries.
        String rootXPath = "";

        String columnName = null;
        String xPath = null;

        List<INodeParameter> rootParams =
            nodeType.getParameter("ROOT").getSubElementsByTagName(
                "elementValue");

        // ROOT, GROUP and LOOP entries are processed in that order, so a root set in one table can
        // prefix attributes in a later one.
        rootParams.addAll(nodeType.getParameter("GROUP").getSubElementsByTagName(
            "elementValue"));
        rootParams.addAll(nodeType.getParameter("LOOP").getSubElementsByTagName(
            "elementValue"));

        // Each entry has five values: name, path, array flag, kind, and a fifth that is not read.
        for (int idx = 0; idx < rootParams.size(); idx += 5) {

            String isArray = "";
            String isNull = "";

            columnName = rootParams.get(idx).getValue();
            xPath = rootParams.get(idx + 1).getValue();
            isArray = rootParams.get(idx + 2).getValue();
            isNull = rootParams.get(idx + 3).getValue();

            // For entries ("doc", …, "main") then ("id", …, "attri"), the second column name
            // becomes "doc@id".
            if (isNull.equals("main"))
                rootXPath = columnName;

            if (isNull.equals("attri"))
                columnName = rootXPath + "@" + columnName;

            // An entry with an empty path is not stored, though a "main" entry has already updated
            // the root before this check.
            if (xPath.isEmpty())
                continue;

            // The map is keyed by the path value and holds the column name, so a repeated path
            // keeps the last entry's name.
            col2XPath.put(xPath, columnName);
        }
        return col2XPath;
    }
}
