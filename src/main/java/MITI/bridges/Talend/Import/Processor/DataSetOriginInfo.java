/*
 * Records where a data set came from, as the owning node's id plus the metadata's owner node id,
 * connector and name, and round-trips that record through a "key:value;" string. toString writes
 * all four keys in a fixed order, and fromString reads that form back, leaving any key it does not
 * find as an empty string.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;

public class DataSetOriginInfo {

	String ownerId = "";
	String metadataOwnerId = "";
	String metadataConnector = "";
	String metadataName = "";

	public String getOwnerId() {
		return ownerId;
	}

	public String getMetadataOwnerId() {
		return metadataOwnerId;
	}

	public String getMetadataConnector() {
		return metadataConnector;
	}

	public String getMetadataName() {
		return metadataName;
	}

	/**
	 * Calls methods on owner, metadata and metadata's owner node without checks, so none of them
	 * may be null.
	 */
	public DataSetOriginInfo(final INodeType owner, final IMetadata metadata) {
		this.ownerId = owner.getId();
		this.metadataOwnerId = metadata.getOwnerNode().getId();
		this.metadataConnector = metadata.getConnector();
		this.metadataName = metadata.getName();
	}

	private DataSetOriginInfo() {
	}

	@Override
	public String toString() {
		String tag = String.format("ownerId:%s;", ownerId);
		tag += String.format("metadataOwnerId:%s;", metadataOwnerId);
		tag += String.format("metadataConnector:%s;", metadataConnector);
		tag += String.format("metadataName:%s;", metadataName);
		return tag;
	}

	public static DataSetOriginInfo fromString(String value) {
		DataSetOriginInfo tag = new DataSetOriginInfo();
		String[] tokens = value.split(";");
		for (String token : tokens) {
			// A value containing ':' gives more than two parts, so "metadataName:a:b" is skipped,
			// and "ownerId:" splits to one part because Java drops trailing empty strings, so the
			// field stays empty.
			String[] values = token.split(":");
			if (values.length == 2)
				switch (values[0]) {
				case "ownerId":
					tag.ownerId = values[1];
					break;
				case "metadataOwnerId":
					tag.metadataOwnerId = values[1];
					break;
				case "metadataConnector":
					tag.metadataConnector = values[1];
					break;
				case "metadataName":
					tag.metadataName = values[1];
					break;
				}
		}
		return tag;
	}

}
