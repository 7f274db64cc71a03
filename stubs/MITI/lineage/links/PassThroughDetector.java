// Stand-in for the host's lineage link engine: tells whether a mapping copies its source unchanged.
// Plain: a mapping is pass-through when it has one source and no operation, or an operation that
// is just that source's name.
package MITI.lineage.links;

import MITI.sdk.MIRFeatureMap;

public class PassThroughDetector {
	private boolean passThrough;

	public PassThroughDetector(int parserType, int databaseType) {
	}

	public void convertExpression(MIRFeatureMap map) {
		String operation = map.getOperation() == null ? "" : map.getOperation().trim();
		passThrough = map.getSourceFeatureCount() == 1 && (operation.isEmpty()
				|| operation.equalsIgnoreCase(map.getSourceFeatures().first().getName()));
	}

	public boolean isPassTrhough() {
		return passThrough;
	}
}
