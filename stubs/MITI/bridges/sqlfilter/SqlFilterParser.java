// Stand-in for the host's SQL name filter parser: splits a filter such as "A%; %B; D; NOT %SYS; NOT 'Two Words%'"
// (semicolon separated, NOT excludes, % makes a LIKE pattern, single quotes keep spaces) into the four lists the printers use.
package MITI.bridges.sqlfilter;

import java.util.ArrayList;
import java.util.List;

public class SqlFilterParser {
	final List<String> fullNames = new ArrayList<>(), fullNamesNot = new ArrayList<>();
	final List<SqlFilterPrinter.LikeCondition> likeNames = new ArrayList<>(), likeNamesNot = new ArrayList<>();

	public SqlFilterParser(String filter) {
		if (filter == null) return;
		StringBuilder item = new StringBuilder();
		boolean quoted = false;
		for (char c : filter.toCharArray()) {
			if (c == '\'') quoted = !quoted;
			if (c != ';' || quoted) { item.append(c); continue; }
			add(item.toString().trim());
			item.setLength(0);
		}
		add(item.toString().trim());
	}

	private void add(String item) {
		boolean not = item.regionMatches(true, 0, "NOT ", 0, 4);
		if (not) item = item.substring(4).trim();
		if (item.length() > 1 && item.startsWith("'") && item.endsWith("'")) item = item.substring(1, item.length() - 1);
		if (item.isEmpty()) return;
		if (item.contains("%")) (not ? likeNamesNot : likeNames).add(new SqlFilterPrinter.LikeCondition(item));
		else (not ? fullNamesNot : fullNames).add(item);
	}
}
