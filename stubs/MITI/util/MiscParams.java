// Stand-in for the host's parser of the Miscellaneous option: "-option value -flag ...". A token
// starting with '-' names an option; the token after it, unless it names one too, is its value.
// Double quotes keep spaces in one token and stay in the value.
package MITI.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MiscParams {
	private final List<String[]> options = new ArrayList<>();

	public static MiscParams parse(String text) {
		MiscParams params = new MiscParams();
		String[] option = null;
		for (String token : tokenize(text)) {
			if (token.startsWith("-")) {
				option = new String[] { token, "" };
				params.options.add(option);
			} else if (option != null && option[1].isEmpty()) {
				option[1] = token;
			}
		}
		return params;
	}

	private static List<String> tokenize(String text) {
		List<String> tokens = new ArrayList<>();
		StringBuilder token = new StringBuilder();
		boolean quoted = false;
		for (char c : (text == null ? "" : text + " ").toCharArray()) {
			if (c == '"')
				quoted = !quoted;
			if (Character.isWhitespace(c) && !quoted) {
				if (token.length() > 0)
					tokens.add(token.toString());
				token.setLength(0);
			} else {
				token.append(c);
			}
		}
		return tokens;
	}

	public boolean contains(String option) {
		return getValue(option) != null;
	}

	/** The value given last to the option ("" for a flag), null when it is not given. */
	public String getValue(String option) {
		String value = null;
		for (String[] o : options)
			if (o[0].equals(option))
				value = o[1];
		return value;
	}

	/** The "key=value" values given to the option, by key; null when it is not given. */
	public Map<String, String> getMappedValues(String option) {
		Map<String, String> values = null;
		for (String[] o : options) {
			if (o[0].equals(option)) {
				values = values == null ? new LinkedHashMap<>() : values;
				int i = o[1].indexOf('=');
				values.put(i < 0 ? o[1] : o[1].substring(0, i), i < 0 ? "" : o[1].substring(i + 1));
			}
		}
		return values;
	}

	/** Each option given, with its last value. */
	Map<String, String> toMap() {
		Map<String, String> map = new LinkedHashMap<>();
		for (String[] o : options)
			map.put(o[0], o[1]);
		return map;
	}
}
