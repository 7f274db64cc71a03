// Stand-in for the host's lineage link engine: the links computed between the objects of models.
// Plain: it computes none.
package MITI.lineage.links;

import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.Collections;
import java.util.List;

public class Links {

	/** The links of the given kinds that start at an object. */
	public List<Link> getLinksFromSourceObject(ObjectIdentifier source, byte[] kinds) {
		return Collections.emptyList();
	}
}
