// Stand-in for the host's lineage link engine: a link from one model object to another.
package MITI.lineage.links;

import MITI.server.services.common.mir.ObjectIdentifier;

public class Link {
	private final ObjectIdentifier destinationId;

	public Link(ObjectIdentifier destinationId) {
		this.destinationId = destinationId;
	}

	public ObjectIdentifier getDestinationId() {
		return destinationId;
	}
}
