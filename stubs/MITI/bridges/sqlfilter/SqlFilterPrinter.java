// Stand-in for the host's SQL name filter printer: prints a parsed name filter as a condition that starts with its own
// " AND ", ready to append to a catalog query's WHERE clause (IN / LIKE, NOT IN / NOT LIKE), or "" when the filter is empty.
package MITI.bridges.sqlfilter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SqlFilterPrinter {
	public enum TargetType { Schema, Table, Procedure }

	/** One LIKE pattern of a filter. */
	public static class LikeCondition {
		private final String condition;
		LikeCondition(String condition) { this.condition = condition; }
		public String getCondition() { return condition; }
		@Override public String toString() { return condition; }
	}

	protected final List<String> fullNames, fullNamesNot;
	protected final List<LikeCondition> likeNames, likeNamesNot;
	protected final boolean caseSensitive;

	public SqlFilterPrinter(SqlFilterParser filter, TargetType targetType) { this(filter, targetType, true); }

	/** Without case sensitivity the names are printed upper case, for a caller that compares with Upper(column). */
	public SqlFilterPrinter(SqlFilterParser filter, TargetType targetType, boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		fullNames = new ArrayList<>(filter.fullNames);
		fullNamesNot = new ArrayList<>(filter.fullNamesNot);
		likeNames = new ArrayList<>(filter.likeNames);
		likeNamesNot = new ArrayList<>(filter.likeNamesNot);
	}

	public String getSQLFilter(String column) {
		List<String> in = new ArrayList<>();
		if (!fullNames.isEmpty()) in.add(column + " IN (" + list(fullNames) + ")");
		likeNames.forEach(l -> in.add(column + " LIKE " + literal(l.getCondition())));
		StringBuilder sql = new StringBuilder();
		if (!in.isEmpty()) sql.append(" AND (").append(String.join(" OR ", in)).append(")");
		if (!fullNamesNot.isEmpty()) sql.append(" AND ").append(column).append(" NOT IN (").append(list(fullNamesNot)).append(")");
		likeNamesNot.forEach(l -> sql.append(" AND ").append(column).append(" NOT LIKE ").append(literal(l.getCondition())));
		return sql.toString();
	}

	private String list(List<String> names) { return names.stream().map(this::literal).collect(Collectors.joining(", ")); }

	private String literal(String name) { return "'" + (caseSensitive ? name : name.toUpperCase()).replace("'", "''") + "'"; }
}
