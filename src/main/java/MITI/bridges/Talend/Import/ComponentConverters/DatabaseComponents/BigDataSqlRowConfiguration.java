/*
 * Supplies connection properties for a SQL row component that runs against a Hive system. In Big
 * Data batch and streaming jobs the constructor resolves a cluster name from the job's repository
 * settings and stores it in hdfsConnectionName. That field then serves both as the server name and
 * as the name of the connection object. For any other job type the field stays null.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.ConnectionWrapper;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class BigDataSqlRowConfiguration extends AbstractConnectionProperties {
    /**
     * Set only in the constructor, and only for Big_Data_Batch or Big_Data_Streaming jobs, so it
     * is null for every other job type.
     */
    String hdfsConnectionName;

    public BigDataSqlRowConfiguration(AbstractComponentConverter converter) {
        super(converter);

        // Runs after super(converter) because it reads _node, which the base class makes
        // available.
        ProcessTypeWrapper.JobType type = _node.getProcess().getJobType();
        if (type == ProcessTypeWrapper.JobType.Big_Data_Batch || type == ProcessTypeWrapper.JobType.Big_Data_Streaming)
            hdfsConnectionName = getHDFSClusterName();
    }

    private String getHDFSClusterName() {
        String result = "Local Mode";
        // The repository lookup happens only when Spark local mode is off and
        // MR_PROPERTY:PROPERTY_TYPE exists with the value REPOSITORY; otherwise the method returns
        // "Local Mode".
        if (!_node.getProcess().getParameter("SPARK_LOCAL_MODE").asBool() && _node.getProcess().isParameterExists("MR_PROPERTY:PROPERTY_TYPE") && _node.getProcess().getParameter("MR_PROPERTY:PROPERTY_TYPE").getValue().equals("REPOSITORY")) {
            // This value is the id of the repository item that holds the job's Hadoop property
            // settings.
            String hadoop = _node.getProcess().getParameter("MR_PROPERTY:REPOSITORY_PROPERTY_TYPE").getValue();
            String clusterId = "";

            // The repository property item, its connection document and the cluster id parameter
            // are each checked for null.
            ProjectStructure.ProjectItem hadoopItem = projectStructure.getProjectItemById(hadoop);
            ConnectionWrapper connectionDocument = hadoopItem != null ? hadoopItem.getConnection() : null;
            if ( connectionDocument != null) {
                INodeParameter parameter = connectionDocument.getParameter("CONN_PARA_KEY_HADOOP_CLUSTER_ID");
                if (parameter != null)
                    clusterId = parameter.getValue();
            }

            // The id goes through a second lookup: property item id, then that item's
            // CONN_PARA_KEY_HADOOP_CLUSTER_ID, then the item with that id, whose name is returned.
            // If the id is empty or the final item is missing, "Local Mode" is kept.
            if (!clusterId.isEmpty()) {
                ProjectStructure.ProjectItem item = projectStructure.getProjectItemById(clusterId);
                if (item != null)
                    result = item.getName();
            }
        }
        return result;
    }

    @Override
    protected PropertyMap getPropertyMap() {
        // No component parameters are mapped for this configuration.
        return new PropertyMap();
    }

    @Override
    protected int getConnectionNameMask() {
        return SERVER;
    }

    @Override
    public String getSystemType() {
        return "HIVE";
    }

    @Override
    public String getServerName() {
        return hdfsConnectionName;
    }

    @Override
    public String getNativeType() {
        return DirectoryProcessor.TalendFolderType.DbConnection.toString();
    }

    @Override
    protected Connection getConnectionName() {
        return new Connection(hdfsConnectionName,getNativeType());
    }
}
