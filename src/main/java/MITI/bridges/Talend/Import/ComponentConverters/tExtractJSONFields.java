/*
 * Converts a JSON field-extraction component into a generic connected transformation. It maps the
 * component's output columns back to the input column that holds the JSON text. internalConvert
 * first calls internalConvertGeneric, which builds the output data sets (skipping REJECT) and the
 * input data sets. When there are inputs, it also builds one classifier map per output, with
 * feature maps between columns of the same name. internalConvert then reads READ_BY and walks
 * either the JSONPATH mapping (two values per row) or the XPATH mapping (four values per row). For
 * each row it adds a source to the target column's feature map and records the combined
 * loop/column path through TalendHierarchicalProcessor. The nested JSONPath type splits a dotted
 * loop query into node names and can resolve one path against a base path.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.LoaderLog;
import MITI.bridges.Talend.Import.Processor.XMLPathHelper;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * tExtractJSONField Transformation converter.
 *
 */
public class tExtractJSONFields extends AbstractComponentConverter
{
    /**
     *{@inheritDoc}
     */
    protected MIRTransformation createMirTransformation(INodeType typeNode)
    {
        // internalConvertGeneric casts the transformation to MIRGenericConnectedTransformation, so
        // this must stay that type.
        return new MIRGenericConnectedTransformation();
    }

    /**
     * Json loop path helper class.
     *
     */
    public static class JSONPath
    {
        /**
         * JSON path nodes list.
         */
        List<String> nodes = new ArrayList<String>();

        /**
         * Extract node sequence from loop query.
         * @param loopQuery a json loop query
         */
        public static JSONPath parseJsonLoopQuery(String loopQuery)
        {
            JSONPath jsonPath = new JSONPath();

            // Splits on literal dots, so "$.store.book[*].title" yields the tokens "$", "store",
            // "book[*]" and "title", which become the nodes store, book and title.
            String[] tokens = loopQuery.split("\\.");
            for (String token : tokens)
            {
                // skip ill formed/useless tokens
                if (token.contains("$") || token.contains("@") || token.equals("*"))
                    continue;
                // remove array or star notation
                int x = token.indexOf("[");
                // Cuts the token at the first bracket: "book[*]" becomes "book", and "[0]" alone
                // becomes empty.
                if (x >= 0)
                    token = token.substring(0, x);
                x = token.indexOf("*");
                // Cuts at a trailing star, so "item*" becomes "item".
                if (x >= 0)
                    token = token.substring(0, x);
                // Empty tokens, from ".." in the query or from a token that was only brackets, add
                // no node.
                if (!token.isEmpty())
                {
                    // Double quotes are stripped from the name, so "\"name\"" becomes name.
                    String nodeName = token.replaceAll("\"", "");
                    jsonPath.nodes.add(nodeName);
                }
            }
            return jsonPath;
        }

        /**
         * Returns the root node name for the current json path.
         * @return the root node name
         */
        public String getRootNodeName()
        {
            // An empty path gives "".
            String rootName = "";
            if (nodes.size() > 0)
                rootName = nodes.get(0);
            return rootName;
        }

        /**
         * Returns the path as a following structure
         * "nodeName1.nodeName2..."
         * @return the encoded path
         */
        public String encodePathToString()
        {
            String encoded = "";
            for (int i = 0; i < nodes.size(); i++)
            {
                // Joins the nodes with ".", for example [store, book] gives "store.book", and no
                // nodes give "".
                if (encoded.isEmpty())
                    encoded = nodes.get(i);
                else
                    encoded += "." + nodes.get(i);
            }
            return encoded;
        }

        /**
         * From a base path and the current JSONPath instance (relative to the base),
         * returns a new JSONPath instance which represents the absolute path.
         * "." nodes are skipped and ".." nodes remove the previous node.
         *
         * @param basePath input base path
         * @return a new instance of JSONPath representing the absolute path
         */
        public JSONPath buildAbsolutePath(JSONPath basePath)
        {
            List<String> absoluteNodeNames = new ArrayList<>();
            for (String nodeName : basePath.nodes)
            {
                // "." in the base is ignored. ".." removes the last collected node, but when
                // nothing has been collected yet it is kept as a node.
                if (nodeName.equals("."))
                    continue;
                if (nodeName.equals("..") && absoluteNodeNames.size() > 0)
                    absoluteNodeNames.remove(absoluteNodeNames.size() - 1);
                else
                    absoluteNodeNames.add(nodeName);
            }
            for (String nodeName : this.nodes)
            {
                if (nodeName.equals(".."))
                    if (absoluteNodeNames.size() > 0)
                        absoluteNodeNames.remove(absoluteNodeNames.size() - 1);
                if (nodeName.equals(".") || nodeName.isEmpty() )
                    continue;
                absoluteNodeNames.add(nodeName);
            }

            // The result gets its own new list, so neither this path nor basePath is changed.
            JSONPath absoluteJSonPath = new JSONPath();
            absoluteJSonPath.nodes = absoluteNodeNames;
            return absoluteJSonPath;
        }
    }

    @Override
    protected void internalConvert(MIRTransformation talendMIRTransformation, INodeType extractJSONTypeNode, MIRDiModel targetModel)
    {
        // Must run first: the data sets and classifier maps it creates are what first(),
        // getFeature and getDestinationOfClassifierMap read below.
        internalConvertGeneric(talendMIRTransformation, extractJSONTypeNode, targetModel);
        
        String jsonFieldName = extractJSONTypeNode.getParameter("JSONFIELD").getValue();
        String readBy = extractJSONTypeNode.getParameter("READ_BY").getValue();

        // Only the first input and the first output data set take part in the column mapping.
        MIRTransformationDataSet sourceTable = (MIRTransformationDataSet) talendMIRTransformation.getInputTransformationDataSets().first();
        MIRTransformationDataSet targetTable = (MIRTransformationDataSet) talendMIRTransformation.getOutputTransformationDataSets().first();
        // This map exists only if internalConvertGeneric found at least one input data set.
        MIRClassifierMap classifierMap = targetTable.getDestinationOfClassifierMap();

        // The column named by JSONFIELD. It is null when the input has no column of that name.
        MIRFeature jsonFeature = ((MIRTransformationDataSet)talendMIRTransformation.getInputTransformationDataSets().first()).getFeature(jsonFieldName);
        
        // Any other READ_BY value leaves only the name-matched mappings from
        // internalConvertGeneric.
        if (readBy.equals("JSONPATH"))
        {
            // Value of the attribute Loop Json Query
            String loopQuery = extractJSONTypeNode.getParameter("JSON_LOOP_QUERY").getValue();
            loopQuery = contextProcessor.removeQuotes(extractJSONTypeNode, loopQuery);

            List<? extends INodeParameter> mapping2 = extractJSONTypeNode.getParameter("MAPPING_4_JSONPATH").getSubElementsByTagName("elementValue");
            // The mapping table is a flat list with two entries per row, the column name and then
            // its JSON query. The loop steps by two and reads i + 1 for each row.
            for (int i = 0; i < mapping2.size(); i += 2)
            {
                INodeParameter column = mapping2.get(i);
                INodeParameter jsonQuery = mapping2.get(i + 1);

                String queryPath = jsonQuery.getValue();
                String fullPath = contextProcessor.removeQuotes(extractJSONTypeNode, queryPath);

                // By default every extracted column takes the JSON column as its source.
                MIRFeature sourceFeature = jsonFeature; 
                MIRFeature targetFeature = targetTable.getFeature(column.getValue());

                // Rows whose column is not in the first output are ignored.
                if (targetFeature != null)
                {
                    // An empty query means a pass-through column, so its source is the input
                    // column of the same name.
                    if (fullPath.isEmpty())
                        sourceFeature = sourceTable.getFeature(column.getValue());
                    else
                    {
                        // combine the loop query with the column query
                        String absolutePath = XMLPathHelper.concatJson(loopQuery,fullPath);
                        // Stores the loop query combined with the column query on the target,
                        // relative to the JSON column.
                        TalendHierarchicalProcessor.setHierarchicalUDP(jsonFeature, targetFeature, absolutePath, targetModel);
                    }
                    // internalConvertGeneric may already have created this map for a column that
                    // also exists in the input. Otherwise a new one is attached to the first
                    // output's classifier map.
                    MIRFeatureMap featureMap = targetFeature.getDestinationOfFeatureMap();
                    if (featureMap == null)
                    {
                        featureMap = new MIRFeatureMap();
                        classifierMap.addFeatureMap(featureMap);
                        featureMap.addDestinationFeature(targetFeature);
                    }
                    // This check keeps the source from being added twice when
                    // internalConvertGeneric already mapped it or when a column appears in more
                    // than one row.
                    if (!featureMap.containsSourceFeature(sourceFeature))
                        featureMap.addSourceFeature(sourceFeature);
                }
            }
        }
        else if (readBy.equals("XPATH"))
        {
            // Value of the attribute Loop Xpath Query
            String loopQuery = extractJSONTypeNode.getParameter("LOOP_QUERY").getValue();
            loopQuery = contextProcessor.removeQuotes(extractJSONTypeNode,loopQuery);

            // Each row here has four entries: column name, query, and two more. Only the first
            // three are read.
            List<? extends INodeParameter> mapping = extractJSONTypeNode.getParameter("MAPPING").getSubElementsByTagName("elementValue");

            for (int i = 0; i < mapping.size(); i += 4)
            {
                INodeParameter column = mapping.get(i);
                INodeParameter jsonQuery = mapping.get(i + 1);
                INodeParameter jsonOrder = mapping.get(i + 2);

                String queryPath = jsonQuery.getValue();
                String fullPath = contextProcessor.removeQuotes(extractJSONTypeNode, queryPath);

                // As in the JSONPATH branch, a missing target column is skipped.
                MIRFeature targetFeature = targetTable.getFeature(column.getValue());
                if (targetFeature == null)
                    continue;
                
                MIRFeature sourceFeature = jsonFeature; 

                if (fullPath.isEmpty())
                    sourceFeature = sourceTable.getFeature(column.getValue());
                else
                {
                    // combine the loop query with the column query
                    String absolutePath = XMLPathHelper.concat(loopQuery,fullPath);
                    TalendHierarchicalProcessor.setHierarchicalUDP(jsonFeature, targetFeature, absolutePath, targetModel);
                }
                MIRFeatureMap featureMap = targetFeature.getDestinationOfFeatureMap();
                if (featureMap == null)
                {
                    featureMap = new MIRFeatureMap();
                    classifierMap.addFeatureMap(featureMap);
                    featureMap.addDestinationFeature(targetFeature);
                }
                if (!featureMap.containsSourceFeature(sourceFeature))
                    featureMap.addSourceFeature(sourceFeature);
            }
        }
    }
    
    /**
     * Returns a list of output features with a specific name.
     *
     * @param transformation {@link MIRTransformation} to search in it
     * @param name of the feature to search
     */
    private Set<MIRFeature> findOutputFeature(String name, MIRTransformation transformation)
    {
        // HashSet, so a feature found twice is kept once. If no output has the name, the set is
        // empty.
        Set<MIRFeature> outputFeatures = new HashSet<MIRFeature>();
        // One lookup per output data set, so each output adds at most one feature.
        for (MIRTransformationDataSet dataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) transformation.getOutputTransformationDataSets())
        {
            MIRFeature outputFeature = dataSet.getFeature(name);
            if (outputFeature != null)
                outputFeatures.add(outputFeature);
        }
        return outputFeatures;
    }

    /**
     * Creates the input and output data sets and maps output features to input features of the same name.
     */
    private void internalConvertGeneric(MIRTransformation transformation, INodeType typeNode, MIRDiModel model)
    {
        // Relies on createMirTransformation having returned a MIRGenericConnectedTransformation.
        MIRGenericConnectedTransformation mirTransformation = (MIRGenericConnectedTransformation)transformation;
        LoaderLog.getInstance().LogComponent(typeNode.getComponentName());
        List<IMetadata> outputMetadataList = typeNode.getOutputMetadataList();
        for (int i = 0; i < outputMetadataList.size(); i++)
        {
            IMetadata outputMetadata = outputMetadataList.get(i);
            // ignore reject metadata
            if (outputMetadata.getName().equals("REJECT"))
                continue;
            MIRTransformationDataSet dataSet = convertToDataSet(model, false, new MIRTransformationDataSet(), outputMetadata, typeNode);
            // convertToDataSet can return null, and such metadata is skipped.
            if (dataSet != null) 
                mirTransformation.addOutputTransformationDataSetUniqueName(dataSet);
        }
        List<IMetadata> inputMetadataList = typeNode.getInputMetadataList();
        List<MIRTransformationDataSet> inputs = new ArrayList<MIRTransformationDataSet>();
        for (int i = 0; i < inputMetadataList.size(); i++)
        {
            IMetadata inputMetadata = inputMetadataList.get(i);
            MIRTransformationDataSet dataSet = convertToDataSet(model, false, new MIRTransformationDataSet(), inputMetadata, typeNode);
            if (dataSet != null)
            {
                mirTransformation.addInputTransformationDataSetUniqueName(dataSet);
                inputs.add(dataSet);
            }
        }
        // Without inputs no classifier maps are made, and internalConvert then has no map to add
        // feature maps to.
        if (mirTransformation.getInputTransformationDataSetCount() > 0)
        {
            for (MIRTransformationDataSet transformationDataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirTransformation.getOutputTransformationDataSets()) 
            {
                // One classifier map per output data set, with every input data set as a source.
                MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
                mirClassifierMap.setName(mirTransformation.getName());
                mirClassifierMap.addDestinationClassifier(transformationDataSet);
                for (MIRTransformationDataSet mirTransformationDataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirTransformation.getInputTransformationDataSets()) 
                {
                    mirClassifierMap.addSourceClassifier(mirTransformationDataSet);
                }
                for (MIRFeature outputFeature : (SortedSet<MIRFeature>) (SortedSet) transformationDataSet.getFeatures())
                {
                    MIRFeature inputFeature = null;
                    // try to find matching feature in input
                    for (MIRTransformationDataSet mirTransformationDataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirTransformation.getInputTransformationDataSets()) 
                    {
                        MIRFeature tmpFeature = mirTransformationDataSet.getFeature(outputFeature.getName());
                        if (tmpFeature != null)
                        {
                            inputFeature = tmpFeature;
                            break;
                        }
                    }
                    // Output columns with no same-named input (the extracted JSON columns) get no
                    // map here; internalConvert adds them.
                    if (inputFeature != null)
                    {
                        MIRFeatureMap featureMap = new MIRFeatureMap();
                        featureMap.addDestinationFeature(outputFeature);
                        featureMap.addSourceFeature(inputFeature);
                        mirClassifierMap.addFeatureMap(featureMap);
                    }
                }
                mirTransformation.addClassifierMap(mirClassifierMap);
            }
        }
    }

}
