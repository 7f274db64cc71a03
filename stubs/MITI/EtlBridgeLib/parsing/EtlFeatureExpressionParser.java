// Stand-in for the host's ETL design-tree post-processor: parses the expressions of the features
// of a transformation and maps the columns they use. Plain: see MIRExpressionAnalyzer; the name
// lookup that subclasses call works.
package MITI.EtlBridgeLib.parsing;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRTransformation;
import MITI.util.log.MIRLogger;

public class EtlFeatureExpressionParser extends MIRExpressionAnalyzer {
	/** The transformation whose expressions are parsed. */
	protected MIRTransformation parsingInTransformation;

	public EtlFeatureExpressionParser(DesignTreeProcessor processor, int parserType, int databaseType) {
		super(MIRLogger.getLogger(), parserType, databaseType);
	}

	/** The source feature of the map with that name, in the source named owner when one is given. */
	protected MIRFeature findElement(String name, String owner, MIRClassifierMap map) {
		for (MIRClassifier source : map.getSourceClassifiers())
			if (owner == null || owner.isEmpty() || getCollationMode().matches(source.getName(), owner, false)) {
				MIRFeature feature = source.getFeature(name);
				if (feature != null)
					return feature;
			}
		return null;
	}
}
