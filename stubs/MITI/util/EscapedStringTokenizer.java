// Stand-in for the host's tokenizer of ';'-separated values, where '\' escapes the next character.
package MITI.util;

import java.util.ArrayList;
import java.util.List;

public class EscapedStringTokenizer {
	private final String text;
	private int position;

	public EscapedStringTokenizer(String text) { this.text = text; }

	/** The next token with its escapes removed, or null after the last one. */
	public String getNextToken() {
		if (text == null || position > text.length())
			return null;
		StringBuilder token = new StringBuilder();
		for (; position < text.length() && text.charAt(position) != ';'; position++) {
			if (text.charAt(position) == '\\' && position + 1 < text.length())
				position++;
			token.append(text.charAt(position));
		}
		position++;
		return token.toString();
	}

	public String[] getAllTokens() {
		List<String> tokens = new ArrayList<>();
		for (String token = getNextToken(); token != null; token = getNextToken())
			tokens.add(token);
		return tokens.toArray(new String[0]);
	}

	public static String escapeChar(String value) {
		return value.replace("\\", "\\\\").replace(";", "\\;");
	}
}
