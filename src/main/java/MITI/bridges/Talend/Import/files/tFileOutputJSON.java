/*
 * Converts a JSON file output component into a writer whose target is a "JSON file" connection
 * data set holding a single "json" root attribute. The connection type follows the parent job's
 * folder, HDFS for MapReduce jobs and a plain file otherwise. All input columns feed the root
 * attribute through one feature map. Each column's JSON path, optionally prefixed by the data node
 * name, is stored as a hierarchical property on that attribute.
 */
package MITI.bridges.Talend.Import.files;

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

import java.util.SortedSet;

public class tFileOutputJSON extends GenericFileWriter {

    /**
     * Returns an empty delimited descriptor; no node parameters are read.
     */
    protected MIRDelimitedFileDescriptor collectDelimitedFileDescriptor(INodeType node) {
        return new MIRDelimitedFileDescriptor();
    }

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
        if (converter.parentJobItem.getFolder().getFolderType() == DirectoryProcessor.TalendFolderType.MapReduceJob) {
            return new HDFSConnectionEx(converter, 8192);
        }
        return new FileConnection(converter, 8192);
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
        return collectDelimitedFileDescriptor(node);
    }

    @Override
    protected MIRConnectionDataSet createConnectionDataSets(MIRWriterTransformation transformation) {

        INodeType node = _node;
        MIRTransformationDataSet sourceTds   = transformation.getInputTransformationDataSet();
        // Takes the first classifier map the input data set is a source of; the new data set
        // becomes one of that map's destinations.
        MIRClassifierMap         m           = (MIRClassifierMap) sourceTds.getSourceOfClassifierMaps().first();
        MIRConnectionDataSet     connectionDs = new MIRConnectionDataSet();
        connectionDs.setName("JSON file");
        connectionDs.setNativeType("FILE");
        transformation.addConnectionDataSet(connectionDs);
        m.addDestinationClassifier(connectionDs);

        MIRConnectionDataAttribute rootAttribute = new MIRConnectionDataAttribute();
        rootAttribute.setName("json");
        // The root attribute is the only feature of the data set, so it takes position 1.
        rootAttribute.setPosition((short)1);
        connectionDs.addFeature(rootAttribute);

        // A single feature map gathers every input column as a source, with the root attribute as
        // its one destination.
        MIRFeatureMap fm = new MIRFeatureMap();
        fm.addDestinationFeature(rootAttribute);
        m.addFeatureMap(fm);
        String prefix = "";
        // A prefix is only built when GENERATE_JSON_ARRAY and DATA_NODE exist and the flag reads as
        // false; then the data block name plus "." prefixes each column path.
        if (node.isParameterExists("GENERATE_JSON_ARRAY") && node.isParameterExists("DATA_NODE")) {
            if (!node.getParameter("GENERATE_JSON_ARRAY").asBool()) {
                // For example, a DATA_NODE value of "data" after removeQuotes gives the prefix
                // "data.", so column id is recorded as "data.id".
                String loop = contextProcessor.removeQuotes(node, node.getParameter("DATA_NODE").getValue());
                prefix=loop + ".";
            }

        }
        // Every input feature is added, in the data set's sorted order, with its name taken as is.
        for (MIRFeature f: (SortedSet<MIRFeature>) (SortedSet) sourceTds.getFeatures()) {
            fm.addSourceFeature(f);
            String nn = f.getName();
            TalendHierarchicalProcessor.setHierarchicalUDP(rootAttribute, f, prefix+nn, model);
        }

        // Returns null instead of the data set; the data set is still attached to the
        // transformation and the classifier map above.
        return null;

    }

}
