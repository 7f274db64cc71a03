// Stand-in for the host's DDL utilities: finds variable references in a script text, such as
// ${VAR}, %VAR% or $VAR, given as pairs of a start and an end marker (no end marker: the name runs
// over letters, digits and '_'). Text after an escape pattern (such as \$) is not matched, and
// quoted literals are skipped when asked.
package MITI.ddl.util;

import java.util.ArrayList;
import java.util.List;

public class LiteralMatcher {
	private final String text;
	private final boolean skipLiterals;
	private final List<String[]> patterns = new ArrayList<>();
	private final List<String> escapes = new ArrayList<>();
	private final List<char[]> literals = new ArrayList<>();
	private int pos;
	private int[] current;

	public LiteralMatcher(String text) {
		this(text, false);
	}

	public LiteralMatcher(String text, boolean skipLiterals) {
		this.text = text;
		this.skipLiterals = skipLiterals;
	}

	public void addPatternPair(String begin, String end) {
		patterns.add(new String[] { begin, end });
	}

	public void addEscapePattern(String escape) {
		escapes.add(escape);
	}

	/** A literal runs from open to close; escape before close keeps it open. */
	public void addEscapePair(char open, char close, char escape) {
		literals.add(new char[] { open, close, escape });
	}

	/** Returns the name of the next reference, or null at the end of the text. */
	public String getNext() {
		next:
		while (pos < text.length()) {
			for (String escape : escapes)
				if (text.startsWith(escape, pos)) {
					pos += escape.length();
					continue next;
				}
			if (skipLiterals)
				for (char[] literal : literals)
					if (text.charAt(pos) == literal[0]) {
						pos = skipLiteral(literal);
						continue next;
					}
			for (String[] pattern : patterns) {
				if (!text.startsWith(pattern[0], pos))
					continue;
				int from = pos + pattern[0].length();
				int to = from;
				if (pattern[1] == null) {
					while (to < text.length() && (Character.isLetterOrDigit(text.charAt(to)) || text.charAt(to) == '_'))
						to++;
				} else {
					to = text.indexOf(pattern[1], from);
					if (to < 0 || text.substring(from, to).matches(".*\\s.*"))
						continue;
				}
				if (to == from)
					continue;
				current = new int[] { pos, pattern[1] == null ? to : to + pattern[1].length() };
				pos = current[1];
				return text.substring(from, to);
			}
			pos++;
		}
		return null;
	}

	/** Start (inclusive) and end (exclusive) of the last reference found, markers included. */
	public int[] getCurrentMatchingPosition() {
		return current;
	}

	private int skipLiteral(char[] literal) {
		int i = pos + 1;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == literal[2] && i + 1 < text.length() && text.charAt(i + 1) == literal[1])
				i += 2;
			else if (c == literal[1])
				return i + 1;
			else
				i++;
		}
		return i;
	}
}
