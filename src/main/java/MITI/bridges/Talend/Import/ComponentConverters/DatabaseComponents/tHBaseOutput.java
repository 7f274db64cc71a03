/*
 * Converts an HBase output component into a writer transformation that reads one input dataset and
 * writes it to an HBase table. The writer comes from createMirTransformation, and internalConvert
 * casts to it. getConnectionProperties picks how connection details are built from the job type.
 * internalConvert then builds a source dataset and a destination dataset from the same first input
 * metadata. It links them with a classifier map and per-feature maps, and finally renames
 * destination columns to "family:column" form. Feature maps are matched by name, so the renaming
 * has to come after them.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HBaseConnection;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;
import java.util.SortedSet;

public class tHBaseOutput extends AbstractComponentConverter
{
    @Override
    protected MIRTransformation createMirTransformation(INodeType component) {
        return new MIRWriterTransformation();
    }

    /**
     * Standard jobs read connection details from the converter alone. Big_Data_Batch jobs may take
     * storage settings from the node whose uid is stored in STORAGE_CONFIGURATION. That happens
     * only when a node with that uid exists; otherwise the component's own node is used. Any other
     * job type gets null. The node is taken from the converter, not from the component argument.
     */
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType component){
        ProcessTypeWrapper.JobType jobType = converter.getNode().getProcess().getJobType();
        if (jobType == ProcessTypeWrapper.JobType.Standard){
            return new HBaseConnection(converter);
        }else if (jobType == ProcessTypeWrapper.JobType.Big_Data_Batch){
            INodeType currentNode=converter.getNode();
            if (currentNode.isParameterExists("STORAGE_CONFIGURATION")) {
                String storageConfNodeUid = currentNode.getParameter("STORAGE_CONFIGURATION").getValue();
                INodeType NodeStrConf = currentNode.getProcess().getNode(storageConfNodeUid);
                if (NodeStrConf != null) {
                    currentNode = NodeStrConf;
                }
            }
            return new HBaseConnection(converter.getNode(), currentNode, converter.getProjectStructure(), converter.getContextProcessor());
        }
        return null;
    }

    /**
     * Returns the first input metadata, or null when the component has no inputs, in which case
     * internalConvert adds nothing.
     */
    private IMetadata getMetadata(INodeType componentNode) {
        List<IMetadata> metadatalist = componentNode.getInputMetadataList();
        return metadatalist.size() > 0 ? metadatalist.get(0) : null;
    }

    @Override
    protected void internalConvert(MIRTransformation transformation, INodeType component, MIRDiModel miRdimodel) {
        AbstractConnectionProperties connectionProperties = getConnectionProperties(this, component);
        MIRWriterTransformation writerTransformation = (MIRWriterTransformation) transformation;
        IMetadata metadata = getMetadata(component);
        if (metadata != null) {
            // Add source dataset from metadata
            MIRTransformationDataSet sourceTransformationDataSet = convertToDataSet(miRdimodel, true, new MIRTransformationDataSet(), metadata, component);
            writerTransformation.addInputTransformationDataSet(sourceTransformationDataSet); 
            
            // Add connectionName from connectionProperties#getConnectionNameString(miRdimodel)
            writerTransformation.setConnectionName(connectionProperties.getConnectionNameString(miRdimodel));
            connectionProperties.setTransformationSystemData(miRdimodel, writerTransformation);
            
            // Add map from source dataset to the dataset from the table
            MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
            String schema = connectionProperties.getSchema();
            String tablename = connectionProperties.getTableName();
            MIRConnectionDataSet destinationTableData = convertToDataSet(miRdimodel, true, new MIRConnectionDataSet(), metadata, component);
            
            // The destination dataset is named after the table alone, while the map operation
            // joins schema and table, e.g. schema "ns" and table "t" give "ns.t".
            destinationTableData.setName(tablename);
            
            mirClassifierMap.addSourceClassifier(sourceTransformationDataSet);
            writerTransformation.addConnectionDataSet(destinationTableData);
            mirClassifierMap.setOperation(schema + "." + tablename);
            mirClassifierMap.addDestinationClassifier(destinationTableData);
            writerTransformation.addClassifierMap(mirClassifierMap);

            /***** MAP TWO DATASETS AT FEATURE LEVEL ******/
            for (MIRFeature destFeature : (SortedSet<MIRFeature>) (SortedSet) destinationTableData.getFeatures()) {
                MIRFeature sourceFeature = sourceTransformationDataSet.getFeature(destFeature.getName());
                if (sourceFeature != null) {
                    MIRFeatureMap featuremap = new MIRFeatureMap(); 
                    featuremap.addSourceFeature(sourceFeature);
                    featuremap.addDestinationFeature(destFeature);
                    mirClassifierMap.addFeatureMap(featuremap);
                }
            }

            // Prefix each destination column with its column family ("family:column")
             List<INodeParameter> nodeParameterList = component.getParameter("FAMILIES").getSubElementsByTagName("elementValue");
           // elementValue entries come in pairs: the even index holds the column key and the next
           // one holds its family, with context entries resolved. For example, key "id" with
           // family "cf" renames the destination feature "id" to "cf:id" for both its name and
           // physical name. An empty family leaves the column name unchanged.
           for(int i = 0; i < nodeParameterList.size(); i+=2){
            INodeParameter parameter1 = nodeParameterList.get(i);
            String Key = parameter1.getValue();
            INodeParameter parameter2 = nodeParameterList.get(i+1);
            String Family = contextProcessor.parseContextEntries(component,parameter2.getValue());
            // skip if Family is empty
            if (!Family.isEmpty()) {
              MIRFeature MIRFeature = destinationTableData.getFeature(Key);
              MIRFeature.setName(Family + ":" + Key);
              MIRFeature.setPhysicalName(Family + ":" + Key);
            }
           }
           
        }
    } 
}
