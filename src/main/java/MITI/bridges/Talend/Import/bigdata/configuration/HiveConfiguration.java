/*
 * Describes a Hive connection as a database-type store with a HIVE system type, taking its
 * location from the node's HOST parameter.
 */
package MITI.bridges.Talend.Import.bigdata.configuration;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IPathInfo;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.sdk.MIRDiModel;

public class HiveConfiguration extends Configuration implements IPathInfo {
    public HiveConfiguration(INodeType node, ContextProcessor contextProcessor) {
        super(node, contextProcessor);
    }

    @Override
    public String getSystemType() {
        return "HIVE";
    }

    @Override
    public byte getStoreType() {
        return 0;
    }

    @Override
    public String getNativeType() {
        return DirectoryProcessor.TalendFolderType.DbConnection.toString();
    }

    /**
     * Final. Like BasicFileConfiguration.getPathInfo, it hands the value (here the raw HOST
     * parameter) to ComponentPropertyOverride.overrideWithProperty with the node id, the model and
     * the CONNECTION_NAME property.
     */
    @Override
	public final String getPathInfo(MIRDiModel diModel) {
		return ComponentPropertyOverride.overrideWithProperty(node.getId(), diModel, node.getParameter("HOST").getValue(),
				ComponentPropertyOverride.IntProperty.CONNECTION_NAME);
	}

}
