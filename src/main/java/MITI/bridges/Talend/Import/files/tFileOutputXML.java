/*
 * Converts an XML file output component into a writer model. The connection type is chosen from
 * the kind of job folder that holds the component, and the descriptor is delimited with an
 * optional decimal separator. createConnectionDataSets adds one "XML file" dataset whose single
 * document attribute receives every mapped input column. Each column records its place in the XML
 * tree through a hierarchical property. When the input column already holds a whole document, only
 * that column is linked.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;

public class tFileOutputXML extends GenericFileWriter {

    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter abstractComponentConverter, INodeType component) {
        // Jobs in a MapReduce folder write to HDFS and all others to a plain file; both receive
        // the same size argument.
        if (abstractComponentConverter.parentJobItem.getFolder().getFolderType() == DirectoryProcessor.TalendFolderType.MapReduceJob) {
            return new HDFSConnectionEx(abstractComponentConverter, 1024 * 8);
        } else {
            return new FileConnection(abstractComponentConverter, 1024 * 8);
        }
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType component) {
        MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
        // The decimal separator is set only when advanced separators are enabled; otherwise the
        // descriptor keeps its defaults.
        if (component.getParameter("ADVANCED_SEPARATOR").asBool()) {
            descriptor.setDecimalSeparator(component.getParameter("DECIMAL_SEPARATOR").getValue());

        }
        return descriptor;
    }

    @Override
    protected MIRConnectionDataSet createConnectionDataSets(MIRWriterTransformation talendWriterTransformation) {
        INodeType component = _node;

        MIRTransformationDataSet input = talendWriterTransformation.getInputTransformationDataSet();
        // The first classifier map whose source is the input dataset is reused to link it to the
        // new XML dataset, so no new map is created.
        MIRClassifierMap rootClassifierMap = (MIRClassifierMap) input.getSourceOfClassifierMaps().first();
        MIRConnectionDataSet xmlDataSet = new MIRConnectionDataSet();
        xmlDataSet.setName("XML file");
        xmlDataSet.setNativeType("FILE");
        talendWriterTransformation.addConnectionDataSet(xmlDataSet);
        rootClassifierMap.addDestinationClassifier(xmlDataSet);
        // A single attribute, named by DOCUMENT_COL at position 1, stands for the whole document;
        // every linked input column becomes a source of the one feature map to it.
        MIRConnectionDataAttribute document = new MIRConnectionDataAttribute();
        document.setName(component.getParameter("DOCUMENT_COL").getValue());
        document.setPosition((short) 1);
        xmlDataSet.addFeature(document);
        MIRFeatureMap documentToFile = new MIRFeatureMap();
        documentToFile.addDestinationFeature(document);
        rootClassifierMap.addFeatureMap(documentToFile);

        // When INPUT_IS_DOCUMENT is set, the input column of that name is linked directly and no
        // XML paths are recorded.
        boolean isSimpleSourceTalendToFileMapping = component.getParameter("INPUT_IS_DOCUMENT").asBool();

        if (isSimpleSourceTalendToFileMapping) {
            MIRFeature sourceFeature = input.getFeature(component.getParameter("DOCUMENT_COL").getValue());
            if (sourceFeature != null) {
                documentToFile.addSourceFeature(sourceFeature);
            }
        } else {
            String rootPath = "";
            // Root tags are joined in order with "/"; e.g. tags root and data give "/root/data".
            List<INodeParameter> rootPathParams = component.getParameter("ROOT_TAGS").getSubElementsByTagName("elementValue");
            for (int ndx = 0; ndx < rootPathParams.size(); ++ndx) {
                String rootTag = contextProcessor.removeQuotes(component, rootPathParams.get(ndx).getValue());
                rootPath += "/" + rootTag;
            }
            String rowTag = contextProcessor.removeQuotes(component, component.getParameter("ROW_TAG").getValue());
            // Both tables come as flat lists: MAPPING has 4 cells per row (column, attribute flag,
            // tag flag, XML path) and GROUP_BY has 2 (column, attribute path), which is why the
            // loops step by 4 and 2.
            List<INodeParameter> mapping = component.getParameter("MAPPING").getSubElementsByTagName("elementValue");
            List<INodeParameter> groupBy = component.getParameter("GROUP_BY").getSubElementsByTagName("elementValue");

            String dynamicPath = "";
            // Each group-by column nests one element deeper. For example, with root "/root", rows
            // (dept,"id") then (team,"name") mapped to paths Dept and Team give "/root/Dept/@id"
            // and then "/root/Dept/Team/@name".
            for (int ndx = 0; ndx < groupBy.size(); ndx += 2) {
                String fieldName = groupBy.get(ndx).getValue();
                String attributePath = contextProcessor.removeQuotes(component, groupBy.get(ndx + 1).getValue());
                MIRFeature srcFeature = input.getFeature(fieldName);
                boolean isTag = false;
                // Finds the column's mapping row. A row with the tag flag keeps the column name as
                // the element name; otherwise the mapped XML path replaces it. With no row, the
                // column name is used.
                for (int mappingNdx = 0; mappingNdx < mapping.size(); mappingNdx += 4) {
                    if (mapping.get(mappingNdx).getValue().equals(fieldName)) {
                        isTag = mapping.get(mappingNdx + 2).asBool();
                        if (!isTag) {
                            fieldName = contextProcessor.removeQuotes(component, mapping.get(mappingNdx + 3).getValue());
                        }
                        break;
                    }
                }
                dynamicPath += "/" + fieldName;
                String targetPath = rootPath + dynamicPath + "/@" + attributePath;
                // A group-by column missing from the input still deepens dynamicPath, so later
                // levels and rows keep their nesting, but it gets no link.
                if (srcFeature != null) {
                    documentToFile.addSourceFeature(srcFeature);
                    TalendHierarchicalProcessor.setHierarchicalUDP(document, srcFeature, targetPath, model);
                }
            }

            // Now process the mapping table.
            for (int ndx = 0; ndx < mapping.size(); ndx += 4) {
                String fieldName = mapping.get(ndx).getValue();
                boolean isAttribute = mapping.get(ndx + 1).asBool();
                boolean isTag = mapping.get(ndx + 2).asBool();
                String xmlPath = contextProcessor.removeQuotes(component, mapping.get(ndx + 3).getValue());
                // Example: with the attribute flag set, the tag flag clear and path code, the
                // result is "@code"; with the tag flag set, the column name replaces the path.
                String targetPath = (isAttribute ? "@" : "") + (isTag ? fieldName : xmlPath);
                boolean alreadyUsed = false;
                // Columns already placed as group-by levels are skipped, so each one is linked
                // only once.
                for (int idx = 0; idx < groupBy.size(); idx += 2) {
                    if (groupBy.get(idx).getValue().equals(fieldName)) {
                        alreadyUsed = true;
                        break;
                    }
                }
                if (!alreadyUsed) {
                    // Row fields sit under the deepest group element, e.g.
                    // "/root/Dept/Team/row/@code".
                    String rPath = rootPath + dynamicPath + "/" + rowTag + "/" + targetPath;
                    MIRFeature srcFeature = input.getFeature(fieldName);
                    if (srcFeature != null) {
                        documentToFile.addSourceFeature(srcFeature);
                        TalendHierarchicalProcessor.setHierarchicalUDP(document, srcFeature, rPath, model);
                    }
                }
            }
        }

        // The dataset has already been attached through addConnectionDataSet and the root
        // classifier map, so nothing is returned.
        return null;
    }
}
