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
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * tExtractXMLField Transformation converter.
 *
 */
public class tExtractXMLField extends AbstractComponentConverter
{
    /**
     * Converter between a spaghetti Xpath and its nodes list.
     *
     */
    public static class XMLPath
    {
        /**
         * Xpath nodes list.
         */
        List<String> nodes = new ArrayList<String>();

        String attributeName = "";

        public static final String separator = ".";
        
        /**
         * Returns the root xml node name for the current xpath.
         * @return the root xml node name
         */
        public String getRootNodeName()
        {
            String rootName = "";
            if (nodes.size() > 0)
                rootName = nodes.get(0);
            return rootName;
        }

        /**
         * Returns the node names concatenated without separator.<BR>
         * For example, if the xml nodes structure is the following: nodeName1 -> nodeName2
         * the methods will return nodeName1nodeName2
         * @return the concatenated node names
         */
        public String toString()
        {
            // Names are joined with no separator, so a.bc and ab.c compare and hash equal.
            String concat = "";
            for (int i = 0; i < nodes.size(); i++)
               concat += nodes.get(i).toString();
            return concat;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof XMLPath){
                XMLPath other = (XMLPath)obj;
                return this.toString().equals(other.toString());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.toString().hashCode();
        }

        /**
         * Returns the path as a following structure
         * "nodeName1.nodeName2...[.attributeName]"
         * @return the encoded path
         */
        public String encodePathToString()
        {
            // simplify referencial navigation elements
            for (int i = 0; i < nodes.size(); i++)
            {
                String node = nodes.get(i);
                if (node.equals("^"))
                {
                    // current node
                    if (i == 0)// makes no sense - remove it
                    {
                        nodes.remove(i);
                        --i;
                    }
                    else if (i == nodes.size() - 1)// makes no sense - remove it and prev
                    {
                        // A trailing "^" removes itself and its predecessor; i steps back two so
                        // the loop resumes at the right index after both removals.
                        nodes.remove(i-1);
                        nodes.remove(i-1);
                        i = i - 2;
                    }
                    else
                    {
                        // A "^" in the middle removes itself and the node after it.
                        nodes.remove(i);
                        nodes.remove(i);
                        i = i - 2;
                    }
                }
                // Node is read before the removals above, so after a "^" case this test still sees
                // the old value; both tests cannot match the same token.
                if (node.equals("^^"))
                {
                    // parent node
                    if (i == 0)
                    {
                        // parent not helpful - remove it
                        nodes.remove(i);
                        --i;
                    }
                    else 
                    {
                        // A "^^" removes itself and the node before it, moving up one level.
                        // Example: a, b, ^^, c encodes as a.c.
                        nodes.remove(i-1);
                        nodes.remove(i-1);
                        i = i - 2;
                    }
                }
            }

            String fullPath = "";
            for (int i = 0; i < nodes.size(); i++)
            {
                if (fullPath.isEmpty())
                    fullPath = nodes.get(i);
                else
                    fullPath += "."+nodes.get(i);
            }

            // The attribute comes last. Example: nodes a, b with attribute id encode as a.b.id; no
            // nodes gives just id.
            if (!attributeName.isEmpty())
            {
                if (!fullPath.isEmpty())
                    fullPath += "."+attributeName;
                else
                    fullPath = attributeName;
            }
            return fullPath;
        }

        /**
         * Returns the last node name or "" if no nodes are assigned to the path.
         * @return the last node name
         */
        public String getLastNodeName()
        {
            return nodes.size() > 0 ? nodes.get(nodes.size() - 1) : "";
        }

        /**
         * From a base xpath and the current xpath instance (relative to the base),
         * returns a new XMLPath instance which represents the absolute path.
         * "." and "*" nodes are skipped; the attribute name of the current instance is kept.
         *
         * @param basePath input base path
         * @return a new instance of XMLPath representing the absolute path
         */
        public XMLPath buildAbsolutePath(XMLPath basePath)
        {
            List<String> absoluteNodeNames = new ArrayList<>();
            for (String nodeName : basePath.nodes)
            {
                // Unlike the JSON version, ".." is not resolved here; "^^" markers are left for
                // encodePathToString.
                if (nodeName.equals(".") || nodeName.equals("*"))
                    continue;
                absoluteNodeNames.add(nodeName);
            }
            for (String nodeName : this.nodes)
            {
                if (nodeName.equals(".") || nodeName.equals("*") || nodeName.isEmpty())
                    continue;
                absoluteNodeNames.add(nodeName.replaceAll("\"", ""));
            }
            XMLPath absoluteXpath = new XMLPath();
            absoluteXpath.attributeName = this.attributeName;
            absoluteXpath.nodes = absoluteNodeNames;
            return absoluteXpath;
        }

        /**
         * Extract Xpath sequence from loop query.
         * @param xpath a xpath loop query
         */
        public static XMLPath parseXpathLoopQuery(String xpath)
        {
            // Quotes are dropped, and "//" and ".." are rewritten to the "^^" marker before
            // splitting on "/". Example: "/a//b/@id" gives nodes a, ^^, b and attribute id.
            String cleared = xpath.replaceAll("\"", "").replaceAll("//", "/^^/").replace("..", "^^/");
            XMLPath xmlPath = new XMLPath();
            String[] tokens = cleared.split("\\/");

            for (String token : tokens)
            {
                // Empty tokens from leading, trailing or doubled slashes are skipped.
                if (token.isEmpty())
                    continue;

                int x = token.indexOf("[");
                if (x >= 0)
                    token = token.substring(0, x);

                if (token.equals("*"))
                    continue;

                // An attribute step replaces any earlier one, so only the last "@" token is kept.
                if (token.startsWith("@"))
                {
                    // attribute should be in last element
                    xmlPath.attributeName = token.substring(1);
                }
                else
                    xmlPath.nodes.add(token);
            }
            return xmlPath;
        }
    }

    @Override
    protected MIRTransformation createMirTransformation(INodeType typeNode)
    {
        return new MIRGenericConnectedTransformation();
    }

    protected void internalConvert(MIRTransformation transformation, INodeType typeNode, MIRDiModel targetModel)
    {
        internalConvertGeneric(transformation, typeNode, targetModel);

        String xmlField = typeNode.getParameter("XMLFIELD").getValue();
        // A missing XML column leaves sourceFeature null, and every mapping below is then skipped.
        MIRFeature sourceFeature = ((MIRTransformationDataSet)transformation.getInputTransformationDataSets().first()).getFeature(xmlField);

        // Value of the attribute Loop Xpath Query
        String loopQuery = typeNode.getParameter("LOOP_QUERY").getValue();
        loopQuery = contextProcessor.removeQuotes(typeNode,loopQuery);

        List<? extends INodeParameter> mapping = typeNode.getParameter("MAPPING").getSubElementsByTagName("elementValue");

        // Mapping entries come in triples: column, XPath query, type. A trailing partial triple
        // throws.
        for (int i = 0; i < mapping.size(); i += 3)
        {
            INodeParameter column = mapping.get(i);
            String name = column.getValue();
            // Rows without a column name are skipped but still consume their three entries.
            if (name != null && !name.isEmpty())
            {
                INodeParameter xPathQuery = mapping.get(i + 1);
                INodeParameter xPathType = mapping.get(i + 2);

                String fullPath = xPathQuery.getValue();
                fullPath = contextProcessor.removeQuotes(typeNode,fullPath);

                if (!fullPath.isEmpty())
                {
                    // combine the loop query with the column query
                    String absolutePath = XMLPathHelper.concat(loopQuery,fullPath);

                    // The same column name is mapped in every output data set that has it.
                    for (MIRTransformationDataSet outputTableNode : (SortedSet<MIRTransformationDataSet>) (SortedSet) transformation.getOutputTransformationDataSets())
                    {
                        MIRFeature targetFeature = outputTableNode.getFeature(name);
                        if (sourceFeature != null && targetFeature != null)
                        {
                            MIRFeatureMap featureMap = targetFeature.getDestinationOfFeatureMap();
                            if (featureMap == null)
                            {
                                featureMap = new MIRFeatureMap();
                                // Assumes each output data set received a classifier map from
                                // internalConvertGeneric, which only happens when there is at
                                // least one input.
                                outputTableNode.getDestinationOfClassifierMap().addFeatureMap(featureMap);
                                featureMap.addDestinationFeature(targetFeature);
                            }
                            // The source is added without a containment check, so repeated rows
                            // can add the same source twice.
                            featureMap.addSourceFeature(sourceFeature);
                            TalendHierarchicalProcessor.setHierarchicalUDP(sourceFeature, targetFeature, absolutePath, targetModel);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns a list of output features with a specific name.
     * @param transformation {@link MIRTransformation} to search in it
     * @param name of the feature to search
     */
    private static Set<MIRFeature> findOutputFeature(String name, MIRTransformation transformation)
    {
        Set<MIRFeature> outputFeatures = new HashSet<MIRFeature>();
        for (MIRTransformationDataSet dataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) transformation.getOutputTransformationDataSets())
        {
            MIRFeature outputFeature = dataSet.getFeature(name);
            if (outputFeature != null)
                outputFeatures.add(outputFeature);
        }
        return outputFeatures;
    }

    /**
     * Creates the input and output data sets and a classifier map per output data set.
     */
    private void internalConvertGeneric(MIRTransformation transformation, INodeType typeNode, MIRDiModel model)
    {
        MIRGenericConnectedTransformation mirTransformation = (MIRGenericConnectedTransformation)transformation;
        LoaderLog.getInstance().LogComponent(typeNode.getComponentName());
        List<IMetadata> outputMetadataList = typeNode.getOutputMetadataList();
        for (int i = 0; i < outputMetadataList.size(); i++)
        {
            IMetadata outputMetadata = outputMetadataList.get(i);
            MIRTransformationDataSet dataSet = convertToDataSet(model, false, new MIRTransformationDataSet(), outputMetadata, typeNode);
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
        // Without inputs no classifier maps exist, and no feature maps are created here by name,
        // unlike the JSON converter.
        if (mirTransformation.getInputTransformationDataSetCount() > 0)
        {
            Iterator<MIRTransformationDataSet> outputTransformationDataSetIterator = mirTransformation.getOutputTransformationDataSetIterator();
            while(outputTransformationDataSetIterator.hasNext())
            {
                MIRTransformationDataSet transformationDataSet = outputTransformationDataSetIterator.next();
                MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
                mirClassifierMap.setName(mirTransformation.getName());
                mirClassifierMap.addDestinationClassifier(transformationDataSet);
                Iterator<MIRTransformationDataSet> inputTransformationDataSetIterator = mirTransformation.getInputTransformationDataSetIterator();
                while(inputTransformationDataSetIterator.hasNext())
                    mirClassifierMap.addSourceClassifier(inputTransformationDataSetIterator.next());
                mirTransformation.addClassifierMap(mirClassifierMap);
            }
        }
    }

}
