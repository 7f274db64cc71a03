/*
 * Base file-store connection properties: a FILE system type, a fixed store type, a local file
 * system native type and an empty location. Subclasses replace the location by overriding
 * getPathInfoInternal.
 */
package MITI.bridges.Talend.Import.bigdata.configuration;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IPathInfo;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.sdk.MIRDiModel;

public class BasicFileConfiguration extends Configuration implements IPathInfo {

    public BasicFileConfiguration(INodeType node, ContextProcessor contextProcessor) {
        super(node, contextProcessor);
    }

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
        return "LocalFileSystem";
    }

    protected String getPathInfoInternal() {
        return "";
    }

	/**
	 * Final, so every subclass's location goes through
	 * ComponentPropertyOverride.overrideWithProperty with the node id, the model and the
	 * CONNECTION_NAME property.
	 */
	@Override
	public final String getPathInfo(MIRDiModel diModel) {
		return ComponentPropertyOverride.overrideWithProperty(node.getId(), diModel, getPathInfoInternal(),
				ComponentPropertyOverride.IntProperty.CONNECTION_NAME);
	}

    
}
