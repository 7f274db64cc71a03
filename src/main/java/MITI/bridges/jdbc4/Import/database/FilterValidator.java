package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;

import java.util.Set;
import java.util.TreeSet;

/**
 * Checks the Schema option (a filter such as "A%; B; NOT 'C D'") against the schemas that the
 * server reports and gives the names to import.
 */
public class FilterValidator {

	/**
	 * Source of the names of the schemas that the server holds.
	 */
	public interface ISchemaNamesProvider {
		Set<String> getAllSchemaNames() throws MIRException;
	}

	private final String schemasText;
	private final boolean isCaseSensitive;

	/**
	 * Filter names are matched case-sensitively unless the two-argument constructor says
	 * otherwise.
	 */
	public FilterValidator(String schemasText) {
		this(schemasText, true);
	}

	public FilterValidator(String schemasText, boolean isCaseSensitive) {
		// A null filter is kept as an empty one, so the split and isEmpty checks below never see
		// null.
		this.schemasText = schemasText == null ? "" : schemasText.trim();
		this.isCaseSensitive = isCaseSensitive;
	}

	/**
	 * Returns the server's schema names that pass the filter, sorted; all of them when the filter
	 * is empty. A name the filter asks for and the server lacks is only warned about. When no name
	 * passes a filter, the filter error is thrown if isException is set, else it is logged; the
	 * result is then empty.
	 */
	public Set<String> validateSchema(ISchemaNamesProvider provider, boolean isException) throws MIRException {
		Set<String> allNames = provider.getAllSchemaNames();
		Set<String> names = new TreeSet<>();
		JdbcSqlFilterPrinter filter = new JdbcSqlFilterPrinter(new SqlFilterParser(schemasText),
				SqlFilterPrinter.TargetType.Schema, isCaseSensitive);
		for (String name : allNames) {
			if (filter.isPrinted(name)) {
				names.add(name);
			}
		}
		for (String item : schemasText.split(";")) {
			// Strips one pair of enclosing single quotes: "'C D'" gives "C D".
			String name = item.trim().replaceAll("^'(.*)'$", "$1");
			// Only plain names are checked against the server. Patterns with "%", NOT exclusions
			// and empty items (from ";;" or a trailing ";") are skipped.
			if (!name.isEmpty() && !name.contains("%") && !item.trim().toUpperCase().startsWith("NOT ")
					&& allNames.stream().noneMatch(s -> isCaseSensitive ? s.equals(name) : s.equalsIgnoreCase(name))) {
				MBI_JDBC4.WRN_BAD_USER_SCHEMA_NAME.log(name);
			}
		}
		if (names.isEmpty()) {
			// An empty filter with no names means the server reported no schemas, so this only
			// warns, never throws.
			if (schemasText.isEmpty()) {
				MBI_JDBC4.WRN_NO_AVAILABLE_SCHEMES.log();
			} else if (isException) {
				throw new MIRException(MBI_JDBC4.ERR_BAD_SCHEMA_FILTER.getMessage(schemasText));
			} else {
				MBI_JDBC4.WARN_BAD_SCHEMA_FILTER.log(schemasText);
			}
		}
		return names;
	}
}
