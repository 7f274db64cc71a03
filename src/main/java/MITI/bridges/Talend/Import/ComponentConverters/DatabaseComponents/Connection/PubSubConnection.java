/*
 * Describes a messaging connection whose topic fills the table slot and whose name is produced by
 * customConnectionNameMethod, paired with the CUSTOM_CALL mask. That name may come from a
 * configuration component referenced by the connection node.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;

public class PubSubConnection extends AbstractConnectionProperties {
	public PubSubConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setTable(new Property("PUBSUB_TOPIC"));
		return map;
	}

	@Override
	protected int getConnectionNameMask() {
		return CUSTOM_CALL;
	}

	@Override
	public String getSystemType() {
		return "GOOGLE BIGQUERY";
	}

	@Override
	protected String customConnectionNameMethod() {
		String value = "Google Cloud";

		// The default name is kept unless the DEFINE_GOOGLECLOUD_CONFIGURATION flag exists and is
		// true; the existence check runs first, so the flag is read only when it is present.
		if (_connectionNode.isParameterExists("DEFINE_GOOGLECLOUD_CONFIGURATION")
				&& _connectionNode.getParameter("DEFINE_GOOGLECLOUD_CONFIGURATION").asBool())

		{
			String googleConnectionID = _connectionNode.getParameter("GOOGLECLOUD_CONFIGURATION").getValue();
			// The configuration id is looked up within the connection node's process, and that
			// component's GOOGLE_PROJECT_ID becomes the name.
			INodeType connectionNode = getConnectionNode(_connectionNode.getProcess(), googleConnectionID,
					projectStructure);
			value = connectionNode.getParameter("GOOGLE_PROJECT_ID").getValue();

		}

		return value;
	}
}
