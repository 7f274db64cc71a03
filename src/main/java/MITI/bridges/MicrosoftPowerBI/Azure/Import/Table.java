package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Implementation of a Microsoft Power BI dataset table: its columns, its measures and, in a scan
 * result, the "source" entries whose expressions are the Power Query (M) that loads it.
 */
public class Table {

	private String name;
	private Boolean isHidden;
	private String mashup;
	private List<Partition> partitions = new ArrayList<>();
	private List<Column> columns = new ArrayList<>();
	private List<Measure> measures = new ArrayList<>();

	public Table(JSONObject json) {
		this.name = (String) json.get("name");
		// Boolean, not boolean, so a missing "isHidden" gives null.
		this.isHidden = (Boolean) json.get("isHidden");
		this.mashup = (String) json.get("mashup");
		// Scan results list the partitions under "source". The "expression" of each entry becomes
		// a Partition's query definition.
		for (JSONObject obj : objects(json, "source"))
			this.partitions.add(new Partition(obj));
		for (JSONObject obj : objects(json, "columns"))
			this.columns.add(new Column(obj));
		for (JSONObject obj : objects(json, "measures"))
			this.measures.add(new Measure(obj));
	}

	/**
	 * The objects of a JSON array; entries that are not objects are skipped.
	 */
	private static List<JSONObject> objects(JSONObject json, String key) {
		// Empty, never null, when the key is missing or does not hold an array.
		List<JSONObject> result = new ArrayList<>();
		Object array = json.get(key);
		if (array instanceof JSONArray) {
			for (Object obj : (JSONArray) array)
				if (obj instanceof JSONObject)
					result.add((JSONObject) obj);
		}
		return result;
	}

	public String getName() {
		return name;
	}
	public Boolean getIsHidden() {
		return isHidden;
	}
	public String getMashup() {
		return mashup;
	}
	public List<Partition> getPartitions() {
		return partitions;
	}
	public List<Column> getColumns() {
		return columns;
	}
	public List<Measure> getMeasures() {
		return measures;
	}

	public static class Partition {
		private String queryDefinition;

		public Partition(JSONObject json) {
			// The JSON key is "expression", not "queryDefinition".
			this.queryDefinition = (String) json.get("expression");
		}

		public String getQueryDefinition() {
			return queryDefinition;
		}
	}

	/**
	 * A column; calculated columns carry a DAX expression.
	 */
	public static class Column {
		private String name;
		private Boolean isHidden;
		private String description;
		private String expression;
		/**
		 * Kept as the text of the JSON, not mapped to a type.
		 */
		private String dataType;

		public Column(JSONObject json) {
			this.name = (String) json.get("name");
			this.isHidden = (Boolean) json.get("isHidden");
			this.description = (String) json.get("description");
			this.expression = (String) json.get("expression");
			this.dataType = (String) json.get("dataType");
		}

		public String getName() {
			return name;
		}
		public Boolean getIsHidden() {
			return isHidden;
		}
		public String getDescription() {
			return description;
		}
		public String getExpression() {
			return expression;
		}
		public String getDataType() {
			return dataType;
		}
	}

	/**
	 * A measure, with the same fields as a column; its DAX expression is what it computes.
	 */
	public static class Measure extends Column {
		/**
		 * Reads the same keys as a column, "dataType" and "isHidden" included.
		 */
		public Measure(JSONObject json) {
			super(json);
		}
	}
}
