package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.bridges.jdbc4.Import.database.DatabaseImporter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the object name that a SQL Server synonym refers to, such as "[Sales].[dbo].[Orders]",
 * "dbo.Orders" or "Orders", into catalog, schema and table. A missing schema is the synonym's own
 * schema and a missing catalog is the importer's database.
 */
public class CatalogQualifier {
	/**
	 * One part: a [bracketed] name ("]]" inside), a "quoted" name ("" inside) or a plain one, then
	 * a dot or the end.
	 */
	private static final Pattern PART = Pattern.compile("\\s*(?:\\[((?:[^\\]]|\\]\\])*)\\]|\"((?:[^\"]|\"\")*)\"|([^.\\[\\]\"]*?))\\s*(\\.|$)");

	private String catalog = null;
	private String schema = null;
	private String table = null;
	private boolean isValid = false;

	public CatalogQualifier(DatabaseImporter importer, String objectName, String defaultSchema) {
		if (objectName == null) {
			// A null name leaves the qualifier invalid, with all three parts null.
			return;
		}
		List<String> parts = new ArrayList<>();
		Matcher matcher = PART.matcher(objectName);
		int position = 0;
		// Each match has to start exactly where the last one ended. An unmatched character stops
		// the loop short of the end, and the check below then rejects the name.
		while (position < objectName.length() && matcher.find(position) && matcher.start() == position) {
			String part = matcher.group(1) != null ? matcher.group(1).replace("]]", "]")
					: matcher.group(2) != null ? matcher.group(2).replace("\"\"", "\"") : matcher.group(3);
			// An empty part is kept as null so that the defaults below fill it. For example,
			// "Sales..Orders" gives [Sales, null, Orders].
			parts.add(part.isEmpty() ? null : part);
			position = matcher.end();
			// An empty separator means the match reached the end of the text.
			if (matcher.group(4).isEmpty()) {
				break;
			}
		}
		int count = parts.size();
		// An empty name, more than three parts, or an empty last part leaves the qualifier
		// invalid.
		if (position < objectName.length() || count == 0 || count > 3 || parts.get(count - 1) == null) {
			return;
		}
		table = parts.get(count - 1);
		// For "Sales..Orders" the schema is defaultSchema, the catalog is Sales and the table is
		// Orders.
		schema = count > 1 && parts.get(count - 2) != null ? parts.get(count - 2) : defaultSchema;
		catalog = count > 2 && parts.get(0) != null ? parts.get(0) : importer.getDbName();
		isValid = true;
	}

	/**
	 * False when the name could not be split into one to three parts.
	 */
	public boolean hasValidState() {
		return isValid;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}
}
