/*
 * Follows a repository HDFS connection to its Hadoop cluster item and keeps that cluster's name
 * node URI as a fixed file-store location. create does all the lookups; after that the instance
 * only reports constants and the stored path.
 */
package MITI.bridges.Talend.Import.bigdata.configuration;

import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IPathInfo;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.sdk.MIRDiModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Hadoop cluster connection - resolves the name node URI of the Hadoop cluster
 * linked to an HDFS repository connection
 */
public class HadoopClusterConnection implements IPathInfo, IConnectionProperties {
    static public HadoopClusterConnection create(String connectionRepositoryId, ProjectStructure projectStructure,
            ContextProcessor contextProcessor) {
        // Each hop returns null on a missing item or an empty element list. Only the first
        // matching element in each document is read.
        ProjectStructure.ProjectItem projectItem = projectStructure.getProjectItemById(connectionRepositoryId);
        if (projectItem != null) {
            NodeList nodes = projectItem.getDocument().getElementsByTagName("TalendHDFS:HDFSConnection");
            if (nodes != null && nodes.getLength() >= 1) {
                Element hdfs_elements = (Element) nodes.item(0);
                // DOM getAttribute returns an empty string for an absent attribute, so a missing
                // link is looked up as an empty id rather than as null.
                String relativeHadoopClusterId = hdfs_elements.getAttribute("relativeHadoopClusterId");

                ProjectStructure.ProjectItem hadoopItem = projectStructure.getProjectItemById(relativeHadoopClusterId);
                if (hadoopItem != null) {
                    nodes = hadoopItem.getDocument().getElementsByTagName("TalendHadoopCluster:HadoopClusterConnection");
                    if (nodes != null && nodes.getLength() >= 1) {
                        String nameNodeURI = ((Element) nodes.item(0)).getAttribute("nameNodeURI");
                        return new HadoopClusterConnection(nameNodeURI);
                    }
                }
            }
        }
        return null;
    }

    private HadoopClusterConnection(String path) {
        this.path = path;
    }

    /**
     * The field initializer runs before the constructor body, so the constructor argument always
     * replaces this empty default.
     */
    String path = "";

    @Override
    public String getSystemType() {
        return "FILE";
    }

    @Override
    public byte getStoreType() {
        return 2;
    }

    @Override
    public String getNativeType() {
        return "HDFS";
    }

    /**
     * The stored path is returned as is, without using diModel or any property override.
     */
    @Override
    public String getPathInfo(MIRDiModel diModel) {
        return path;
    }
}
