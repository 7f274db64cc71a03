/*
 * Converts a slowly changing dimension output component into a writer transformation, replacing
 * the inherited writer conversion rather than extending it. From the node's FLOW output metadata
 * it keeps only the columns named in the SCD parameters: level field lists, source keys, surrogate
 * key, and the date, active and version fields. From those columns it builds both an input data
 * set named FLOW and a connection data set named after the table. The two are joined by a
 * classifier map whose operation is the table name, prefixed by the schema when one is set. A
 * second classifier map, registered on the repository, targets the input data set and carries
 * per-column descriptions plus feature maps for L3 key pairs and input-derived start dates.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IColumn;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.LinkedList;
import java.util.List;

/**
 * internalConvert here does not call the inherited version, so the writer's system type, bulk-load
 * file property and lineage options are not set for these components.
 */
public abstract class GenericSCD extends GenericDatabaseWriter {

    /**
     * Custom implementation of the generic conversion, which adds
     * SCD-specific elements.
     *
     * @param mirTransformation mir transformation.
     * @param node              node.
     * @param miRepository      mir repository.
     */
    @Override
    protected void internalConvert(MIRTransformation mirTransformation, INodeType node, MIRDiModel miRepository) {
        // Must run first, because the table name, schema, connection name and system data below
        // all come from it.
        _connectionProperties = getConnectionProperties(this);
        MIRWriterTransformation mirWriterTransformation = (MIRWriterTransformation) mirTransformation;
        //converting inputs
        IMetadata mirInputMetadataType = null;
        MIRTransformationDataSet mirTransformationDataSet = null;
        MIRConnectionDataSet mirConnectionDataSet = null;
        // Without FLOW metadata no data sets or classifier maps are created; only the connection
        // name and system data are set and the schema UDP may be added.
        IMetadata mirOutputMetadataType = node.getOutputMetadataType("FLOW");
        String tableName = _connectionProperties.getTableName();
        if (mirOutputMetadataType != null) {
            // Kept inside the FLOW check because getInputColumns iterates the FLOW columns without
            // a null test.
            final List<IColumn> metadataColumns = getInputColumns(node);
            // The same filtered column list feeds both data sets, so the input and connection data
            // sets hold identical columns.
            mirTransformationDataSet = (MIRTransformationDataSet) convertToDataSetStatic(miRepository, true, metadataColumns, new MIRTransformationDataSet());
            if (mirTransformationDataSet != null) {
                mirTransformationDataSet.setName("FLOW");
                mirWriterTransformation.addInputTransformationDataSet(mirTransformationDataSet);
                // Set ds comment to the input data set id
                mirInputMetadataType = node.getInputMetadata();
                if (mirInputMetadataType != null) {
                    // The input data set's comment is set to the id that getDataSetId derives from
                    // the input metadata; it stays unset when the node has no input.
                    mirTransformationDataSet.setComment(getDataSetId(node, mirInputMetadataType));
                }
            }
            mirConnectionDataSet = (MIRConnectionDataSet) convertToDataSetStatic(miRepository, true, metadataColumns, new MIRConnectionDataSet());
            if (null != mirConnectionDataSet) {
                mirWriterTransformation.addConnectionDataSet(mirConnectionDataSet);
                // The connection data set takes the bare table name, while the schema prefix goes
                // only into the map operation.
                mirConnectionDataSet.setName(tableName);
            }
        } else {
            //warning if no input metadata found
            MBI_TALEND.WARN_COULD_NOT_FIND_INPUT_METADATA.log(new Object[]{node.getLabel() + " (" + node.getId() + ")"});
        }
        //creating system and creating connection
        String connectionName = _connectionProperties.getConnectionNameString(miRepository);
        mirWriterTransformation.setConnectionName(connectionName);
        _connectionProperties.setTransformationSystemData(miRepository, mirWriterTransformation);
        // Stays the bare table name when no schema is set.
        String operation = tableName;
        // schema is used as prefix to table name
        String schema = _connectionProperties.getSchema();
        if (schema != null) {
            schema = ComponentPropertyOverride.overrideWithProperty(_node.getId(), miRepository, schema, ComponentPropertyOverride.IntProperty.SCHEMA);
            // Unlike the generic writer, the schema UDP is only created when a schema exists.
            _connectionProperties.createSchemaUDP(miRepository, mirTransformation);
            // Builds an expression joining schema and table with a quoted dot; for example, schema
            // context.S and table "CUST" give context.S+"."+"CUST". The schema used here may
            // already be replaced by a per-node SCHEMA override.
            operation = schema + "+\".\"+" + tableName;
        }
        //reject flow as error data set
        INodeType rejectNode = node.getTargetNode("REJECT", -1);
        // A REJECT link to an enabled node adds the reject metadata as an error data set;
        // otherwise nothing is added.
        if (rejectNode != null && rejectNode.isEnabled()) {
            final IMetadata rejectType = node.getOutputMetadataType("REJECT");
            MIRTransformationDataSet mirFlowReject = convertToDataSet(miRepository, true, new MIRTransformationDataSet(), rejectType, node);
            if (null != mirFlowReject) {
                mirWriterTransformation.addErrorTransformationDataSet(mirFlowReject);
            }
        }
        // Both data sets are required, so when either conversion returns null no maps,
        // descriptions or feature maps are produced.
        if (mirTransformationDataSet != null && mirConnectionDataSet != null) {
            MIRClassifierMap mirClassifierMap = TalendHelper.connectInputOutputDatasets(mirTransformationDataSet, mirConnectionDataSet);
            mirWriterTransformation.addClassifierMap(mirClassifierMap);
            mirClassifierMap.setOperation(operation);
            // add output ds feature descriptions
            MIRClassifierMap mirClassifierMapOut = new MIRClassifierMap();
            // This map is registered on the repository rather than on the transformation and only
            // has the input data set as destination.
            miRepository.addClassifierMap(mirClassifierMapOut);
            mirClassifierMapOut.addDestinationClassifier(mirTransformationDataSet);
            // Descriptions are written onto the input data set's features, not onto the connection
            // data set.
            setColumnsDescription(node, mirTransformationDataSet, mirClassifierMapOut);
        }
    }

    /**
     * Collect only the output FLOW columns whose names are declared
     * in the node properties.
     */
    private List<IColumn> getInputColumns(INodeType node) {
        final List<IColumn> metadataColumns = new LinkedList<>();
        final List<String> columnNames = new LinkedList<>();
        // Names from all list parameters are simply concatenated; duplicates are harmless because
        // only membership is checked below.
        columnNames.addAll(getColumnNames(node, "L0_FIELDS"));
        columnNames.addAll(getColumnNames(node, "L1_FIELDS"));
        columnNames.addAll(getColumnNames(node, "L2_FIELDS"));
        columnNames.addAll(getColumnNames(node, "L3_FIELDS"));
        columnNames.addAll(getColumnNames(node, "SOURCE_KEYS"));
        // Single-valued fields count only when the parameter exists and holds a non-empty name.
        if (node.isParameterExists("SURROGATE_KEY")) {
            String columnName = node.getParameter("SURROGATE_KEY").getValue();
            if (!BridgeUtils.isNullOrEmpty(columnName)) {
                columnNames.add(columnName);
            }
        }
        if (node.isParameterExists("L2_STARTDATE_FIELD")) {
            String columnName = node.getParameter("L2_STARTDATE_FIELD").getValue();
            if (!BridgeUtils.isNullOrEmpty(columnName)) {
                columnNames.add(columnName);
            }
        }
        if (node.isParameterExists("L2_ENDDATE_FIELD")) {
            String columnName = node.getParameter("L2_ENDDATE_FIELD").getValue();
            if (!BridgeUtils.isNullOrEmpty(columnName)) {
                columnNames.add(columnName);
            }
        }
        // The active field is collected only when USE_L2_ACTIVE is true, and the version field
        // below only when USE_L2_VERSION is true.
        if (node.getParameter("USE_L2_ACTIVE").asBool()) {
            //if active field : SCD2 with flag management for 'active' field
            if (node.isParameterExists("L2_ACTIVE_FIELD")) {
                String columnName = node.getParameter("L2_ACTIVE_FIELD").getValue();
                if (!BridgeUtils.isNullOrEmpty(columnName)) {
                    columnNames.add(columnName);
                }
            }
        }
        if (node.getParameter("USE_L2_VERSION").asBool()) {
            //if version field : SCD2 with version management
            if (node.isParameterExists("L2_VERSION_FIELD")) {
                String columnName = node.getParameter("L2_VERSION_FIELD").getValue();
                if (!BridgeUtils.isNullOrEmpty(columnName)) {
                    columnNames.add(columnName);
                }
            }
        }
        //search into output metadata columns
        final IMetadata outputMetadataType = node.getOutputMetadataType("FLOW");
        // The result keeps FLOW column order; for example, with FLOW columns ID, NAME, CITY and
        // parameters naming CITY, ID and ZIP, the result is ID, CITY, and ZIP is dropped because
        // FLOW lacks it.
        for (IColumn metaColumn : outputMetadataType.getColumns()) {
            if (columnNames.contains(metaColumn.getName())) {
                metadataColumns.add(metaColumn);
            }
        }
        return metadataColumns;
    }

    /**
     * Returns the value of each elementValue sub-element in order, or an empty list when the
     * parameter is absent.
     */
    private List<String> getColumnNames(INodeType node, String parameterName) {
        List<String> columnNames = new LinkedList<>();
        // collect column names
        if (!node.isParameterExists(parameterName)) {
            return columnNames;
        }
        for (INodeParameter elementParameter : node.getParameter(parameterName)
                .getSubElementsByTagName("elementValue")) {
            columnNames.add(elementParameter.getValue());
        }
        return columnNames;
    }

    /**
     * Set columns description.
     */
    private void setColumnsDescription(INodeType node, MIRTransformationDataSet mirTransformationDataSet, MIRClassifierMap mirClassifierMapOut) {
        // Order matters because each call overwrites earlier descriptions; a column listed in both
        // L1_FIELDS and SOURCE_KEYS ends up described as "SOURCE_KEYS".
        setColumnsDescription(node, mirTransformationDataSet, "L0_FIELDS");
        setColumnsDescription(node, mirTransformationDataSet, "L1_FIELDS");
        setColumnsDescription(node, mirTransformationDataSet, "L2_FIELDS");
        setColumnsDescriptionL3(node, mirTransformationDataSet, mirClassifierMapOut);
        setColumnsDescription(node, mirTransformationDataSet, "SOURCE_KEYS");
        setColumnDescription(node, mirTransformationDataSet, "SURROGATE_KEY");
        setColumnDescription(node, mirTransformationDataSet, "L2_STARTDATE_FIELD");
        // Runs after the start date column gets its description and only adds a feature map, so
        // the description is not affected.
        processStartDateField(node, mirTransformationDataSet, mirClassifierMapOut);
        setColumnDescription(node, mirTransformationDataSet, "L2_ENDDATE_FIELD");
        setColumnDescription(node, mirTransformationDataSet, "L2_ACTIVE_FIELD");
        setColumnDescription(node, mirTransformationDataSet, "L2_VERSION_FIELD");
    }

    private void processStartDateField(INodeType node, MIRTransformationDataSet mirTransformationDataSet, MIRClassifierMap mirClassifierMapOut) {
        // Only the INPUT_FIELD value type adds anything, and only when the input column and start
        // date field parameters also exist.
        if (node.isParameterExists("L2_STARTDATE_VALUE")) {
            String startDateFieldValueType = node.getParameter("L2_STARTDATE_VALUE").getValue();
            //if input field is used to get start date field value, add a feature map
            if (startDateFieldValueType.equals("INPUT_FIELD")) {
                if (node.isParameterExists("L2_STARTDATE_INPUT_FIELD")) {
                    String columnName = node.getParameter("L2_STARTDATE_INPUT_FIELD").getValue();
                    if (node.isParameterExists("L2_STARTDATE_FIELD")) {
                        String idColumnName = node.getParameter("L2_STARTDATE_FIELD").getValue();
                        // Null when the start date column was not among the FLOW columns kept, in
                        // which case no map is added.
                        MIRFeature feature = mirTransformationDataSet.getFeature(idColumnName);
                        if (feature != null) {
                            MIRFeatureMap mirFeatureMap = new MIRFeatureMap();
                            mirClassifierMapOut.addFeatureMap(mirFeatureMap);
                            mirFeatureMap.addDestinationFeature(feature);
                            // The start date feature becomes the destination, and the input
                            // column's name is the map operation.
                            mirFeatureMap.setOperation(columnName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Collect columns name from node parameter, and set local feature descriptions accordingly.
     * parameterName is the label used into Talend script to describe keys.
     *
     * @param node                     node.
     * @param mirTransformationDataSet mir transformation data set.
     * @param parameterName            parameter name.
     */
    private void setColumnsDescription(INodeType node, MIRTransformationDataSet mirTransformationDataSet, String parameterName) {
        // Guards callers that pass a data set which failed to convert.
        if (mirTransformationDataSet == null) {
            return;
        }
        if (!node.isParameterExists(parameterName)) {
            return;
        }
        for (INodeParameter elementParameter : node.getParameter(parameterName).getSubElementsByTagName("elementValue")) {
            // Each listed column is described by the list's parameter name; for example, CITY in
            // L1_FIELDS gets the description "L1_FIELDS".
            setColumnDescription(mirTransformationDataSet, elementParameter.getValue(), parameterName);
        }
    }

    /**
     * Looks for corresponding features to existing source columns on each key of keys.
     *
     * @param node                     node.
     * @param mirTransformationDataSet mir transformation data set.
     * @param mirClassifierMapOut      mir classifier map out.
     */
    private void setColumnsDescriptionL3(INodeType node, MIRTransformationDataSet mirTransformationDataSet, MIRClassifierMap mirClassifierMapOut) {
        final String parameterName = "L3_FIELDS";
        if (mirTransformationDataSet == null) {
            return;
        }
        if (!node.isParameterExists(parameterName)) {
            return;
        }
        final List<INodeParameter> elementParameters = node.getParameter(parameterName).getSubElementsByTagName("elementValue");
        // Entries are read in pairs, a key at even index and its relative at the next, so the list
        // must hold an even number of entries.
        for (int index = 0; index < elementParameters.size(); index += 2) {
            final INodeParameter elementParameter = elementParameters.get(index);
            final INodeParameter elementRelative = elementParameters.get(index + 1);
            String keyName = elementParameter.getValue();
            String keyType = elementParameter.getAttribute("elementRef");
            String relativeName = elementRelative.getValue();
            String relativeType = elementRelative.getAttribute("elementRef");
            // For a key named K whose elementRef is A and a relative named R whose elementRef is
            // B, K gets "A of K, L3_FIELDS" and R gets "B of K, L3_FIELDS".
            setColumnDescription(mirTransformationDataSet, keyName, keyType + " of " + keyName + ", " + parameterName);
            setColumnDescription(mirTransformationDataSet, relativeName, relativeType + " of " + keyName + ", " + parameterName);
            // now add feature map for old name to newName
            MIRFeature feature = mirTransformationDataSet.getFeature(relativeName);
            if (feature != null) {
                MIRFeatureMap mirFeatureMap = new MIRFeatureMap();
                mirClassifierMapOut.addFeatureMap(mirFeatureMap);
                mirFeatureMap.addDestinationFeature(feature);
                mirFeatureMap.setOperation(keyName);
            }
        }
    }

    /**
     * Collect field name from node parameter and set local feature description accordingly.
     * parameterName is the label used into Talend script to describe keys.
     *
     * @param node                     node.
     * @param mirTransformationDataSet mir transformation data set.
     * @param parameterName            parameter name.
     */
    private void setColumnDescription(INodeType node, MIRTransformationDataSet mirTransformationDataSet, String parameterName) {
        // An absent parameter leaves all descriptions unchanged.
        if (node.isParameterExists(parameterName)) {
            String columnName = node.getParameter(parameterName).getValue();
            setColumnDescription(mirTransformationDataSet, columnName, parameterName);
        }
    }

    /**
     * Set column description for a matching local feature.
     *
     * @param mirTransformationDataSet mir transformation data set.
     * @param columnName               column name.
     * @param parameterName            parameter name.
     */
    private void setColumnDescription(MIRTransformationDataSet mirTransformationDataSet, String columnName, String parameterName) {
        // Null or empty names are skipped, as are names with no matching feature in the data set.
        if (BridgeUtils.isNullOrEmpty(columnName)) {
            return;
        }
        MIRFeature feature = mirTransformationDataSet.getFeature(columnName);
        if (feature != null) {
            // Replaces any description set by an earlier call for the same column.
            feature.setDescription(parameterName);
        }
    }
}
