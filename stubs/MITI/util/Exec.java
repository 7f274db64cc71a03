// Stand-in for the host's process helpers: the argument parsing that bridges use.
package MITI.util;

import java.util.Map;

public class Exec {
	/** The options of a Miscellaneous value, by name ("-backup" to its value, "" for a flag). */
	public static Map<String, String> getMiscellaneousArguments(String text) {
		return MiscParams.parse(text).toMap();
	}

	public static Map<String, String> getArguments(String text) {
		return getMiscellaneousArguments(text);
	}
}
