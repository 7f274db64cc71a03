// Stand-in for the host's DDL utilities: formats Hive table properties as in a TBLPROPERTIES
// clause, one 'key'='value' line each, so that the texts of successive calls add up to a list.
package MITI.ddl.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiveTableCustomPropertyFormatter {
	private final Map<String, String> properties = new LinkedHashMap<>();

	public void addPropertyValue(String name, String value) {
		properties.put(name, value);
	}

	public String getAllPropertyValuesFormatted() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : properties.entrySet())
			sb.append(quote(e.getKey())).append('=').append(quote(e.getValue())).append('\n');
		return sb.toString();
	}

	private static String quote(String s) {
		return "'" + (s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'")) + "'";
	}
}
