/*
 * Builds lineage for a component that writes input columns into one XML-valued output column.
 * After the base conversion, internalConvert reads column-to-XPath pairs from the node's ROOT,
 * GROUP and LOOP table parameters. It then adds each named column found in the first input data
 * set as a source of a single feature map whose destination is the first output feature, and it
 * records each XPath as a hierarchical property.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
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

public class tWriteXMLField extends GenericComponent {
	@Override
	protected void internalConvert(MIRTransformation transformation, INodeType node, MIRDiModel diModel) {
	    // The base conversion runs before the mapping, so the data set counts checked below
	    // include whatever it added.
	    super.internalConvert(transformation, node, diModel);
	    
	    MIRGenericTransformation genericTransformation = (MIRGenericTransformation) transformation;
	    Map<String, String> inputColumnXPath = inputColumnXPath(node);
        // Both sides must exist; with no input or no output data set the component gets no column
        // mapping at all.
        if (genericTransformation.getOutputTransformationDataSetCount() > 0
                && genericTransformation.getInputTransformationDataSetCount() > 0) {
            MIRTransformationDataSet outTable = (MIRTransformationDataSet) genericTransformation.getOutputTransformationDataSets().first();
            if (outTable.getFeatureCount() > 0) {            
                // An existing classifier map targeting the output table is reused, and a new one
                // is created and registered only when none exists.
                MIRClassifierMap classifierMap = outTable.getDestinationOfClassifierMap();
                if (classifierMap == null){
                    classifierMap = new MIRClassifierMap();
                    transformation.addClassifierMap(classifierMap);
                    classifierMap.addDestinationClassifier(outTable);
                }
        
                // Only the first output feature receives the mapping, so every input column feeds
                // this one feature map.
                MIRFeature outColumn = (MIRFeature) outTable.getFeatures().first();
                MIRFeatureMap featureMap =outColumn.getDestinationOfFeatureMap();
                if (featureMap == null){
                    featureMap = new MIRFeatureMap();
                    featureMap.addDestinationFeature(outColumn);
                    classifierMap.addFeatureMap(featureMap);
                }
                MIRTransformationDataSet inTable = (MIRTransformationDataSet) genericTransformation.getInputTransformationDataSets().first();
                for (Map.Entry<String, String> entry : inputColumnXPath.entrySet()){
                    // Keys are column names from the parameter table; a name absent from the input
                    // table yields null and is not added as a source, and the containment check
                    // keeps a column from being listed twice.
                    MIRFeature sourceColumn = inTable.getFeature(entry.getKey());
                    if (sourceColumn != null && !featureMap.containsSourceFeature(sourceColumn))
                        featureMap.addSourceFeature(sourceColumn);
                TalendHierarchicalProcessor.setHierarchicalUDP(outColumn, sourceColumn, entry.getValue(), diModel);
                }
            }
        }
	}
	private Map<String, String> inputColumnXPath(INodeType node) {
	    Map<String, String> result = new HashMap<String, String>();
	    String mainNode = "";
	    // The three lists are concatenated in ROOT, GROUP, LOOP order, which matters because an
	    // attribute row takes its prefix from the last main row seen before it.
	    List<INodeParameter> elements = node.getParameter("ROOT").getSubElementsByTagName("elementValue");
	    elements.addAll(node.getParameter("GROUP").getSubElementsByTagName("elementValue"));
	    elements.addAll(node.getParameter("LOOP").getSubElementsByTagName("elementValue"));
	    // each entry spans five consecutive element values
            for (int i = 0; i < elements.size(); i += 5){
                // Within each group of five, index i holds the XPath, i+1 the column name and i+3
                // the row kind.
                INodeParameter xpathElement = elements.get(i);
                String xPath = xpathElement.getValue();
                String column = elements.get(i + 1).getValue();
                String attrQName = elements.get(i + 2).getValue();
                String attr = elements.get(i + 3).getValue();
                // A main row sets the prefix for later attribute rows; for example main path
                // /doc/item followed by attribute row id yields /doc/item@id.
                if (attr.equals("main"))
                    mainNode = xPath;
                if (attr.equals("attri"))
                    xPath = mainNode + "@" + xPath;
                // Rows with an empty column add nothing to the result beyond possibly serving as a
                // main prefix; a column listed twice keeps the XPath of its last row.
                if (!column.isEmpty())
                    result.put(column, xPath);
            }
        return result;
    }
}
