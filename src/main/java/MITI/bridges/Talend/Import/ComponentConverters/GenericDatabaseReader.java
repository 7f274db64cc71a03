/*
 * Converts a database input component node into a reader transformation, with subclasses supplying
 * the database-specific connection properties. internalConvert builds one output data set from the
 * connector's metadata and makes it the destination of a classifier map. It then records the
 * system, schema and connection name on the transformation. When the createConnectionDataSet hook
 * declines, the map's operation comes from a trimmed, non-blank QUERY parameter or else from the
 * table name; in the table case each output feature is linked to that table by its physical name.
 * Finally every connection data set on the transformation gets the lineage option.
 * _connectionProperties is filled at the start of each conversion and read by every later step.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;
import java.util.SortedSet;

public abstract class GenericDatabaseReader extends AbstractComponentConverter {

    /**
     * Null until internalConvert runs; reassigned on each conversion.
     */
    protected AbstractConnectionProperties _connectionProperties = null;

    /**
     * Subclass hook returning the database-specific connection settings; internalConvert passes
     * this converter itself.
     */
    protected abstract AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter componentConverter);

    public GenericDatabaseReader() {
    }

    public GenericDatabaseReader(String label) {
        super(label);
    }

    @Override
    protected MIRTransformation createMirTransformation(INodeType node) {
        return new MIRReaderTransformation();
    }

    @Override
    protected void internalConvert(MIRTransformation mirTransformation, INodeType node, MIRDiModel miRepository) {
        // Must come first, since system data, schema, connection name, table name and lineage
        // option are all read from it below.
        _connectionProperties = getConnectionProperties(this);
        //creating system and sending him to the transformation
        ConnectedTransformationHelper.setTransformationSystemData(miRepository, mirTransformation, _connectionProperties);
        MIRReaderTransformation mirReaderTransformation = (MIRReaderTransformation) mirTransformation;
        mirReaderTransformation.setPositionBasedQuery(true);
        //converting outputs
        IMetadata metadataType = node.getOutputMetadataType(getConnectorName());
        // fall back to the FLOW connector
        if (null == metadataType) {
            // For the default connector this repeats the same lookup; it only changes the result
            // when a subclass overrides getConnectorName.
            metadataType = node.getOutputMetadataType("FLOW");
        }
        // The result may be null, in which case the map below is still added but has no
        // destination classifier.
        final MIRTransformationDataSet mirTransformationDataSet = convertToDataSet(miRepository, true, new MIRTransformationDataSet(), metadataType, node);
        MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
        if (null != mirTransformationDataSet) {
            mirReaderTransformation.addOutputTransformationDataSet(mirTransformationDataSet);
            mirClassifierMap.addDestinationClassifier(mirTransformationDataSet);
        }
        mirReaderTransformation.addClassifierMap(mirClassifierMap);
        _connectionProperties.createSchemaUDP(miRepository, mirTransformation);
        // creating connection
        String connectionName = _connectionProperties.getConnectionNameString(miRepository);
        _connectionProperties.setTransformationSystemData(miRepository, mirReaderTransformation);
        mirReaderTransformation.setConnectionName(connectionName);
        // The default hook returns false, so subclasses that do not override it always take this
        // branch and get an operation set.
        if (!createConnectionDataSet(connectionName, miRepository, mirReaderTransformation)) {
            String tableName = "";
            // Null here means the component reads a table rather than running its own query.
            String query = formatQuery(node);
            if (query != null) {
                mirReaderTransformation.setUserDefinedQuery(true);
                tableName = query;
            } else {
                mirReaderTransformation.setUserDefinedQuery(false);
                tableName = _connectionProperties.getTableName();
                // Linking is skipped when there is no data set, when the table name is empty, or
                // when it is just a pair of quote characters.
                if (null != mirTransformationDataSet && !tableName.isEmpty() && !tableName.equals("\"\"")) {
                    List features = mirTransformationDataSet.getFeatureByPosition();
                    for (int i = 0; i < features.size(); i++) {
                        MIRFeature feature = (MIRFeature) features.get(i);
                        DesignTreeProcessor.linkReaderAttributes(tableName, MIRBridgeLib.getPhysicalName(feature), feature);
                    }
                }
            }
            // The operation is the query text or table name unless a per-node override of
            // OPERATION, keyed by the node id, replaces it.
            mirClassifierMap.setOperation(ComponentPropertyOverride.overrideWithProperty(_node.getId(), miRepository, tableName, ComponentPropertyOverride.IntProperty.OPERATION));
        }
        // Applies to every connection data set, including any created by the
        // createConnectionDataSet hook.
        for (MIRConnectionDataSet mirConnectionDataSet : (SortedSet<MIRConnectionDataSet>) (SortedSet) mirReaderTransformation.getConnectionDataSets()) {
            mirConnectionDataSet.setLineageOption(_connectionProperties.getLineageOption());
        }
    }

    /**
     * Subclasses override this to read another connector; internalConvert falls back to FLOW when
     * the returned connector has no metadata.
     */
    protected String getConnectorName() {
        return "FLOW";
    }

    /**
     * Override to build connection data sets directly; returning true skips the query/table
     * handling and leaves the map's operation unset.
     */
    protected boolean createConnectionDataSet(String connectionName, MIRDiModel miRepository, MIRReaderTransformation mirWriterTransformation) {
        return false;
    }

    private String formatQuery(INodeType node) {
        String query = getQuery(node);
        if (null != query) {
            query = query.trim();
            // Example: "  SELECT a FROM t " becomes "SELECT a FROM t", while an all-blank value
            // such as "   " becomes null, so the table path is taken.
            if (query.trim().isEmpty()) {
                //if query is empty -> it's using table as source
                query = null;
            }
        }
        return query;
    }

    /**
     * Return query parameter
     */
    protected String getQuery(INodeType node) {
        String queryParam = null;
        // A missing QUERY parameter yields null, which formatQuery passes through unchanged.
        if (node.isParameterExists("QUERY")) {
            queryParam = node.getParameter("QUERY").getValue();
        }
        return queryParam;
    }
}
