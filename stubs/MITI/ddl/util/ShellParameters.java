// Stand-in for the host's DDL utilities: replaces the shell variables that a LiteralMatcher finds
// in a script by the values callers hand in; unknown variables stay as written.
package MITI.ddl.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShellParameters {
	private static final Pattern DECORATED = Pattern.compile("[$&]\\{(.+)\\}|%(.+)%|(?:\\$|&&?)(.+)");
	private final String text;
	private final LiteralMatcher matcher;
	private final Map<String, String> values;
	private final Map<String, String> substitutions = new LinkedHashMap<>();

	public ShellParameters(String text, LiteralMatcher matcher, Map<String, String> values) {
		this.text = text;
		this.matcher = matcher;
		this.values = values;
	}

	/** Returns the text with each reference replaced by its value. */
	public String processShellParameters() {
		StringBuilder sb = new StringBuilder();
		int from = 0;
		String name;
		while ((name = matcher.getNext()) != null) {
			int[] match = matcher.getCurrentMatchingPosition();
			String reference = text.substring(match[0], match[1]);
			String value = values.getOrDefault(name, reference);
			sb.append(text, from, match[0]).append(value);
			substitutions.put(reference, value);
			from = match[1];
		}
		return sb.append(text.substring(from)).toString();
	}

	/** Each reference found (as written) with the text that replaced it. */
	public Map<String, String> getSubstitutions() {
		return substitutions;
	}

	/** The variable name of a key as users write it: without ${ }, % %, $ or &, and with \: as :. */
	public static String getShellParameter(String key) {
		Matcher m = DECORATED.matcher(key);
		if (m.matches())
			for (int i = 1; i <= 3; i++)
				if (m.group(i) != null)
					key = m.group(i);
		return key.replace("\\:", ":");
	}
}
