/*
 * Describes an HDFS storage configuration whose location is the raw FS_DEFAULT_NAME parameter
 * value, passed through the inherited override step in getPathInfo.
 */
package MITI.bridges.Talend.Import.bigdata.configuration;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;

public class HDFSConfiguration extends BasicFileConfiguration {
    public HDFSConfiguration(INodeType node, ContextProcessor contextProcessor) {
        super(node, contextProcessor);
    }

    @Override
    public String getNativeType() {
        return "HDFS";
    }

    @Override
    protected String getPathInfoInternal() {
        return node.getParameter("FS_DEFAULT_NAME").getValue();
    }
}
