// Stand-in for the host's ETL design-tree post-processor: parses the expressions of mappings and
// matches the names they use to features. Plain: see MIRExpressionAnalyzer; the match rule that
// subclasses call works.
package MITI.EtlBridgeLib.parsing;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRFeature;
import MITI.util.log.MIRLogger;

public class MappingExpressionParser extends MIRExpressionAnalyzer {

	public MappingExpressionParser(DesignTreeProcessor processor, int parserType, int databaseType) {
		super(MIRLogger.getLogger(), parserType, databaseType);
	}

	/** Whether a feature is the one named fName in the container named fContainer. */
	protected boolean customMatchCondition(MIRFeature feature, String fName, String fContainer, String ownerName,
			String ownerContainer) {
		return feature.getName().equals(fName) && feature.getClassifier() != null
				&& feature.getClassifier().getName().equals(fContainer);
	}
}
