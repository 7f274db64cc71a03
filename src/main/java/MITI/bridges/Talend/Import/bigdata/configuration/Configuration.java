/*
 * Resolves the connection properties for a component node. They come either from a storage
 * configuration component in the same process or from a Hadoop repository connection. Concrete
 * subclasses keep the node and context processor given at construction and read store details from
 * that node's parameters.
 */
package MITI.bridges.Talend.Import.bigdata.configuration;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IConnectionProperties;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public abstract class Configuration implements IConnectionProperties {
    protected INodeType node;
    protected ContextProcessor contextProcessor;

    public Configuration(INodeType node, ContextProcessor contextProcessor) {
        this.node = node;
        this.contextProcessor = contextProcessor;
    }

    /**
     * Maps configuration component names to their classes. Each class needs a public (INodeType,
     * ContextProcessor) constructor, because getConfiguration finds it by reflection.
     */
    static Map<String, Class<? extends Configuration>> configurations = new HashMap<>();

	static {
		configurations.put("tS3Configuration", S3Configuration.class);
		configurations.put("tHDFSConfiguration", HDFSConfiguration.class);
		configurations.put("tAzureFSConfiguration", AzureFSConfiguration.class);
	}

    public static IConnectionProperties getConfiguration(INodeType node, ContextProcessor contextProcessor,
            ProjectStructure structure) {

        if (node.isParameterExists("DEFINE_STORAGE_CONFIGURATION")
                && node.getParameter("DEFINE_STORAGE_CONFIGURATION").asBool()) {
            String storageConfigId = node.getParameter("STORAGE_CONFIGURATION").getValue();
            if (!storageConfigId.isEmpty()) {
                INodeType storageConfig = node.getProcess().getNode(storageConfigId);
                if (storageConfig != null) {
                    // A component name missing from the map leaves clazz null, so getConstructor
                    // throws and the catch below logs it like any other construction failure.
                    Class<? extends Configuration> clazz = configurations.get(storageConfig.getComponentName());
                    try {
                        return clazz.getConstructor(INodeType.class, ContextProcessor.class)
                                .newInstance(storageConfig, contextProcessor);
                    } catch (Exception e) {
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));
                        BLIB.DBG_DEBUG.log("Failed to create configuration " + storageConfig.getComponentName() + "\r\n"
                                + sw.toString());
                        MBI_TALEND.ERROR_UNSUPPORTED_CONFIGURATION.log(storageConfig.getComponentName());
                    }
                } else {
                    BLIB.DBG_DEBUG.log(storageConfigId + " - configuration component not found");
                }
            } else
                BLIB.DBG_DEBUG.log(node.getId() + "- no configuration set");
        }

        // Reached when no storage configuration is defined or it could not be built. A REPOSITORY
        // property type is followed to its Hadoop cluster connection, and that lookup may itself
        // return null.
        if (node.isParameterExists("PROPERTY:PROPERTY_TYPE") &&
				node.getParameter("PROPERTY:PROPERTY_TYPE").getValue().equals("REPOSITORY")) {
			return HadoopClusterConnection.create(node.getParameter("PROPERTY:REPOSITORY_PROPERTY_TYPE").getValue(), structure, contextProcessor);
		}

		return null;
    }
}
