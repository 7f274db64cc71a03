// Stand-in for the host's string helpers.
package MITI.util;

import java.util.Arrays;
import java.util.List;

public class StringUtil {
	public static String join(List<String> values, String separator) {
		return String.join(separator, values);
	}

	public static String join(String[] values, String separator) {
		return join(Arrays.asList(values), separator);
	}

	public static String join(List<String> values) {
		return join(values, ",");
	}
}
