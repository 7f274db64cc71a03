// Stand-in for the host's DDL utilities: the characters that end a word of a script.
package MITI.ddl.util;

import java.util.HashSet;
import java.util.Set;

public class LiteralTokenizerBase {
	private static final Set<Character> WORD_DELIMITERS = new HashSet<>();

	static {
		for (char c : " \t\r\n\f,;()[]{}+-*/%|=<>!?:'\"`&^~@#".toCharArray())
			WORD_DELIMITERS.add(c);
	}

	public static Set<Character> getWordDelimiters() {
		return WORD_DELIMITERS;
	}
}
