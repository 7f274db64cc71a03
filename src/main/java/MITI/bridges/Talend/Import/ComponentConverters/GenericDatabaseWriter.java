/*
 * Converts a database output component node into a writer transformation. internalConvert sets the
 * system type and builds one input data set from the node's input metadata, or from the
 * connector's output metadata when there is none. It records schema and connection, turns an
 * enabled REJECT target into an error data set, and always adds one classifier map with the input
 * as its source. Unless the createConnectionDataSet hook handles it, each input feature is linked
 * to that map by its physical name, or a placeholder "Table" connection data set is created when
 * the input has no features; the table name then becomes the map's operation. A bulk-load file
 * parameter is stored as a property, and a nonzero lineage option is pushed down to connection
 * data sets and their features.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;
import java.util.SortedSet;

/**
 * Converter for generic writer.
 */
public abstract class GenericDatabaseWriter extends AbstractComponentConverter {

    /**
     * Null until internalConvert runs; reassigned on each conversion and read by every later step
     * of it.
     */
    protected AbstractConnectionProperties _connectionProperties = null;

    public GenericDatabaseWriter(String label) {
        super(label);
    }

    public GenericDatabaseWriter() {
    }

    /**
     * Returns the connection properties for the given converter.
     *
     * @param componentConverter the component converter.
     * @return the connection properties.
     */
    protected abstract AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter componentConverter);

    /**
     * Create a new MIR Writer Transformation element
     *
     * @param node The node to convert
     * @return A writer transformation
     */
    @Override
    protected MIRTransformation createMirTransformation(INodeType node) {
        return new MIRWriterTransformation();
    }

    /**
     * Get the connector name of the MIR ports where map/data
     * informations are wrote
     */
    protected String getConnectorName() {
        return "FLOW";
    }

    /**
     * Custom implementation of the generic conversion, which adds
     * writer-specific elements.
     *
     * @param mirTransformation mirTransformation.
     * @param node              node.
     * @param miRepository      miRepository.
     */
    @Override
    protected void internalConvert(MIRTransformation mirTransformation, INodeType node, MIRDiModel miRepository) {
        _connectionProperties = getConnectionProperties(this);
        // Only the system type is set at this point; the full system data is set later through the
        // connection properties.
        ConnectedTransformationHelper.setTransformationSystemType(miRepository, mirTransformation, _connectionProperties.getSystemType());

        MIRWriterTransformation mirWriterTransformation = (MIRWriterTransformation) mirTransformation;
        //converting inputs
        MIRTransformationDataSet mirSource = null;
        IMetadata mirMetadataType = node.getInputMetadata();
        // Writers without an incoming link still get columns, taken from their own output
        // connector.
        if (mirMetadataType == null) {
            //no input metadata : use the output connector columns
            mirMetadataType = node.getOutputMetadataType(getConnectorName());
        }
        if (null != mirMetadataType) {
            mirSource = convertToDataSet(miRepository, true, new MIRTransformationDataSet(), mirMetadataType, node);
            mirWriterTransformation.addInputTransformationDataSet(mirSource);
        } else {
            //warning if no input metadata found
            MBI_TALEND.WARN_COULD_NOT_FIND_INPUT_METADATA.log(new Object[]{node.getLabel() + " (" + node.getId() + ")"});
        }
        //creating system and creating connection
        _connectionProperties.createSchemaUDP(miRepository, mirTransformation);
        String connectionName = _connectionProperties.getConnectionNameString(miRepository);
        _connectionProperties.setTransformationSystemData(miRepository, mirWriterTransformation);
        mirWriterTransformation.setConnectionName(connectionName);
        //reject flow as error data set
        INodeType rejectNode = node.getTargetNode("REJECT", -1);
        // A missing or disabled reject target adds no error data set; a null conversion result is
        // skipped as well.
        if (rejectNode != null && rejectNode.isEnabled()) {
            final IMetadata rejectType = node.getOutputMetadataType("REJECT");
            MIRTransformationDataSet mirTransformationDataSet = convertToDataSet(miRepository, true, new MIRTransformationDataSet(), rejectType, node);
            if (null != mirTransformationDataSet) {
                mirWriterTransformation.addErrorTransformationDataSet(mirTransformationDataSet);
            }
        }
        MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
        //Adding a ClassifierMap in every case
        mirWriterTransformation.addClassifierMap(mirClassifierMap);
        if (null != mirSource) {
            mirClassifierMap.addSourceClassifier(mirSource);
        }
        // The default hook returns false, so this branch runs unless a subclass builds the
        // connection data sets itself.
        if (!createConnectionDataSet(connectionName, miRepository, mirWriterTransformation)) {
            MIRConnectionDataSet mirConnectionDataSet;
            if (null != mirSource) {
                List features = mirSource.getFeatureByPosition();
                // An input data set with features is linked feature by feature; one with zero
                // features gets a placeholder destination instead.
                if (mirSource.getFeatureCount() > 0) {
                    for (int i = 0; i < features.size(); i++) {
                        MIRFeature feature = (MIRFeature) features.get(i);
                        // The physical name is read here before it is cleared on the next line;
                        // swapping the two would link using an empty name.
                        DesignTreeProcessor.linkWriterAttributes(feature, MIRBridgeLib.getPhysicalName(feature), mirClassifierMap);
                        feature.setPhysicalName("");
                    }
                } else {
                    // A single data set named "Table" stands in as the map's destination when no
                    // columns are known.
                    mirConnectionDataSet = new MIRConnectionDataSet();
                    mirConnectionDataSet.setName("Table");
                    mirWriterTransformation.addConnectionDataSet(mirConnectionDataSet);
                    mirClassifierMap.addDestinationClassifier(mirConnectionDataSet);
                }
            }
            mirWriterTransformation.setUserDefinedQuery(false);
            String tableName = _connectionProperties.getTableName();
            // The table name is the operation unless a per-node OPERATION override keyed by the
            // node id replaces it.
            mirClassifierMap.setOperation(ComponentPropertyOverride.overrideWithProperty(_node.getId(), miRepository, tableName, ComponentPropertyOverride.IntProperty.OPERATION));
        }
        //Add bulk loading file
        handleFileName(mirWriterTransformation, node, miRepository);
        //set lineage option on output
        if (_connectionProperties.getLineageOption() != 0) {
            for (MIRConnectionDataSet mirConnectionDataSet : (SortedSet<MIRConnectionDataSet>) (SortedSet) mirWriterTransformation.getConnectionDataSets()) {
                mirConnectionDataSet.setLineageOption(_connectionProperties.getLineageOption());
                // Unlike the reader, the option is also copied onto each feature of each
                // connection data set.
                for (MIRFeature mirFeature : (SortedSet<MIRFeature>) (SortedSet) mirConnectionDataSet.getFeatures()) {
                    mirFeature.setLineageOption(_connectionProperties.getLineageOption());
                }
            }
        }
    }

    //override this for specific implementations
    protected boolean createConnectionDataSet(String connectionName, MIRDiModel miRepository, MIRWriterTransformation mirWriterTransformation) {
        // Subclasses return true after creating their own connection data sets, which skips
        // feature linking and the operation set above.
        return false;
    }

    private void handleFileName(MIRTransformation mirWriterTransformation, INodeType node, MIRDiModel miRepository) {
        // Does nothing when the node lacks the parameter named by getBulkLoadFileFieldName.
        if (node.isParameterExists(getBulkLoadFileFieldName())) {
            String filename = node.getParameter(getBulkLoadFileFieldName()).getValue();
            // The file name is stored as a "FILE" property on the transformation, with the
            // property type fetched or created in the repository first.
            MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(miRepository, mirWriterTransformation.getElementType(), "FILE", (byte) 0, "Bulk load", "", "SQL_VARCHAR", true),
                    filename, mirWriterTransformation);
        }
    }

    protected String getBulkLoadFileFieldName() {
        // Override for components whose bulk-load file parameter has a different name.
        return "FILENAME";
    }
}
