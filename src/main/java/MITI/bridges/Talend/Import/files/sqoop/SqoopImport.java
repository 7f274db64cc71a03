/*
 * Describes a Sqoop import as one move from a database source to an HDFS target. This is the
 * mirror of the export pair, except that the HDFS path can also end with the TARGET directory.
 * createReader reshapes the reader built by the parent class into a database read. It drops the
 * flat-file descriptor, then either records a free-form QUERY on the first classifier map or
 * records the TABLE name. In table mode it makes sure a connection data set feeds the reader, and
 * it turns an optional WHERE clause into a filter condition.
 */
package MITI.bridges.Talend.Import.files.sqoop;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.NodeTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.JDBCConnection;
import MITI.bridges.Talend.Import.files.GenericMoveFile;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class SqoopImport extends GenericMoveFile {

    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node) {
        final FileConnection.GenericMoveFileConnection connection1 = new FileConnection.GenericMoveFileConnection();
        connection1.componentName = "tDBInput";
        // Same property mapping as the export target: server from CONNECTION, table from TABLE
        // with Node scope, and only for NodeTypeWrapper nodes.
        connection1.fileConnection = new JDBCConnection(this) {
            @Override
            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                AbstractConnectionProperties.PropertyMap result = new AbstractConnectionProperties.PropertyMap();
                if (_connectionNode instanceof NodeTypeWrapper) {
                    result.setServer(new AbstractConnectionProperties.Property("CONNECTION"));
                    result.setTable(new AbstractConnectionProperties.Property("TABLE", AbstractConnectionProperties.Property.Scope.Node));
                }
                return result;
            }

            @Override
            protected int getConnectionNameMask() {
                return SERVER;
            }
        };

        final FileConnection.GenericMoveFileConnection connection2 = new FileConnection.GenericMoveFileConnection();
        connection2.componentName = "tHDFSOutput";
        connection2.fileConnection = new HDFSConnectionEx(this) {
            @Override
            public String getPathInfoInternal() {
                // Builds a quoted concatenation expression in the same way as the export source,
                // then may append the TARGET directory.
                String value = "\"/\"";
                if (node.getParameter("USE_JAVAAPI").asBool()) {
                    value = super.getPathInfoInternal() + " + \"/\"";
                    if (node.getParameter("SET_STAGING_DIRECTORY").asBool()) {
                        String temp = node.getParameter("STAGING_DIRECTORY").getValue();
                        value = value + " + "+ temp + " + \"/\"";
                    }
                }
                // TARGET is appended when either USE_TARGET or USE_QUERY is set. For example, with
                // USE_JAVAAPI off and TARGET T, the result is "/" + T + "/".
                if (node.getParameter("USE_TARGET").asBool() || node.getParameter("USE_QUERY").asBool()) {
                    String temp = node.getParameter("TARGET").getValue();
                    value = value + " + "+ temp + " + \"/\"";
                }
                return value;
            }
        };

        return Arrays.asList(
                new AbstractMap.SimpleEntry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>(connection1, connection2));
    }

    @Override
    protected MIRReaderTransformation createReader(
            INodeType hadoopInNode,
            String iDiModelName,
            MIRDiModel iDiModel,
            AbstractConnectionProperties connectionProperties) {
        MIRReaderTransformation reader = super.createReader(hadoopInNode, iDiModelName, iDiModel, connectionProperties);
        // The source here is a table or query, not a flat file, so the descriptor set up by the
        // parent reader is removed.
        reader.removeFlatFileDescriptor();

        MIRClassifierMap classifierMap = reader.getClassifierMaps().first();
        // In query mode the SQL text becomes the classifier map operation, and the reader is
        // marked as using a user-defined query.
        if (hadoopInNode.getParameter("USE_QUERY").asBool()) {
            reader.setUserDefinedQuery(true);
            classifierMap.setOperation(hadoopInNode.getParameter("QUERY").getValue());
            if (reader.getConnectionDataSetCount() > 0) {
                MIRConnectionDataSet cds = reader.getConnectionDataSets().first();
                // Classifier maps are detached from the data set before it is deleted, so none of
                // them still points at the removed source.
                cds.removeSourceOfClassifierMaps();
                cds.delete();
            }
        } else {
            // In table mode the table name is the operation, and an existing connection data set
            // from the parent reader is reused.
            String table = hadoopInNode.getParameter("TABLE").getValue();
            classifierMap.setOperation(table);
            MIRConnectionDataSet cds = null;
            if (reader.getConnectionDataSetCount() > 0) {
                cds = reader.getConnectionDataSets().first();
            } else {
                // When the parent created no data set, one named after the table is made the
                // source classifier. Its "*" attribute is bulk-mapped to the reader output's "*"
                // feature, so all columns flow through one feature map.
                cds = new MIRConnectionDataSet();
                cds.setName(table);
                reader.addConnectionDataSet(cds);
                classifierMap.addSourceClassifier(cds);
                MIRConnectionDataAttribute cda = createReaderStarAttribute();
                cds.addFeature(cda);
                MIRFeatureMap fm = new MIRFeatureMap();
                fm.setBulk(true);
                classifierMap.addFeatureMap(fm);
                fm.addSourceFeature(cda);
                // Depends on the first output data set already holding a feature named "*".
                MIRTransformationDataSet tds = reader.getOutputTransformationDataSets().first();
                fm.addDestinationFeature(tds.getFeature("*"));
            }

            // The WHERE text is stored as the operation of a feature map that targets a FILTER
            // CONDITION feature on the output data set. The map has no source feature.
            if (hadoopInNode.getParameter("USE_WHERE").asBool()) {
                String whereClause = hadoopInNode.getParameter("WHERE").getValue();
                MIRTransformationDataSet tds = reader.getOutputTransformationDataSet();
                // Also renames a reused data set to the table name.
                cds.setName(table);
                MIRCondition condition = new MIRCondition();
                condition.setName("FILTER CONDITION");
                tds.addFeature(condition);
                MIRFeatureMap fm = new MIRFeatureMap();
                fm.addDestinationFeature(condition);
                fm.setOperation(whereClause);
                classifierMap.addFeatureMap(fm);
            }
        }

        return reader;
    }
}
