// Stand-in for the host's expression analyzer: how names are compared.
package MITI.expression.analyzer.engine;

public enum CollationMode {
	CaseSensitive, CaseInsensitive, QuotedCaseSensitive;

	/** Whether two names are the same under this mode (quoted: the name was written in quotes). */
	public boolean matches(String a, String b, boolean quoted) {
		return this == CaseSensitive || (this == QuotedCaseSensitive && quoted) ? a.equals(b) : a.equalsIgnoreCase(b);
	}
}
