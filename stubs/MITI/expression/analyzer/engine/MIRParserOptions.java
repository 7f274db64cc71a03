// Stand-in for the host's expression analyzer: the options of one parser (parser type and
// database language code), with the name comparison of that language.
package MITI.expression.analyzer.engine;

public class MIRParserOptions {
	protected final int databaseType;

	public MIRParserOptions(int parserType, int databaseType) {
		this.databaseType = databaseType;
	}

	/** SQL Server and Hive names ignore case; other languages keep the case of quoted names. */
	public CollationMode getCollationMode() {
		return databaseType == 2 || databaseType == 11 ? CollationMode.CaseInsensitive : CollationMode.QuotedCaseSensitive;
	}

	/** Plain: the stand-in knows no reserved words. */
	public boolean isReservedClassifierKeyword(String name) {
		return false;
	}

	public boolean isReservedFeatureKeyword(String name) {
		return false;
	}
}
