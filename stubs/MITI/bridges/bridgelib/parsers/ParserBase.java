// Stand-in for the host's SQL data-integration parser: the base of its parsers.
package MITI.bridges.bridgelib.parsers;

import MITI.expression.MIRExpressionLangType;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRStoreConnection;
import MITI.util.log.MIRLogger;

public class ParserBase extends MIRExpressionAnalyzer {

	public ParserBase(MIRLogger logger, int parserType, int databaseType) {
		super(logger, parserType, databaseType);
	}

	/** Gives the connection the system type name of a language code (unknown code: unchanged). */
	public static void setSystemType(int languageType, MIRStoreConnection connection) {
		String name = MIRExpressionLangType.getName(languageType);
		if (!name.isEmpty())
			connection.setSystemType(name);
	}
}
