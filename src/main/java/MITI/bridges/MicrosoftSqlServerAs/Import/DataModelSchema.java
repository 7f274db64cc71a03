/*
 * Turns a JSON database definition, as parsed by json-simple, into a tree of plain objects. The
 * tree holds a database wrapper, its model, and the model's data sources, tables, relationships,
 * perspectives, named expressions and annotations; each table holds columns, partitions, measures,
 * hierarchies and an optional calculation group. parse picks the database object, the
 * DataModelSchema constructor builds a Model, and each constructor builds its own children from
 * nested arrays. Every nested type is an inner class, so each is created within a DataModelSchema
 * instance and uses its private static helpers for defaults, multi-line text and annotations.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Root of the parsed tree: it holds the database-level name, compatibility level and timestamp
 * strings plus one Model. After construction it is a mutable bean, and the setters do no checking.
 */
public class DataModelSchema {

	private String name;
	/**
	 * json-simple parses JSON integers as Long, so this cast works for whole numbers. A decimal
	 * value would arrive as Double and fail the cast, while an absent key gives null.
	 */
	private Long compatibilityLevel;

	private String created;
	private String updated;
	private String lastSchemaUpdate;
	private String lastProcessed;

	/**
	 * Stays null when the input has no "model" object, so callers must check getModel before
	 * walking tables.
	 */
	private Model model;

	/**
	 * Public annotation names and values that callers can compare with through getAnnotation.
	 * Table.isTemplateDateTable uses TEMPLATE_DATE_TABLE and matches the annotation name exactly.
	 */
	public static final String PBI_ID="PBI_Id";
	public static final String PBI_VERSION="PBIDesktopVersion";
	public static final String TEMPLATE_DATE_TABLE="__PBI_TemplateDateTable";
	public static final String LOCAL_DATE_TABLE="__PBI_LocalDateTable";
	public static final String RESULT_TYPE ="PBI_ResultType";
	public static final String RESULT_TYPE_FUNCTION="Function";
	public static final String RESULT_TYPE_TABLE="Table";
	public static final String RESULT_TYPE_BINARY="Binary";


	/**
	 * Reads database-level fields straight from the object. A value of the wrong JSON type for any
	 * of these keys throws ClassCastException, while a missing key just leaves null.
	 */
	public DataModelSchema(JSONObject json) {
		this.name=(String) json.get("name");
		this.compatibilityLevel=(Long) json.get("compatibilityLevel");

		this.created=(String) json.get("createdTimestamp");
		this.updated=(String) json.get("lastUpdate");
		this.lastSchemaUpdate=(String) json.get("lastSchemaUpdate");
		this.lastProcessed=(String) json.get("lastProcessed");

		// Any non-object value, including null, leaves model null instead of failing.
		Object modelObject=json.get("model");
		if (modelObject instanceof JSONObject) {
			this.model=new Model((JSONObject) modelObject);
		}


	}



	/**
	 * Accepts either a command result that wraps the database under "create" or "createOrReplace",
	 * or a bare database object. "create" is checked first and wins when both are present. Because
	 * of the else-if, a "create" object without a "database" object means "createOrReplace" is
	 * never looked at, and the outer object itself is parsed. For example
	 * {"create":{"database":{"name":"Sales"}}} yields a schema named Sales.
	 */
	public static DataModelSchema parse(JSONObject apiResult) {
		Object createResult = apiResult.get("create");
		Object createOrReplaceResult = apiResult.get("createOrReplace");

		if (createResult instanceof JSONObject) {
			Object database = ((JSONObject) createResult).get("database");
			if (database instanceof JSONObject) {
				return new DataModelSchema((JSONObject) database);
			}
		} else if (createOrReplaceResult instanceof JSONObject) {
			Object database = ((JSONObject) createOrReplaceResult).get("database");
			if (database instanceof JSONObject) {
				return new DataModelSchema((JSONObject) database);
			}
		}
		//no usable create/createOrReplace wrapper: treat the object itself as the database
		return new DataModelSchema(apiResult);
	}

	//------------------------------------------------------------------------------------------------

	public static Annotation getAnnotation(List<Annotation> annotations, String key) {
		// Linear scan that returns the first annotation whose name equals key, or null when none
		// matches; later duplicates are never returned. Each annotation's name must be non-null,
		// since equals is called on it.
		for (Annotation a : annotations) {
			if (a.getName().equals(key)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Returns the value only when it is a real JSON boolean. A string such as "true", a number or
	 * a missing key all give defaultValue, so the default each caller passes decides the result
	 * for absent flags.
	 */
	private static boolean parseBoolean(JSONObject json, String name, boolean defaultValue) {
		Object value=json.get(name);
		if (value!=null && value instanceof Boolean) {
			return (Boolean) value;
		}
		return defaultValue;
	}

	/**
	 * Same pattern for text: a non-string or missing value falls back to defaultValue. The direct
	 * casts used elsewhere behave differently and throw on a wrong type.
	 */
	private static String parseString(JSONObject json, String name, String defaultValue) {
		Object value=json.get(name);
		if (value!=null && value instanceof String) {
			return (String) value;
		}
		return defaultValue;
	}

	/**
	 * Joins an array of lines into one string with the platform line separator and skips
	 * non-string entries. A plain string is returned as is, and a missing key or any other type
	 * gives an empty string, never null. For example ["SELECT a", 5, "FROM t"] gives "SELECT a",
	 * the separator, then "FROM t".
	 */
	private static String parseMultilineString(JSONObject json, String name) {
		//value can be an array of strings, or a string
		Object object=json.get(name);
		String result="";
		if (object!=null) {
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				StringBuilder bld=new StringBuilder();
				// Because the platform separator is used, the joined text differs between
				// operating systems: CRLF on Windows and LF on most others.
				String crlf=System.getProperty("line.separator");
				for (Object o : array) {
					if (o instanceof String) {
						// A separator is added only once the builder is non-empty, so an empty
						// leading string contributes nothing. ["", "x"] yields just "x", while
						// ["a", "", "b"] yields "a" followed by two separators and then "b".
						if (bld.length()!=0) bld.append(crlf);
						bld.append((String)o);
					}
				}

				result=bld.toString();
			} else if (object instanceof String) {
				result=(String) object;
			}
		}
		return result;
	}

	/**
	 * Appends to the caller's list rather than replacing it, and a missing or non-array
	 * "annotations" value adds nothing. It is an instance method because Annotation is an inner
	 * class and needs this DataModelSchema as its enclosing instance.
	 */
	private void parseAnnotations(JSONObject json, List<Annotation> annotations) {
		Object object=json.get("annotations");
		if (object!=null && object instanceof JSONArray) {
			JSONArray array=(JSONArray) object;
			for (Object o : array) {
				if (o instanceof JSONObject) {
					// Entries are added in array order and names are not checked for uniqueness;
					// with duplicates, getAnnotation returns the earliest.
					Annotation a = new Annotation((JSONObject) o);
					annotations.add(a);
				}
			}
		}
	}

	//------------------------------------------------------------------------------------------------

	public class Model {

		private String name;
		private String culture;
		private String modified;
		private String structureModified;
		
		/**
		 * Each list starts empty and is filled only by the constructor, so a key missing from the
		 * JSON shows up as an empty list, not null.
		 */
		private List<DataSource> dataSources=new ArrayList<DataSource>();
		private List<Table> tables=new ArrayList<Table>();
		private List<Relationship> relationships=new ArrayList<Relationship>();
		private List<Annotation> annotations=new ArrayList<Annotation>();
		private List<Perspective> perspectives=new ArrayList<Perspective>();
		private List<NamedExpression> namedExpressions=new ArrayList<NamedExpression>();

		/**
		 * Each section is parsed on its own. Relationships and perspectives keep table names as
		 * strings and are not linked to the Table objects built here, so lookups by name are left
		 * to callers.
		 */
		public Model(JSONObject json) {
			this.name=(String) json.get("name");
			this.culture=(String) json.get("culture");
			this.modified=(String) json.get("modifiedTime");
			this.structureModified=(String) json.get("structureModifiedTime");

			Object object=json.get("dataSources");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						DataSource dataSource=null;
						// A non-string "type" value throws ClassCastException here.
						String type = (String) ((JSONObject) o).get("type");
						// Only the exact, case-sensitive value "structured" selects the structured
						// form. Any other value, or no type at all, becomes a ProviderDataSource;
						// for example both "Structured" and null give a provider source.
						if ("structured".equals(type)) {
							dataSource = new StructuredDataSource((JSONObject) o);
						} else {
							dataSource = new ProviderDataSource((JSONObject) o);
						}
						this.dataSources.add(dataSource);
					}
				}

			}

			object=json.get("tables");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						Table table = new Table((JSONObject) o);
						this.tables.add(table);
					}
				}

			}

			object=json.get("relationships");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						Relationship relationship = new Relationship((JSONObject) o);
						this.relationships.add(relationship);
					}
				}

			}
			object=json.get("perspectives");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						Perspective perspective = new Perspective((JSONObject) o);
						this.perspectives.add(perspective);
					}
				}

			}
			
			// Named expressions are read from the "expressions" key, not from a key matching the
			// field name.
			object=json.get("expressions");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						NamedExpression namedexpression = new NamedExpression((JSONObject) o);
						this.namedExpressions.add(namedexpression);
					}
				}

			}
			parseAnnotations(json, this.annotations);
			
		}
		public String getCulture() {
			return culture;
		}
		public void setCulture(String culture) {
			this.culture = culture;
		}

		public String getModified() {
			return modified;
		}
		public void setModified(String modified) {
			this.modified = modified;
		}
		public String getStructureModified() {
			return structureModified;
		}
		public void setStructureModified(String structureModified) {
			this.structureModified = structureModified;
		}
		/**
		 * Getters hand back the model's own list, not a copy, so callers that add or remove
		 * entries change this model directly.
		 */
		public List<DataSource> getDataSources() {
			return dataSources;
		}
		public void setDataSources(List<DataSource> dataSources) {
			this.dataSources = dataSources;
		}


		public List<Table> getTables() {
			return tables;
		}
		public void setTables(List<Table> tables) {
			this.tables = tables;
		}

		public List<Relationship> getRelationships() {
			return relationships;
		}
		/**
		 * Compares fromName with each relationship's name, not its fromTable, and returns the
		 * first match or null. Every relationship needs a non-null name, since equals is called on
		 * it.
		 */
		public Relationship getRelationship(String fromName) {
			for (Relationship relationship : relationships) {
				if (relationship.getName().equals(fromName)) return relationship;
			}
			return null;
		}
		public void setRelationships(List<Relationship> relationships) {
			this.relationships = relationships;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}



		public List<Annotation> getAnnotations() {
			return annotations;
		}



		public void setAnnotations(List<Annotation> annotations) {
			this.annotations = annotations;
		}



		public List<Perspective> getPerspectives() {
			return perspectives;
		}



		public void setPerspectives(List<Perspective> perspectives) {
			this.perspectives = perspectives;
		}



		public List<NamedExpression> getNamedExpressions() {
			return namedExpressions;
		}
		public void setNamedExpressions(List<NamedExpression> namedExpressions) {
			this.namedExpressions = namedExpressions;
		}


	}

	/**
	 * Common fields for both data source kinds. The raw "type" string is kept as given, so a
	 * provider source may hold null or any type other than "structured".
	 */
	public abstract class DataSource {
		private String name;
		private String type;
		private String modifiedTime;
		public DataSource(JSONObject json) {
			this.name=(String) json.get("name");
			this.type=(String) json.get("type");
			this.modifiedTime=(String) json.get("modifiedTime");
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}

		public String getModifiedTime() {
			return modifiedTime;
		}
		public void setModifiedTime(String modifiedTime) {
			this.modifiedTime = modifiedTime;
		}


	}
	/**
	 * Built for every data source whose type is not "structured"; its connection settings are
	 * taken as flat strings that may be null.
	 */
	public class ProviderDataSource extends DataSource {
		private String connectionString;
		private String impersonationMode;
		private String provider;
		public ProviderDataSource(JSONObject json) {
			super(json);
			this.connectionString=(String) json.get("connectionString");
			this.impersonationMode=(String) json.get("impersonationMode");
			this.provider=(String) json.get("provider");
		}
		public String getConnectionString() {
			return connectionString;
		}
		public void setConnectionString(String connectionString) {
			this.connectionString = connectionString;
		}
		public String getImpersonationMode() {
			return impersonationMode;
		}
		public void setImpersonationMode(String impersonationMode) {
			this.impersonationMode = impersonationMode;
		}
		public String getProvider() {
			return provider;
		}
		public void setProvider(String provider) {
			this.provider = provider;
		}
		
		
	}
	/**
	 * Holds nested connection details instead of a connection string; connectionDetails stays null
	 * when the key is absent.
	 */
	public class StructuredDataSource extends DataSource {

		private ConnectionDetails connectionDetails;

		public StructuredDataSource(JSONObject json) {
			super(json);
			// Cast without a type check, so a non-object "connectionDetails" value throws
			// ClassCastException rather than being skipped.
			JSONObject connectionDetails = (JSONObject) json.get("connectionDetails");
			if (connectionDetails != null) {
				this.connectionDetails = new ConnectionDetails(connectionDetails);
			}
		}
		public ConnectionDetails getConnectionDetails() {
			return connectionDetails;
		}
				
	}
	
	/**
	 * Flattens the nested connection object: protocol comes from the top level, server and
	 * database from "address", and dsn from "address"."options".
	 */
	public class ConnectionDetails {
		private String server;
		private String protocol;
		private String database;
		
		private String dsn;
		
		public ConnectionDetails(JSONObject json) {
		
			protocol = (String) json.get("protocol");
			
			JSONObject address = (JSONObject) json.get("address");
			// Without an "address" object, server, database and dsn all stay null.
			if (address!=null) {
				this.server=(String) address.get("server");
				this.database=(String) address.get("database");
				
				JSONObject options = (JSONObject) address.get("options");
				if (options!=null) {
					this.dsn=(String) options.get("dsn");
					//fall back to the DSN when no server is given
					if (this.server==null) {
						// For example, address {"options":{"dsn":"Sales"}} leaves server equal to
						// "Sales". An explicit server is kept even when a dsn is also present.
						this.server=this.dsn;
					}
				}
			}
		}

		public String getDatabase() {
			return database;
		}

		public String getProtocol() {
			return protocol;
		}

		public String getServer() {
			return server;
		}

		public String getDsn() {
			return dsn;
		}
		
	}

	/**
	 * One table with its columns, partitions, measures, hierarchies, annotations and optional
	 * calculation group. The hidden and private flags are false unless the JSON holds an explicit
	 * boolean true.
	 */
	public class Table {
		private String name;
		private String description;
		private String dataCategory;
		private boolean isHidden=false;
		private boolean isPrivate=false;
		private String modified;
		private String structureModified;
		private List<Column> columns=new ArrayList<Column>();
		private List<Partition> partitions=new ArrayList<Partition>();
		private List<Measure> measures=new ArrayList<Measure>();
		private List<Hierarchy> hierarchies=new ArrayList<Hierarchy>();
		private List<Annotation> annotations=new ArrayList<Annotation>();
		private CalculationGroup calculationGroup=null;
 
		public Table(JSONObject json) {
			this.name=(String) json.get("name");
			// The description goes through the multi-line helper, so it is never null and is empty
			// when missing.
			this.description=parseMultilineString(json, "description");
			this.dataCategory=(String) json.get("dataCategory");
			this.modified=(String) json.get("modifiedTime");
			this.structureModified=(String) json.get("structureModifiedTime");
			
			// calculationGroup stays null unless the value is a JSON object.
			Object object = json.get("calculationGroup");
			if (object instanceof JSONObject) {
				JSONObject jsonObject=(JSONObject) object;
				this.calculationGroup = new CalculationGroup(jsonObject);
			}

			
			object=json.get("columns");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						Column column = new Column((JSONObject) o);
						this.columns.add(column);
					}
				}

			}

			object=json.get("partitions");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						Partition partition = new Partition((JSONObject) o);
						this.partitions.add(partition);
					}
				}

			}

			object=json.get("measures");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						Measure measure = new Measure((JSONObject) o);
						this.measures.add(measure);
					}
				}
			}

			// Unlike the other sections, only null is tested here. A present "hierarchies" value
			// is cast straight to an array, and any other type throws ClassCastException.
			object=json.get("hierarchies");
			if (object!=null) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						Hierarchy hierarchy = new Hierarchy((JSONObject) o);
						this.hierarchies.add(hierarchy);
					}
				}
			}
			parseAnnotations(json, this.annotations);
			
			this.isHidden = parseBoolean(json, "isHidden", false);
			this.isPrivate = parseBoolean(json, "isPrivate", false);
		}


		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getModified() {
			return modified;
		}
		public void setModified(String modified) {
			this.modified = modified;
		}
		public String getStructureModified() {
			return structureModified;
		}
		public void setStructureModified(String structureModified) {
			this.structureModified = structureModified;
		}

		public List<Column> getColumns() {
			return columns;
		}
		public void setColumns(List<Column> columns) {
			this.columns = columns;
		}

		public boolean isHidden() {
			return isHidden;
		}
		public void setHidden(boolean isHidden) {
			this.isHidden = isHidden;
		}

		public boolean isPrivate() {
			return isPrivate;
		}
		public void setPrivate(boolean isPrivate) {
			this.isPrivate = isPrivate;
		}
		public List<Annotation> getAnnotations() {
			return annotations;
		}
		public void setAnnotations(List<Annotation> annotations) {
			this.annotations = annotations;
		}

		/**
		 * Returns every partition, including duplicates and ones without a source;
		 * getUniquePartitions gives a filtered view.
		 */
		public List<Partition> getPartitions() {
			return partitions;
		}
		
		/**
		 * Keeps the first partition for each distinct source text and preserves order. The text is
		 * the query for query sources, the expression for M and calculated sources, and the entity
		 * name for entity sources. Partitions with no source, null or empty text, or another
		 * source kind such as policy range or calculation group are left out. All kinds share one
		 * set, so an M expression equal to an earlier query is also dropped. Example: queries
		 * "SELECT 1", "SELECT 1", "SELECT 2" keep the first and third partitions.
		 */
		public List<Partition> getUniquePartitions() {
			List<Partition> result = new ArrayList<DataModelSchema.Partition>();
			Set<String> strings = new HashSet<String>();
			for (Partition partition : partitions) {
				String sql=null;
				PartitionSource source = partition.getSource();
				if (source!=null) {
					if (source instanceof QueryPartitionSource) {
						QueryPartitionSource query = (QueryPartitionSource) source;
						sql=query.getQuery();
					} else 
					if (source instanceof MPartitionSource) {
						MPartitionSource query = (MPartitionSource) source;
						sql=query.getExpression();
					} else 
					if (source instanceof CalculatedPartitionSource) {
						CalculatedPartitionSource query = (CalculatedPartitionSource) source;
						sql=query.getExpression();
					} else 
					if (source instanceof EntityPartitionSource) {
						EntityPartitionSource query = (EntityPartitionSource) source;
						sql=query.getEntityName();
					}
					// Skipping empty text matters because the multi-line helper returns "" when a
					// query or expression key is missing, so all such partitions would otherwise
					// collapse into one.
					if (sql!=null && !sql.isEmpty()) {
						// The contains-then-add order keeps the first occurrence; any later
						// partition with identical text is dropped.
						if (!strings.contains(sql)) {
							strings.add(sql);
							result.add(partition);
						}
					}
				}
			}
			
			return result;
		}

		public void setPartitions(List<Partition> partitions) {
			this.partitions = partitions;
		}

		public List<Measure> getMeasures() {
			return measures;
		}
		public void setMeasures(List<Measure> measures) {
			this.measures = measures;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public List<Hierarchy> getHierarchies() {
			return hierarchies;
		}
		public void setHierarchies(List<Hierarchy> hierarchies) {
			this.hierarchies = hierarchies;
		}

		public String getDataCategory() {
			return dataCategory;
		}
		public void setDataCategory(String dataCategory) {
			this.dataCategory = dataCategory;
		}
		
		/**
		 * True only when the first annotation named TEMPLATE_DATE_TABLE has the exact,
		 * case-sensitive value "true"; "True", a missing annotation or a null value all give
		 * false. Annotation joins an array value with newlines, so ["true"] still matches but
		 * ["true","x"] does not.
		 */
		public boolean isTemplateDateTable() {
			Annotation a = getAnnotation(annotations, TEMPLATE_DATE_TABLE);
			if (a!=null) {
				String value=a.getValue();
				if (value!=null && value.equals("true")) {
					return true;
				}
			}
			return false;
		}

		public CalculationGroup getCalculationGroup() {
			return calculationGroup;
		}

		public void setCalculationGroup(CalculationGroup calculationGroup) {
			this.calculationGroup = calculationGroup;
		}
	}

	/**
	 * Most column fields fall back to defaults rather than null. isNullable is true, the other
	 * flags are false, displayFolder and sourceColumn are "", and description and expression are
	 * "" via the multi-line helper. type, name, dataType, summarizeBy and the timestamps stay null
	 * when absent.
	 */
	public class Column {
		private String type;
		private String name;
		private String description;
		private boolean isHidden=false;
		private boolean isUnique=false;
		private boolean isKey=false;
		private boolean isNullable=true;
		private String displayFolder;
		private String expression;
		private String modified;
		private String structureModified;
		private String dataType;
		private String sourceColumn;
		private String summarizeBy;
		private List<Annotation> annotations=new ArrayList<Annotation>();
		private List<Variation> variations=new ArrayList<Variation>();

		public Column(JSONObject json) {
			// type is stored as a raw string and does not choose a subclass, unlike data sources
			// and partition sources.
			this.type=(String) json.get("type");
			this.name=(String) json.get("name");
			this.description=parseMultilineString(json, "description");
			
			this.isHidden = parseBoolean(json, "isHidden", false);

			this.isUnique = parseBoolean(json, "isUnique", false);
			this.isKey = parseBoolean(json, "isKey", false);
			this.isNullable = parseBoolean(json, "isNullable", true);
			this.displayFolder = parseString(json, "displayFolder", "");
			// The expression may be a string or an array of lines joined with the platform
			// separator. It is "" rather than null when absent, so callers should test isEmpty,
			// not null.
			this.expression = parseMultilineString(json, "expression");

			this.modified=(String) json.get("modifiedTime");
			this.structureModified=(String) json.get("structureModifiedTime");
			this.dataType=(String) json.get("dataType");
			this.sourceColumn = parseString(json, "sourceColumn", "");
			this.summarizeBy=(String) json.get("summarizeBy");

			parseAnnotations(json, this.annotations);
			
			Object object=json.get("variations");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						Variation variation = new Variation((JSONObject) o);
						this.variations.add(variation);
					}
				}
			}
		}

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getModified() {
			return modified;
		}
		public void setModified(String modified) {
			this.modified = modified;
		}
		public String getStructureModified() {
			return structureModified;
		}
		public void setStructureModified(String structureModified) {
			this.structureModified = structureModified;
		}


		public boolean isHidden() {
			return isHidden;
		}
		public void setHidden(boolean isHidden) {
			this.isHidden = isHidden;
		}



		public String getSourceColumn() {
			return sourceColumn;
		}
		public void setSourceColumn(String sourceColumn) {
			this.sourceColumn = sourceColumn;
		}
		public String getSummarizeBy() {
			return summarizeBy;
		}
		public void setSummarizeBy(String summarizeBy) {
			this.summarizeBy = summarizeBy;
		}
		public List<Annotation> getAnnotations() {
			return annotations;
		}
		public void setAnnotations(List<Annotation> annotations) {
			this.annotations = annotations;
		}

		public String getDataType() {
			return dataType;
		}
		public void setDataType(String dataType) {
			this.dataType = dataType;
		}

		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getExpression() {
			return expression;
		}
		public void setExpression(String expression) {
			this.expression = expression;
		}
		public boolean isUnique() {
			return isUnique;
		}
		public void setUnique(boolean isUnique) {
			this.isUnique = isUnique;
		}
		public boolean isKey() {
			return isKey;
		}
		public void setKey(boolean isKey) {
			this.isKey = isKey;
		}

		public boolean isNullable() {
			return isNullable;
		}
		public void setNullable(boolean isNullable) {
			this.isNullable = isNullable;
		}
		public String getDisplayFolder() {
			return displayFolder;
		}
		public void setDisplayFolder(String displayFolder) {
			this.displayFolder = displayFolder;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public List<Variation> getVariations() {
			return variations;
		}
		public void setVariations(List<Variation> variations) {
			this.variations = variations;
		}

	}

	/**
	 * One column variation. The default hierarchy reference is stored as two plain strings, table
	 * and hierarchy, and both stay null when "defaultHierarchy" is missing or not an object.
	 */
	public class Variation {
		private String name;
		private String relationship;
		private String table;
		private String hierarchy;
		private boolean isDefault;

		public Variation(JSONObject json) {
			this.name=(String) json.get("name");
			this.relationship=(String) json.get("relationship");
			Object object=json.get("defaultHierarchy");
			if (object instanceof JSONObject) {
				this.table=(String) ((JSONObject)object).get("table");
				this.hierarchy=(String) ((JSONObject)object).get("hierarchy");
			}
			// isDefault is true unless the JSON holds an explicit boolean false.
			this.isDefault=parseBoolean(json, "isDefault", true);
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getRelationship() {
			return relationship;
		}
		public void setRelationship(String relationship) {
			this.relationship = relationship;
		}
		public String getTable() {
			return table;
		}
		public void setTable(String table) {
			this.table = table;
		}
		public String getHierarchy() {
			return hierarchy;
		}
		public void setHierarchy(String hierarchy) {
			this.hierarchy = hierarchy;
		}
		public boolean isDefault() {
			return isDefault;
		}
		public void setDefault(boolean isDefault) {
			this.isDefault = isDefault;
		}
	}

	/**
	 * A link between two table columns, all given as name strings. Cardinality defaults to many on
	 * the from side and one on the to side, and isActive defaults to true when absent or not a
	 * boolean.
	 */
	public class Relationship {
		private String name;
		private String fromTable;
		private String fromColumn;
		private String toTable;
		private String toColumn;
		private String crossFilteringBehavior;
		private String fromCardinality;
		private String toCardinality;		
		private boolean isActive;
		
		/**
		 * These are the default cardinality values; any other cardinality string in the JSON is
		 * kept unchanged.
		 */
		public static final String CARD_MANY="many";
		public static final String CARD_ONE="one";

		/**
		 * The table and column names are cast directly, so a non-string value throws
		 * ClassCastException, while a missing key leaves null.
		 */
		public Relationship(JSONObject json) {
			this.name=(String) json.get("name");
			this.fromTable=(String) json.get("fromTable");
			this.fromColumn=(String) json.get("fromColumn");
			this.toTable=(String) json.get("toTable");
			this.toColumn=(String) json.get("toColumn");
			// A missing or non-string cross-filtering behavior becomes "" instead of null.
			this.crossFilteringBehavior = parseString(json, "crossFilteringBehavior", "");
			this.fromCardinality=parseString(json, "fromCardinality", CARD_MANY);
			this.toCardinality=parseString(json, "toCardinality", CARD_ONE);
			
			isActive=parseBoolean(json, "isActive", true);
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getFromTable() {
			return fromTable;
		}
		public void setFromTable(String fromTable) {
			this.fromTable = fromTable;
		}
		public String getFromColumn() {
			return fromColumn;
		}
		public void setFromColumn(String fromColumn) {
			this.fromColumn = fromColumn;
		}
		public String getToTable() {
			return toTable;
		}
		public void setToTable(String toTable) {
			this.toTable = toTable;
		}
		public String getToColumn() {
			return toColumn;
		}
		public void setToColumn(String toColumn) {
			this.toColumn = toColumn;
		}
		public String getCrossFilteringBehavior() {
			return crossFilteringBehavior;
		}
		public void setCrossFilteringBehavior(String crossFilteringBehavior) {
			this.crossFilteringBehavior = crossFilteringBehavior;
		}
		public String getFromCardinality() {
			return fromCardinality;
		}
		public void setFromCardinality(String fromCardinality) {
			this.fromCardinality = fromCardinality;
		}
		public boolean isActive() {
			return isActive;
		}
		public void setActive(boolean isActive) {
			this.isActive = isActive;
		}
		public String getToCardinality() {
			return toCardinality;
		}
		public void setToCardinality(String toCardinality) {
			this.toCardinality = toCardinality;
		}
		
	}

	/**
	 * A name/value pair. value is a string, or an array of strings joined with "\n" on every
	 * platform, unlike parseMultilineString, which uses the system line separator.
	 */
	public class Annotation {
		private String name;
		private String value;
		public Annotation(JSONObject json) {
			this.name=(String) json.get("name");
			// A value of another type, or an array with no strings, leaves value null rather than
			// "", so getValue can return null.
			Object object=json.get("value");
			if (object instanceof String) {
				this.value = (String) object;
			} else
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object row : array) {
					if (row instanceof String) {
						// The first string starts the value and each later one is appended after a
						// newline; for example ["a", 1, "b"] gives "a", a newline, then "b".
						if (this.value==null) {
							this.value=(String) row;
						} else {
							this.value+="\n"+(String) row;
						};
					}
				}
			}
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * A table partition with a name, a mode string and at most one source, whose subclass is
	 * chosen from the source's "type".
	 */
	public class Partition {
		private String name;
		private String mode;
		private PartitionSource source;
		public Partition(JSONObject json) {
			this.name=(String) json.get("name");
			this.mode=(String) json.get("mode");

			// source stays null when "source" is missing, is not an object, or has a type string
			// not handled below, such as "Query" with a capital letter.
			Object sourceObject = json.get("source");
			if (sourceObject instanceof JSONObject) {
				JSONObject sourceJson = (JSONObject) sourceObject;
				// Type matching is exact and case-sensitive, and a non-string type throws
				// ClassCastException.
				String type = (String) sourceJson.get("type");
				if ("entity".equals(type)) {
					this.source=new EntityPartitionSource(sourceJson);

				} else if ("m".equals(type)) {
					this.source=new MPartitionSource(sourceJson);
				} else if ("calculated".equals(type)) {
					this.source=new CalculatedPartitionSource(sourceJson);
				} else if ("query".equals(type)) {
					this.source=new QueryPartitionSource(sourceJson);
				} else if (type==null) {
					// A source with no type at all is read as a query source, so its "query" key
					// supplies the text.
					this.source=new QueryPartitionSource(sourceJson);
				} else if("policyRange".equals(type)) {
					this.source=new PolicyRangePartitionSource(sourceJson);
				} else if("calculationGroup".equals(type)) {
					this.source=new CalculationGroupSource(sourceJson);
				}
			}


		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getMode() {
			return mode;
		}
		public void setMode(String mode) {
			this.mode = mode;
		}


		public PartitionSource getSource() {
			return source;
		}
		public void setSource(PartitionSource source) {
			this.source = source;
		}

	}
	/**
	 * Base for all partition sources. It keeps the raw "type" string, which is null for untyped
	 * sources parsed as queries.
	 */
	public abstract class PartitionSource {
		private String type;

		public PartitionSource(JSONObject json) {
			this.type=(String) json.get("type");
		}

		public String getType() {
			return type;
		}

	}
	
	
	/**
	 * The query text may be a string or an array of lines and is "" when absent; dataSource is ""
	 * when missing or not a string.
	 */
	public class QueryPartitionSource extends PartitionSource {
		private String dataSource;
		private String query;

		public QueryPartitionSource(JSONObject json) {
			super(json);
			this.dataSource = parseString(json, "dataSource", "");
			this.query = parseMultilineString(json, "query");
		}
		public String getDataSource() {
			return dataSource;
		}
		public String getQuery() {
			return query;
		}

	}

	/**
	 * Holds only an expression, read with the multi-line helper and set to "" when absent.
	 */
	public class CalculatedPartitionSource extends PartitionSource {
		private String expression;
		public CalculatedPartitionSource(JSONObject json) {
			super(json);
			this.expression = parseMultilineString(json, "expression");
		}

		public String getExpression() {
			return expression;
		}

	}
	
	/**
	 * Carries nothing beyond the base type, so getUniquePartitions finds no text for it and leaves
	 * its partitions out.
	 */
	public class CalculationGroupSource extends PartitionSource {

		public CalculationGroupSource(JSONObject json) {
			super(json);
			
		}

	}
	
	/**
	 * entityName and expressionSource are direct casts and may be null; getUniquePartitions treats
	 * a null entityName as having no text.
	 */
	public class EntityPartitionSource extends PartitionSource {
		private String dataSource="";
		private String entityName;
		private String expressionSource;
		public EntityPartitionSource(JSONObject json) {
			super(json);
			this.entityName = (String) json.get("entityName");
			this.expressionSource = (String) json.get("expressionSource");
		}
		public String getDataSource() {
			return dataSource;
		}
		public String getEntityName() {
			return entityName;
		}
		public String getExpressionSource() {
			return expressionSource;
		}

	}

	public class InferredPartitionSource extends PartitionSource {

		public InferredPartitionSource(JSONObject json) {
			super(json);
		}

	}

	/**
	 * The expression is read with the multi-line helper, so an array of lines becomes one text and
	 * absence gives "".
	 */
	public class MPartitionSource extends PartitionSource {
		private String attributes="";
		private String expression;
		public MPartitionSource(JSONObject json) {
			super(json);
			this.expression = parseMultilineString(json, "expression");
		}
		public String getAttributes() {
			return attributes;
		}
		public String getExpression() {
			return expression;
		}

	}
	/**
	 * The range bounds and granularity are kept as raw strings and are not parsed as dates or
	 * units; getUniquePartitions skips these sources.
	 */
	public class PolicyRangePartitionSource extends PartitionSource {
		private String start;
		private String end;
		private String granularity;
		public PolicyRangePartitionSource(JSONObject json) {
			super(json);
			this.start=(String) json.get("start");
			this.end=(String) json.get("end");
			this.granularity=(String) json.get("granularity");
		}
		public String getStart() {
			return start;
		}
		public String getEnd() {
			return end;
		}
		public String getGranularity() {
			return granularity;
		}

	}

	/**
	 * A measure. description and expression are never null, isHidden defaults to false, and kpi
	 * stays null unless a "kpi" object is present.
	 */
	public class Measure {
		private String name;
		private String description;
		private String expression;
		private String dataType;
		private String modified;
		private String structureModified;
		private boolean isHidden=false;
		private KPI kpi;
		private List<Annotation> annotations=new ArrayList<Annotation>();

		public Measure(JSONObject json) {
			this.name=(String) json.get("name");
			this.description=parseMultilineString(json, "description");
			this.expression=parseMultilineString(json, "expression");
			this.modified=(String) json.get("modifiedTime");
			this.structureModified=(String) json.get("structureModifiedTime");
			this.dataType=(String) json.get("dataType");
			this.isHidden = parseBoolean(json, "isHidden", false);

			Object kpiObject = json.get("kpi");
			if (kpiObject instanceof JSONObject) {
				JSONObject kpiJson = (JSONObject) kpiObject;
				this.kpi = new KPI(kpiJson);
			}
			parseAnnotations(json, this.annotations);
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getExpression() {
			return expression;
		}
		public void setExpression(String expression) {
			this.expression = expression;
		}
		public String getDataType() {
			return dataType;
		}
		public void setDataType(String dataType) {
			this.dataType = dataType;
		}
		public String getModified() {
			return modified;
		}
		public void setModified(String modified) {
			this.modified = modified;
		}
		public String getStructureModified() {
			return structureModified;
		}
		public void setStructureModified(String structureModified) {
			this.structureModified = structureModified;
		}
		public KPI getKpi() {
			return kpi;
		}
		public void setKpi(KPI kpi) {
			this.kpi = kpi;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public boolean isHidden() {
			return isHidden;
		}
		public void setHidden(boolean isHidden) {
			this.isHidden = isHidden;
		}
		
		
	}

	/**
	 * No KPI text field ends up null; each defaults to "". Only description and the two
	 * expressions accept arrays of lines. targetDescription and statusDescription must be plain
	 * strings, or they become "".
	 */
	public class KPI {
		private String description;
		private String targetDescription;
		private String statusDescription;
		private String targetExpression;
		private String statusExpression;
		public KPI(JSONObject json) {
			this.description = parseMultilineString(json, "description");
			this.targetDescription = parseString(json, "targetDescription", "");
			this.statusDescription = parseString(json, "statusDescription", "");
			this.targetExpression = parseMultilineString(json, "targetExpression");
			this.statusExpression = parseMultilineString(json, "statusExpression");
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getTargetDescription() {
			return targetDescription;
		}
		public void setTargetDescription(String targetDescription) {
			this.targetDescription = targetDescription;
		}
		public String getStatusDescription() {
			return statusDescription;
		}
		public void setStatusDescription(String statusDescription) {
			this.statusDescription = statusDescription;
		}
		public String getTargetExpression() {
			return targetExpression;
		}
		public void setTargetExpression(String targetExpression) {
			this.targetExpression = targetExpression;
		}
		public String getStatusExpression() {
			return statusExpression;
		}
		public void setStatusExpression(String statusExpression) {
			this.statusExpression = statusExpression;
		}
	}
	/**
	 * A named hierarchy whose levels stay in JSON array order; each level's ordinal is stored, and
	 * the list is not sorted by it.
	 */
	public class Hierarchy {
		private String name;
		private List<Level> levels=new ArrayList<Level>();
		public Hierarchy(JSONObject json) {
			this.name=(String) json.get("name");

			Object object=json.get("levels");
			// As with a table's hierarchies, only null is tested, so a non-array "levels" value
			// throws ClassCastException.
			if (object!=null) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						Level level = new Level((JSONObject) o);
						this.levels.add(level);
					}
				}


			}

		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}

		public List<Level> getLevels() {
			return levels;
		}
		public void setLevels(List<Level> levels) {
			this.levels = levels;
		}



		
	} 
	public class Level {
		private String name;
		private Long ordinal;
		private String column;
		

		public Level(JSONObject json) {
			this.name=(String) json.get("name");
			// The ordinal is cast to Long because json-simple yields Long for integers; a missing
			// ordinal leaves null.
			this.ordinal=(Long) json.get("ordinal");
			this.column=(String) json.get("column");
			
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Long getOrdinal() {
			return ordinal;
		}

		public void setOrdinal(Long ordinal) {
			this.ordinal = ordinal;
		}

		public String getColumn() {
			return column;
		}
		public void setColumn(String column) {
			this.column = column;
		}
		
		
	}
	
	/**
	 * Keeps only the names of the tables listed in the perspective, in array order. An entry
	 * object without a "name" adds null to the list.
	 */
	public class Perspective {
		private String name;
		private List<String> tables=new ArrayList<String>();
		public Perspective(JSONObject json) {
			this.name=(String) json.get("name");

			Object object=json.get("tables");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						String table = (String)((JSONObject) o).get("name");
						this.tables.add(table);
					}
				}


			}

		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}

		public List<String> getTables() {
			return tables;
		}
		public void setTables(List<String> tables) {
			this.tables = tables;
		}

	}

	/**
	 * A named expression. kind and modifiedTime are raw strings that may be null, expression is ""
	 * when absent, and annotations are appended through the shared helper.
	 */
	public class NamedExpression {
		private String name;
		private String kind;
		private String expression;
		private String modifiedTime;

		private List<Annotation> annotations=new ArrayList<Annotation>();

		public NamedExpression(JSONObject json) {
			this.name=(String) json.get("name");
			this.kind=(String) json.get("kind");
			this.expression=parseMultilineString(json, "expression");
			this.modifiedTime=(String) json.get("modifiedTime");

			parseAnnotations(json, this.annotations);
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		public String getKind() {
			return kind;
		}
		public void setKind(String kind) {
			this.kind = kind;
		}
		public String getExpression() {
			return expression;
		}
		public void setExpression(String expression) {
			this.expression = expression;
		}
		public String getModifiedTime() {
			return modifiedTime;
		}
		public void setModifiedTime(String modifiedTime) {
			this.modifiedTime = modifiedTime;
		}
		public List<Annotation> getAnnotations() {
			return annotations;
		}
		public void setAnnotations(List<Annotation> annotations) {
			this.annotations = annotations;
		}
	}
	
	public class CalculationGroup {
		private Long precedence;
		private List<CalculationItem> calculationItems=new ArrayList<CalculationItem>();
		public CalculationGroup(JSONObject json) {

			// Precedence is a JSON integer read as Long, or null if absent; the calculation items
			// that follow keep their array order.
			this.precedence=(Long) json.get("precedence");

			
			Object object=json.get("calculationItems");
			if (object instanceof JSONArray) {
				JSONArray array=(JSONArray) object;
				for (Object o : array) {
					if (o instanceof JSONObject) {
						CalculationItem item = new CalculationItem((JSONObject) o);
						this.calculationItems.add(item);
					}
				}

			}

		}

		public List<CalculationItem> getCalculationItems() {
			return calculationItems;
		}

		public void setCalculationItems(List<CalculationItem> calculationItems) {
			this.calculationItems = calculationItems;
		}

		public Long getPrecedence() {
			return precedence;
		}

		public void setPrecedence(Long precedence) {
			this.precedence = precedence;
		}
	}
	
	public class CalculationItem {
		private String name;
		private String description;
		private String expression;
		private Long ordinal;
		

		/**
		 * The name and ordinal may be null, while description and expression default to "" through
		 * the multi-line helper.
		 */
		public CalculationItem(JSONObject json) {
			this.name=(String) json.get("name");
			this.description = parseMultilineString(json, "description");
			this.ordinal=(Long) json.get("ordinal");
			this.expression=parseMultilineString(json, "expression");
			
			
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getExpression() {
			return expression;
		}

		public void setExpression(String expression) {
			this.expression = expression;
		}

		public Long getOrdinal() {
			return ordinal;
		}

		public void setOrdinal(Long ordinal) {
			this.ordinal = ordinal;
		}	
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCompatibilityLevel() {
		return compatibilityLevel;
	}

	public void setCompatibilityLevel(Long compatibilityLevel) {
		this.compatibilityLevel = compatibilityLevel;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getLastSchemaUpdate() {
		return lastSchemaUpdate;
	}

	public void setLastSchemaUpdate(String lastSchemaUpdate) {
		this.lastSchemaUpdate = lastSchemaUpdate;
	}

	public String getLastProcessed() {
		return lastProcessed;
	}

	public void setLastProcessed(String lastProcessed) {
		this.lastProcessed = lastProcessed;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

}
