package MITI.bridges.MicrosoftSqlServerAs.Import;

import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the properties of an OLE DB connection string, such as
 * Provider=SQLNCLI11;Data Source=srv;Initial Catalog="db;1";Extended Properties="a=""x"";b=y".
 * Keys are matched without regard to case and without surrounding blanks. A value in double or
 * single quotes may hold ';' and doubled quotes; it is returned as written, quotes included, so
 * that a quoted value (such as extended properties) can be read again as a connection string.
 */
public class ConnectionStringParser {
  private Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

  public ConnectionStringParser(String connectionString) {
    String text = connectionString == null ? "" : connectionString;
    int i = 0;
    while (i < text.length()) {
      int eq = text.indexOf('=', i);
      int semicolon = text.indexOf(';', i);
      // A part with no '=' before the next ';' is skipped, so "abc;Data Source=x" keeps only Data
      // Source.
      if (eq < 0 || (semicolon >= 0 && semicolon < eq)) {
        // a part without a value
        i = semicolon < 0 ? text.length() : semicolon + 1;
        continue;
      }
      String key = text.substring(i, eq).trim();
      int start = eq + 1;
      while (start < text.length() && text.charAt(start) == ' ') {
        start++;
      }
      int end = start;
      if (start < text.length() && (text.charAt(start) == '"' || text.charAt(start) == '\'')) {
        char quote = text.charAt(start);
        end = start + 1;
        // A doubled quote inside the value is stepped over as a pair; an unclosed quote runs to
        // the end of the string.
        while (end < text.length() && (text.charAt(end) != quote || (end + 1 < text.length() && text.charAt(end + 1) == quote))) {
          end += text.charAt(end) == quote ? 2 : 1;
        }
        end = Math.min(end + 1, text.length());
      }
      // Text between the closing quote and the next ';' stays in the value.
      int next = text.indexOf(';', end);
      String value = text.substring(start, next < 0 ? text.length() : next).trim();
      if (!key.isEmpty()) {
        // An empty key is dropped, and a repeated key keeps its last value.
        properties.put(key, value);
      }
      i = next < 0 ? text.length() : next + 1;
    }
  }

  /** The value of a property as written, or null when the string does not set it. */
  public String get(String key) {
    return properties.get(key);
  }
}
