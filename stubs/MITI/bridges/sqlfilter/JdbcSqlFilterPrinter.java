// Stand-in for the host's JDBC SQL filter printer: the SQL printer that can also apply the filter to names in Java.
package MITI.bridges.sqlfilter;

import java.util.Collection;
import java.util.regex.Pattern;

public class JdbcSqlFilterPrinter extends SqlFilterPrinter {
	public JdbcSqlFilterPrinter(SqlFilterParser filter, TargetType targetType) { super(filter, targetType); }

	public JdbcSqlFilterPrinter(SqlFilterParser filter, TargetType targetType, boolean caseSensitive) { super(filter, targetType, caseSensitive); }

	/** True when the name passes the filter, as the printed SQL condition would decide. */
	public boolean isPrinted(String name) {
		return test(name, fullNames, fullNamesNot, likeNames, likeNamesNot);
	}

	/** Included (no inclusions, or an equal name, or a matching LIKE pattern) and not excluded. */
	protected boolean test(String name, Collection<String> full, Collection<String> fullNot, Collection<?> like, Collection<?> likeNot) {
		boolean in = full.isEmpty() && like.isEmpty() || matches(name, full, false) || matches(name, like, true);
		return in && !matches(name, fullNot, false) && !matches(name, likeNot, true);
	}

	private boolean matches(String name, Collection<?> patterns, boolean like) {
		for (Object p : patterns) {
			String s = String.valueOf(p);
			if (!like ? (caseSensitive ? s.equals(name) : s.equalsIgnoreCase(name))
					: Pattern.compile(regex(s), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(name).matches())
				return true;
		}
		return false;
	}

	private static String regex(String like) {
		StringBuilder r = new StringBuilder();
		for (char c : like.toCharArray()) r.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		return r.toString();
	}
}
