/*
 * Describes a streaming connection as a file-style connection whose path is built from the
 * component's broker list and topic parameters.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;

public class KafkaConnection extends FileConnection {
	public static String KAFKA_FOLDER_TYPE = "KafkaConnection";

	public KafkaConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	@Override
	public int getLineageOption() {
		return 8192;
	}

	@Override
	public String getNativeType() {
		return KAFKA_FOLDER_TYPE;
	}

	@Override
	public String getPathInfoInternal() {
		String server = _node.getParameter("BROKER_LIST").getValue();
		String topic = _node.getParameter("KAFKA_TOPIC").getValue();
		// The values are spliced between quoted slashes, so a broker list b and topic t give the
		// expression text "/" + b + "/" + t rather than a literal path.
		return String.format("\"/\" + %s + \"/\" + %s", server, topic);
	}
}
