// Stand-in for the host's expression analyzer: helpers on the name parts of element nodes.
package MITI.expression.analyzer.decoration;

import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;

import java.util.List;

public class MIRDecorUtil {

	public static MIRElementNamePart getLastPart(MIRElementNode node) {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		return parts.isEmpty() ? null : parts.get(parts.size() - 1);
	}

	/** The first name part; the stand-in marks no part as a qualifier. */
	public static MIRElementNamePart getFirstNotQualifiedPart(MIRElementNode node) {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		return parts.isEmpty() ? null : parts.get(0);
	}
}
