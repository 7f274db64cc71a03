// Stand-in for the host's ETL design-tree post-processor: parses the SQL of a transformation of a
// runtime model. Plain: see MIRExpressionAnalyzer.
package MITI.EtlBridgeLib.parsing;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRTransformation;
import MITI.util.log.MIRLogger;

public class EtlSqlParser extends MIRExpressionAnalyzer {
	/** The transformation whose SQL is parsed. */
	protected MIRTransformation imvParsingInTransformation;

	public EtlSqlParser(DesignTreeProcessor processor, DesignTreeProcessor.RuntimeProcessor runtimeProcessor,
			int parserType, int databaseType, String sql) {
		super(MIRLogger.getLogger(), parserType, databaseType);
	}
}
