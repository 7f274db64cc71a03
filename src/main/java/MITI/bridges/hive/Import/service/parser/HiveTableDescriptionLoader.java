package MITI.bridges.hive.Import.service.parser;

import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Classifier.ClassifierType;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.ddl.util.HiveTableCustomPropertyFormatter;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the result of DESCRIBE FORMATTED on HiveServer2: rows of three columns (col_name, data_type,
 * comment), in sections that start with a "#" row. The first section lists the columns, then come
 * "# Partition Information", "# Detailed Table Information", "# Storage Information",
 * "# View Information" and the constraints ("# Primary Key", "# Foreign Keys"). A detail row is a
 * name such as "Owner:" with its value; a row with an empty name is a parameter (name, value) of
 * the last named row, such as "Table Parameters:". The table gets the UDPs that the metastore
 * import gives it, under the same names.
 */
public class HiveTableDescriptionLoader
{
	/**
	 * Owner name of the only parameter rows that are kept.
	 */
	private static final String TABLE_PARAMETERS = "Table Parameters:";
	/**
	 * Sizes as the Hive JDBC driver reports them: the precision of numbers, the length of dates and
	 * timestamps, Integer.MAX_VALUE for unbounded strings and binaries.
	 */
	private static final Map<String, Integer> DEFAULT_SIZES = new HashMap<>();
	static
	{
		// Split at the first '=': "decimal=10" maps decimal to 10.
		String[] sizes = { "tinyint=3", "smallint=5", "int=10", "integer=10", "bigint=19", "float=7", "double=15", "decimal=10",
				"date=10", "timestamp=29", "string=" + Integer.MAX_VALUE, "binary=" + Integer.MAX_VALUE };
		for (String size : sizes)
			DEFAULT_SIZES.put(size.substring(0, size.indexOf('=')), Integer.valueOf(size.substring(size.indexOf('=') + 1)));
	}

	protected final HiveImportOptions options;
	private final String query;
	private final String schema;
	private final String table;
	private final Classifier classifier;
	private final List<Feature> columns = new ArrayList<>();
	private final List<Feature> partitionedColumns = new ArrayList<>();
	private final List<KeyColumn> primaryKeyColumns = new ArrayList<>();
	private final List<Association> foreignKeysColumns = new ArrayList<>();
	private final HiveTableCustomPropertyFormatter tableProperties = new HiveTableCustomPropertyFormatter();
	private String location = null;
	private String viewText = null;
	private String constraintName = null;

	public HiveTableDescriptionLoader(String query, String schema, String table, HiveImportOptions options)
	{
		this.query = query;
		this.schema = schema;
		this.table = table;
		this.options = options;
		this.classifier = new Classifier(schema, table);
	}

	/**
	 * Hive's default size of a type name (case-insensitive), or null when it has none.
	 */
	public static Integer getDefaultSize(String typeName)
	{
		// Lower-cased, so "INT" gives 10. A name with parameters such as "decimal(10,2)" has no
		// entry and gives null.
		return typeName == null ? null : DEFAULT_SIZES.get(typeName.toLowerCase());
	}

	public void loadResultSet(ResultSet rs) throws SQLException
	{
		BLIB.DBG_DEBUG.log("Reading the result of " + query);
		// The section is empty while the first column list is read. lastName is the named row that
		// later empty-name rows belong to.
		String section = "";
		String lastName = "";
		while (rs.next())
		{
			// Null cells read as empty, so the checks below need no null tests.
			String name = trim(rs.getString(1));
			String value = trim(rs.getString(2));
			String comment = trim(rs.getString(3));
			if (name.startsWith("#"))
			{
				// The "# col_name" header row of a column list does not start a section.
				if (!name.startsWith("# col_name"))
					section = name;
				continue;
			}
			// Blank separator rows are skipped in every section.
			if (name.isEmpty() && value.isEmpty())
				continue;
			// Positions start at 1 in each list, so partition columns restart from 1.
			if (section.isEmpty())
				columns.add(createFeature(name, value, comment, columns.size() + 1));
			else if (section.equals("# Partition Information"))
				partitionedColumns.add(createFeature(name, value, comment, partitionedColumns.size() + 1));
			else if (section.equals("# Primary Key"))
				addPrimaryKeyRow(name, value, comment);
			else if (section.equals("# Foreign Keys"))
				addForeignKeyRow(name, value, comment);
			else if (name.isEmpty())
				addParameter(lastName, value, comment);
			else
			{
				// Only named rows of detail sections update lastName.
				lastName = name;
				addProperty(name, value);
			}
		}
		// A column listed again as a partition column (as Spark does) is kept as a partition column only.
		columns.removeIf(c -> partitionedColumns.stream().anyMatch(p -> p.getName().equals(c.getName())));
		// Set after the removal above; a table is partitioned whenever it has any partition
		// column.
		classifier.setPartitioned(!partitionedColumns.isEmpty());
		boolean skip = options.isTblPropertiesSkipMode();
		// In skip mode only external tables keep their location.
		if (location != null && (!skip || classifier.getType() == ClassifierType.EXTERNAL_TABLE))
			classifier.addUDP(Classifier.Location, location);
		// Added in skip mode too.
		if (classifier.getType() == ClassifierType.EXTERNAL_TABLE)
			classifier.addUDP("EXTERNAL", "TRUE");
		// The formatted parameters include "comment", which is also set as the table's comment.
		String properties = tableProperties.getAllPropertyValuesFormatted();
		if (!skip && !properties.isEmpty())
			classifier.addUDP("TBLPROPERTIES", properties);
	}

	/**
	 * A named row of the table details, for example ("Table Type:", "MANAGED_TABLE").
	 */
	protected void addProperty(String name, String value)
	{
		// Unknown names are ignored; in skip mode the detail rows add no UDPs.
		switch (name)
		{
			case "Table Type:":
				classifier.setType(getClassifierType(value));
				break;
			case "Location:":
				location = value;
				break;
			case "View Original Text:":
			case "Original Query:":
				viewText = value;
				break;
			case "Owner:":
			case "CreateTime:":
			case "SerDe Library:":
			case "InputFormat:":
			case "OutputFormat:":
				if (!options.isTblPropertiesSkipMode())
					classifier.addUDP(name, value);
				break;
			case "LastAccessTime:":
				// Stored as last_modified_time, not under its row name.
				if (!options.isTblPropertiesSkipMode())
					classifier.addUDP("last_modified_time", value);
				break;
			default:
				break;
		}
	}

	/**
	 * A parameter of the named row above it; only the table parameters are kept, the comment
	 * parameter also as the table's comment.
	 */
	protected void addParameter(String owner, String name, String value)
	{
		// Parameters of any other named row, such as the storage description, are dropped.
		if (!TABLE_PARAMETERS.equals(owner))
			return;
		// The comment also stays among the formatted table properties.
		if (name.equals("comment"))
			classifier.setComment(value);
		tableProperties.addPropertyValue(name, value);
	}

	private static ClassifierType getClassifierType(String tableType)
	{
		switch (tableType)
		{
			case "MANAGED_TABLE":
				return ClassifierType.TABLE;
			case "EXTERNAL_TABLE":
				return ClassifierType.EXTERNAL_TABLE;
			case "VIRTUAL_VIEW":
				return ClassifierType.VIEW;
			case "MATERIALIZED_VIEW":
				return ClassifierType.MATERIALIZED_VIEW;
			default:
				// Any other table type, including the raw Databricks values, gives UNKNOWN.
				return ClassifierType.UNKNOWN;
		}
	}

	/**
	 * As the metastore import does: complex types keep their base name ("array" for arrays and
	 * maps, "struct"), with the whole type as display name, and the default size of the name, or
	 * -1.
	 */
	private Feature createFeature(String name, String type, String comment, int position)
	{
		// "array<int>" and "map<string,int>" give "array", "struct<a:int>" gives "struct", and
		// "decimal(10,2)" stays whole.
		String typeName = type.startsWith("array") || type.startsWith("map") ? "array" : type.startsWith("struct") ? "struct" : type;
		Integer size = getDefaultSize(typeName);
		Feature feature = new Feature(schema, table, name);
		feature.setComment(comment.isEmpty() ? null : comment);
		feature.setTypeName(typeName);
		feature.setTypeDisplayName(type);
		// No default size and unbounded types both give -1: "string" gives -1, "int" gives 10,
		// "decimal(10,2)" gives -1.
		feature.setSize(size == null || size == Integer.MAX_VALUE ? -1 : size);
		feature.setPosition(position);
		// The default value is always the empty string here, never null.
		feature.setDefaultValue("");
		return feature;
	}

	/**
	 * Rows "Constraint Name:" and "Column Names:" (the names in the value and comment cells, or
	 * separated by commas).
	 */
	private void addPrimaryKeyRow(String name, String value, String comment)
	{
		if (name.equals("Constraint Name:"))
			constraintName = value;
		else if (name.equals("Column Names:"))
		{
			// Appending the comment cell catches names placed there: value "a,b" and comment "c"
			// give a, b and c. Empty parts are skipped.
			for (String column : (value + "," + comment).split(","))
			{
				if (column.trim().isEmpty())
					continue;
				// Uses the name from the last "Constraint Name:" row, or null when none came
				// before.
				KeyColumn key = new KeyColumn(null, schema, table, constraintName, column.trim());
				// Positions count from 1 across all primary key rows of the table.
				key.setPosition((short) (primaryKeyColumns.size() + 1));
				key.setPrimary(true);
				key.setUnique(true);
				primaryKeyColumns.add(key);
			}
		}
	}

	/**
	 * Rows "Constraint Name:" and ("Parent Column Name:db.table.column", "Column Name:column",
	 * "Key Sequence:n"). The parent column refers to its table's primary key.
	 */
	private void addForeignKeyRow(String name, String value, String comment)
	{
		if (name.equals("Constraint Name:"))
			constraintName = value;
		else if (name.startsWith("Parent Column Name:") && value.startsWith("Column Name:"))
		{
			// "db.t.c" gives schema db, table t and column c; only the last three parts are used.
			String[] parent = name.substring("Parent Column Name:".length()).trim().split("\\.");
			// With fewer than three parts the row is skipped.
			if (parent.length < 3)
				return;
			KeyColumn pkColumn = new KeyColumn(null, parent[parent.length - 3], parent[parent.length - 2], null, parent[parent.length - 1]);
			KeyColumn fkColumn = new KeyColumn(null, schema, table, constraintName, value.substring("Column Name:".length()).trim());
			String position = comment.replaceFirst("^Key Sequence:", "").trim();
			// A missing or non-numeric sequence gives 0; "Key Sequence:2" gives 2. Digits beyond
			// the short range make parseShort throw.
			fkColumn.setPosition(position.matches("\\d+") ? Short.parseShort(position) : 0);
			foreignKeysColumns.add(new Association(pkColumn, fkColumn));
		}
	}

	private static String trim(String value)
	{
		return value == null ? "" : value.trim();
	}

	public Classifier getClassifier()
	{
		return classifier;
	}

	public List<Feature> getColumns()
	{
		// The lists are returned as they are, not copied.
		return columns;
	}

	public List<Feature> getPartitionedColumns()
	{
		return partitionedColumns;
	}

	public SqlText getViewText()
	{
		// A new SqlText on each call; its text is null when no view text row was read.
		SqlText sqlText = new SqlText(null, schema, table);
		sqlText.setObjectType(SqlText.ObjectType.VIEW);
		sqlText.setSqlText(viewText);
		return sqlText;
	}

	/**
	 * As the metastore import does, the partition columns make the unique index "PARTITION".
	 */
	public List<IndexMember> getIndexes()
	{
		List<IndexMember> members = new ArrayList<>();
		for (Feature column : partitionedColumns)
		{
			IndexMember member = new IndexMember(schema, table, "PARTITION", column.getName());
			// Index positions start at 0, unlike the column positions, which start at 1.
			member.setPosition((short) members.size());
			member.setUnique(true);
			member.setClustered(false);
			member.setAscending(false);
			members.add(member);
		}
		return members;
	}

	public List<KeyColumn> getPrimaryKeyColumns()
	{
		return primaryKeyColumns;
	}

	public List<Association> getForeignKeysColumns()
	{
		return foreignKeysColumns;
	}
}
