// Stand-in for the host's text literal collections: a named set of display texts by key.
// ${Collection.key} references are resolved against the collections that exist; unknown ones stay.
package MITI.util.text;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLiteralCollection {
	private static final Map<String, TextLiteralCollection> COLLECTIONS = new ConcurrentHashMap<>();
	private static final Pattern REFERENCE = Pattern.compile("\\$\\{(\\w+)\\.(\\w+)\\}");

	private final Map<String, TextLiteral> literals = new ConcurrentHashMap<>();

	protected TextLiteralCollection(String name) {
		COLLECTIONS.put(name, this);
	}

	/** Replaces each ${Collection.key} whose collection (MITI.literals.<Collection>Literals) holds the key. */
	private static String resolve(String text) {
		if (text == null || text.indexOf("${") < 0)
			return text;
		Matcher m = REFERENCE.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			TextLiteralCollection c = COLLECTIONS.get(m.group(1));
			if (c == null) {
				try {
					Class.forName("MITI.literals." + m.group(1) + "Literals");
				} catch (ClassNotFoundException e) {
					// no such collection: the reference stays
				}
				c = COLLECTIONS.get(m.group(1));
			}
			TextLiteral t = c == null ? null : c.literals.get(m.group(2));
			m.appendReplacement(sb, Matcher.quoteReplacement(t == null ? m.group() : t.getText()));
		}
		return m.appendTail(sb).toString();
	}

	public class TextLiteral {
		private final String key;
		private final String text;

		public TextLiteral(String key, String text) {
			this.key = key;
			this.text = text;
			literals.put(key, this);
		}

		public String getKey() { return key; }
		public String getText() { return resolve(text); }
	}
}
