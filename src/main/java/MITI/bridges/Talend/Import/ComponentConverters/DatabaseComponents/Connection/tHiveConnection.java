/*
 * Maps a Hive component onto the shared connection-property base class, with parameter names that
 * depend on the job type. The converter constructor records the process's job type. For Big Data
 * batch jobs it also redirects the connection node to the node named by the storage configuration.
 * getPropertyMap then picks the schema and table parameters for that job type. When the object is
 * built from explicit nodes, the job type stays Standard.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.messages.MIRTalend.MBI_TALEND;

public class tHiveConnection extends AbstractConnectionProperties {

    public tHiveConnection(INodeType node, INodeType connectionNode, ProjectStructure projectStructure, ContextProcessor contextManager) {
        super(node, connectionNode, projectStructure, contextManager);
    }
    /**
     * This initializer runs after super returns and before the converter constructor body
     * overwrites the value.
     */
    ProcessTypeWrapper.JobType jobType = ProcessTypeWrapper.JobType.Standard;
    public tHiveConnection(AbstractComponentConverter converter) {
        super(converter);
        jobType = _node.getProcess().getJobType();
        if (jobType == ProcessTypeWrapper.JobType.Big_Data_Batch) {
            // In Big Data jobs the connection is the node referenced by the storage configuration
            String nodeId = _node.getParameter("HIVE_STORAGE_CONFIGURATION").getValue();
            INodeType conn = _node.getProcess().getNode(nodeId);
            // If the referenced id matches no node, the connection node set by the base class is
            // kept.
            if (conn != null) _connectionNode = conn;
        }
    }

    @Override
    protected PropertyMap getPropertyMap() {
        PropertyMap propertyMap = new PropertyMap();

        propertyMap.setServer(new Property("HOST"));
        propertyMap.setPort(new Property("PORT"));
        if (jobType==ProcessTypeWrapper.JobType.Big_Data_Batch) {
            propertyMap.setSchema(new Property("HIVE_DATABASE_NAME", Property.Scope.Node));
        } else if (jobType==ProcessTypeWrapper.JobType.Standard){
            propertyMap.setSchema(new Property("DBNAME"));
        }
        propertyMap.setUser(new Property("USER"));
        if (jobType==ProcessTypeWrapper.JobType.Big_Data_Batch) {
            propertyMap.setTable(new Property("HIVE_TABLE_NAME", Property.Scope.Node));
        }else if (jobType==ProcessTypeWrapper.JobType.Standard){
            propertyMap.setTable(new Property("TABLE", Property.Scope.Node));
        }else {
            MBI_TALEND.ERROR_UNSUPPORTED_JOB_TYPE.log(jobType.toString(), _node.getId());
            propertyMap.setTable(new Property("TABLE", Property.Scope.Node));
        }
        return propertyMap;
    }


    @Override
    protected int getConnectionNameMask() {
        return 37;
    }

    @Override
    public String getSystemType() {
        return "HIVE";
    }

}
