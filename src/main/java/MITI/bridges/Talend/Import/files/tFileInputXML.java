/*
 * Converts an XML file input component into a reader transformation whose source is a single "XML"
 * connection data set, mapped column by column onto the transformation's output data set. The
 * connection is an HDFS connection for jobs in a MapReduce folder and a plain file connection
 * otherwise, and the file descriptor is always a fixed-width one. Columns come from the MAPPING
 * parameter, where each target column name is followed by an XPath relative to LOOP_QUERY.
 * createConnectionDataSets routes every column through one "xml" attribute and records its full
 * path in a hierarchical property. createConnectionDataSetsEx instead creates one string attribute
 * per distinct absolute path.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.ComponentConverters.tExtractXMLField;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.XMLPathHelper;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.util.List;

public class tFileInputXML extends GenericFileReader {

    /**
     * Returns an empty fixed-width descriptor and reads nothing from the node, despite the name.
     */
    protected MIRFlatFileDescriptor collectDelimitedFileDescriptor(INodeType node) {
        return new MIRFixedWidthFileDescriptor();
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
        return collectDelimitedFileDescriptor(node);
    }

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
        if (converter.parentJobItem.getFolder().getFolderType() == DirectoryProcessor.TalendFolderType.MapReduceJob) {
            return new HDFSConnectionEx(converter, 8192);
        }
        return new FileConnection(converter, 8192);
    }

    @Override
    protected MIRConnectionDataSet createConnectionDataSets(MIRReaderTransformation transformation) {
        // Builds the XML source side: one data set with one "xml" attribute, a feature map from
        // that attribute to each matched target column, and a hierarchical property holding each
        // column's absolute path.
        INodeType node = _node;
        MIRTransformationDataSet targetTds        = transformation.getOutputTransformationDataSet();
        MIRClassifierMap         m                = targetTds.getDestinationOfClassifierMap();
        // The loop query is read without an existence check, so the node must carry LOOP_QUERY and
        // MAPPING.
        String                   loop_query       = contextProcessor.removeQuotes(node, node.getParameter("LOOP_QUERY").getValue());

        MIRConnectionDataSet     connectionDs     = new MIRConnectionDataSet();
        connectionDs.setName("XML");
        connectionDs.setNativeType("FILE");
        transformation.addConnectionDataSet(connectionDs);
        // Registering the data set as a source classifier of the output's classifier map ties
        // every feature map added below to this source.
        m.addSourceClassifier(connectionDs);

        MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute();
        attribute.setName("xml");
        connectionDs.addFeature(attribute);

        List<INodeParameter> mappings      = node.getParameter("MAPPING").getSubElementsByTagName("elementValue");
        // MAPPING entries come in groups of three: target column name, relative XPath, and a third
        // value that is not read; e.g. six entries are handled at i = 0 and i = 3.
        for (int i=0; i<mappings.size(); i = i + 3) {
            INodeParameter      mirFeature = mappings.get(i);
            INodeParameter      xmlPath    = mappings.get(i + 1);
            String              featureName= mirFeature.getValue();
            // Rows with no column name are skipped entirely, so they add neither a feature map nor
            // a path property.
            if (featureName == null || featureName.isEmpty()) continue;
            MIRFeature          feature    = targetTds.getFeature(featureName);
            // Runs even when the column is not found in the output data set, so the path is still
            // recorded on the attribute with a null feature.
            TalendHierarchicalProcessor.setHierarchicalUDP(attribute, feature,
                    XMLPathHelper.concat(loop_query, contextProcessor.removeQuotes(node, xmlPath.getValue())), model);
            if (feature != null) {
                MIRFeatureMap fm = new MIRFeatureMap();
                m.addFeatureMap(fm);
                fm.addDestinationFeature(feature);
                fm.addSourceFeature(attribute);
            }

        }
        return connectionDs;
    }

    /**
     * Resolves each mapping into its own source attribute named by the encoded absolute path
     * (relative XPath resolved against LOOP_QUERY), so columns sharing a path share one attribute.
     */
    protected MIRConnectionDataSet createConnectionDataSetsEx(MIRReaderTransformation transformation) {
        INodeType                node             = _node;
        MIRTransformationDataSet targetTds        = transformation.getOutputTransformationDataSet();
        MIRClassifierMap         m                = targetTds.getDestinationOfClassifierMap();
        tExtractXMLField.XMLPath xmlPath = tExtractXMLField.XMLPath.parseXpathLoopQuery(contextProcessor.removeQuotes(node, node.getParameter("LOOP_QUERY").getValue()));

        MIRConnectionDataSet     connectionDs     = new MIRConnectionDataSet();
        connectionDs.setName("XML");
        connectionDs.setNativeType("FILE");
        transformation.addConnectionDataSet(connectionDs);
        m.addSourceClassifier(connectionDs);

        List<INodeParameter> mappings      = node.getParameter("MAPPING").getSubElementsByTagName("elementValue");
        for (int i=0; i<mappings.size(); i = i + 3) {
            INodeParameter      mirFeature = mappings.get(i);
            String              featureName= mirFeature.getValue();
            if (featureName == null || featureName.isEmpty()) continue;
            MIRFeature          feature    = targetTds.getFeature(featureName);
            INodeParameter      xPathParam = mappings.get(i+1);
            String xPath =  contextProcessor.removeQuotes(node, xPathParam.getValue());
            // An empty XPath produces no attribute and no feature map for that column.
            if(!xPath.isEmpty()){
                tExtractXMLField.XMLPath xmlPathLoop = tExtractXMLField.XMLPath.parseXpathLoopQuery(xPath);
                tExtractXMLField.XMLPath fullPath    = xmlPathLoop.buildAbsolutePath(xmlPath);
                String nodeName     = fullPath.encodePathToString();
                // If the path encodes to an empty string, the column name becomes the attribute
                // name instead.
                if(nodeName.isEmpty()){
                    nodeName = featureName;
                }
                // Looking the name up first keeps attributes unique: a second column with the same
                // path reuses the existing attribute and only gets its own feature map.
                MIRFeature          sourceFeat = connectionDs.getFeature(nodeName);
                if(sourceFeat == null){
                    sourceFeat = new MIRConnectionDataAttribute();
                    sourceFeat.setName(nodeName);
                    sourceFeat.setLineageOption(8192);
                    // New attributes are always typed as a plain string, whatever the target
                    // column's type.
                    MIRType     sourceType     = TypeImporter.importType(MIRTalendImport.mirTypeConverter, model, "id_String", 0L, 0L, null);
                    sourceFeat.addType(sourceType);
                    connectionDs.addFeature(sourceFeat);
                }
                if (feature != null) {
                    MIRFeatureMap fm = new MIRFeatureMap();
                    m.addFeatureMap(fm);
                    fm.addDestinationFeature(feature);
                    fm.addSourceFeature(sourceFeat);
                }
            }

        }
        return connectionDs;
    }
}
