package MITI.bridges.hive.Import.service.parser;

import MITI.bridges.hive.Import.HiveImportOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the result of DESCRIBE FORMATTED on Databricks (Spark SQL). Its table details name their
 * rows without colons ("Type", "Created Time", "Serde Library", ...), give the table type as
 * MANAGED, EXTERNAL or VIEW, and the table parameters in one row "Table Properties" as
 * "[key=value,key=value]"; they are read as the Hive rows they stand for.
 */
public class HiveAzureTableDescriptionLoader extends HiveTableDescriptionLoader
{
	private static final Map<String, String> HIVE_NAMES = new HashMap<>();
	static
	{
		// Each entry reads "Databricks name=Hive name"; both spellings of the view text map to one
		// Hive row.
		String[] names = { "Owner=Owner:", "Created Time=CreateTime:", "Last Access=LastAccessTime:",
				"Location=Location:", "Serde Library=SerDe Library:", "InputFormat=InputFormat:", "OutputFormat=OutputFormat:",
				"View Text=View Original Text:", "View Original Text=View Original Text:" };
		for (String name : names)
			HIVE_NAMES.put(name.substring(0, name.indexOf('=')), name.substring(name.indexOf('=') + 1));
	}

	public HiveAzureTableDescriptionLoader(String query, String schema, String table, HiveImportOptions options)
	{
		super(query, schema, table, options);
	}

	@Override
	protected void addProperty(String name, String value)
	{
		// The table comment becomes the "comment" table parameter, which also sets the table's
		// comment.
		if (name.equals("Comment"))
			addParameter("Table Parameters:", "comment", value);
		else if (name.equals("Table Properties"))
		{
			// "[a=1,b=2]" gives a=1 and b=2. A value holding a comma is split there, and parts
			// without a key before '=' are dropped.
			for (String property : value.replaceFirst("^\\[", "").replaceFirst("\\]$", "").split(","))
			{
				int equals = property.indexOf('=');
				if (equals > 0)
					addParameter("Table Parameters:", property.substring(0, equals).trim(), property.substring(equals + 1).trim());
			}
		}
		else if (name.equals("Type"))
			super.addProperty("Table Type:", value.equals("VIEW") ? "VIRTUAL_VIEW" : value + "_TABLE");
		else
			super.addProperty(HIVE_NAMES.getOrDefault(name, name), value);
	}
}
