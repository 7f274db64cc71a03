// Stand-in for the host's object identifier: names one model object across a multi-model (model id and object id).
package MITI.server.services.common.mir;

import java.io.Serializable;
import java.util.Objects;

public final class ObjectIdentifier implements Serializable {
	private final String modelId;
	private final long objectId;

	public ObjectIdentifier(String modelId, long objectId) { this.modelId = modelId; this.objectId = objectId; }

	public String getModelId() { return modelId; }
	public long getObjectId() { return objectId; }
	@Override public boolean equals(Object o) { return o instanceof ObjectIdentifier i && i.objectId == objectId && Objects.equals(i.modelId, modelId); }
	@Override public int hashCode() { return Objects.hash(modelId, objectId); }
}
