/*
 * Turns one Power BI report layout JSON object into a tree of Java objects: resource packages, a
 * report-level config that holds model extensions, and sections of visual containers. Several
 * values ("config" and "query" on the layout and on each container) are JSON text stored inside
 * strings. The constructors parse those strings again with JsonUtil.parseJson, build child objects
 * from the result, and keep the raw text as well. Each constructor reads only the keys it knows
 * and passes sub-objects down to the nested class constructors, so one call to new
 * ReportLayout(json) builds the whole tree. Missing or wrongly typed keys mostly leave the
 * defaults 0, null or an empty list. Position and VisualContainer add an ordering by page
 * location, so visuals can be sorted top-to-bottom and left-to-right.
 */
package MITI.bridges.MicrosoftPowerBI.File;

import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 
 * The report layout for a PowerBI report.
 * 
 * <p><b>JSON Structure Definition:</b></p>
 * <code>
 * {
    "id": 0,
    "resourcePackages": [
        {
            "resourcePackage": {
                "name": "SharedResources",
                "type": 2,
                "items": [
                    {
                        "type": 202,
                        "path": "BaseThemes/CY24SU10.json",
                        "name": "CY24SU10"
                    }
                ]
            }
        },
        {
            "resourcePackage": {
                "name": "http://tempuri.org/4c6af3b3-1a4c-d0a9-bbcc-b28bf26f71cf/1.1.2/",
                "type": 0,
                "items": [
                    {
                        "type": 0,
                        "path": "30047.vendor.chunk.js",
                        "name": "30047.vendor.chunk"
                    },
                    {
                        "type": 0,
                        "path": "32212.low.chunk.js",
                        "name": "32212.low.chunk"
                    },
                    {
                        "type": 0,
                        "path": "visual.js",
                        "name": "9f9b08e733ba98489761_DEVELOPMENT"
                    }
                ]
            }
        }
    ],
    "sections": [
        {
            "id": 0,
            "name": "ReportSection",
            "displayName": "Flight Performance",
            "filters": "[]",
            "ordinal": 0,
            "visualContainers": [
                {
                    "x": 345,
                    "y": 19.2,
                    "z": 3000,
                    "width": 199.2,
                    "height": 106.8,
                    "config": "{\"name\":\"808a37f0772e0d9aa862\",\"layouts\":[{\"id\":0,\"position\":{\"x\":345,\"y\":19.3427152317881,\"z\":3000,\"width\":199.2,\"height\":106.8}}],\"singleVisual\":{\"visualType\":\"card\",\"projections\":{\"Values\":[{\"queryRef\":\"Sum(flight.Cost)\"}]},\"prototypeQuery\":{\"Version\":2,\"From\":[{\"Name\":\"f\",\"Entity\":\"flight\",\"Type\":0}],\"Select\":[{\"Aggregation\":{\"Expression\":{\"Column\":{\"Expression\":{\"SourceRef\":{\"Source\":\"f\"}},\"Property\":\"Cost\"}},\"Function\":0},\"Name\":\"Sum(flight.Cost)\"}]},\"columnProperties\":{\"Sum(flight.Cost)\":{\"displayName\":\"Total Cost\"}},\"vcObjects\":{\"title\":[{\"properties\":{\"text\":{\"expr\":{\"Literal\":{\"Value\":\"'Total Cost'\"}}}}}]}}}",
                    "filters": "[]",
                    "query": "{\"Commands\":[{\"SemanticQueryDataShapeCommand\":{\"Query\":{\"Version\":2,\"From\":[{\"Name\":\"f\",\"Entity\":\"flight\",\"Type\":0}],\"Select\":[{\"Aggregation\":{\"Expression\":{\"Column\":{\"Expression\":{\"SourceRef\":{\"Source\":\"f\"}},\"Property\":\"Cost\"}},\"Function\":0},\"Name\":\"flight.Cost\"}]},\"Binding\":{\"Primary\":{\"Groupings\":[{\"Projections\":[0]}]},\"DataReduction\":{\"DataVolume\":3,\"Primary\":{\"Top\":{}}},\"Version\":1}}}]}",
                    "dataTransforms": "{\"queryMetadata\":{\"Select\":[{\"Restatement\":\"Sum(flight.Cost)\",\"NativeObjects\":[{\"Aggregate\":{\"Expression\":{\"Column\":{\"Expression\":{\"Entity\":{}},\"Property\":\"Cost\"}},\"Function\":0}}],\"Name\":\"flight.Cost\"}]}}"
                },
                {
                    "x": 777.6,
                    "y": 19.2,
                    "z": 3000,
                    "width": 199.2,
                    "height": 106.8,
                    "config": "{\"name\":\"68455b60b99ae5463101\",\"layouts\":[{\"id\":0,\"position\":{\"x\":777.6,\"y\":19.3427152317881,\"z\":3000,\"width\":199.2,\"height\":106.8}}],\"singleVisual\":{\"visualType\":\"card\",\"projections\":{\"Values\":[{\"queryRef\":\"Sum(flight.Revenue)\"}]},\"prototypeQuery\":{\"Version\":2,\"From\":[{\"Name\":\"f\",\"Entity\":\"flight\",\"Type\":0}],\"Select\":[{\"Aggregation\":{\"Expression\":{\"Column\":{\"Expression\":{\"SourceRef\":{\"Source\":\"f\"}},\"Property\":\"Revenue\"}},\"Function\":0},\"Name\":\"Sum(flight.Revenue)\"}]},\"columnProperties\":{\"Sum(flight.Revenue)\":{\"displayName\":\"Total Revenue\"}},\"vcObjects\":{\"title\":[{\"properties\":{\"text\":{\"expr\":{\"Literal\":{\"Value\":\"'Total Revenue'\"}}}}}]}}}",
                    "filters": "[]",
                    "query": "{\"Commands\":[{\"SemanticQueryDataShapeCommand\":{\"Query\":{\"Version\":2,\"From\":[{\"Name\":\"f\",\"Entity\":\"flight\",\"Type\":0}],\"Select\":[{\"Aggregation\":{\"Expression\":{\"Column\":{\"Expression\":{\"SourceRef\":{\"Source\":\"f\"}},\"Property\":\"Revenue\"}},\"Function\":0},\"Name\":\"flight.Revenue\"}]},\"Binding\":{\"Primary\":{\"Groupings\":[{\"Projections\":[0]}]},\"DataReduction\":{\"DataVolume\":3,\"Primary\":{\"Top\":{}}},\"Version\":1}}}]}",
                    "dataTransforms": "{\"queryMetadata\":{\"Select\":[{\"Restatement\":\"Sum(flight.Revenue)\",\"NativeObjects\":[{\"Aggregate\":{\"Expression\":{\"Column\":{\"Expression\":{\"Entity\":{}},\"Property\":\"Revenue\"}},\"Function\":0}}],\"Name\":\"flight.Revenue\"}]}}"
                }
            ]
        }
    ],
    "config": "{\"modelExtensions\":[{\"name\":\"extension\",\"entities\":[{\"name\":\"flight\",\"measures\":[{\"name\":\"m1\",\"expression\":\"'flight'[Cost]+'flight'[Revenue]\",\"dataType\":1}]}]}]}",
    "layoutOptimization": 0,
   }
 * </code>
 *
 */
public class ReportLayout 
{
	/**
	 * Filled only from array entries shaped like {"resourcePackage": {...}}. If the layout has no
	 * "resourcePackages" array, the list stays empty rather than null.
	 */
	private List<ResourcePackage> resourcePackages = new ArrayList<>();
	private List<ReportSection> sections = new ArrayList<>();

	/**
	 * The raw embedded JSON text is kept next to its parsed form. When the layout has no "config"
	 * key, both fields stay null, so callers of getConfig must handle null.
	 */
	private String configString;
	private ReportLayoutConfig config;
	
	
	/**
	 * json-simple stores JSON integers as Long and decimals as Double, and only a Long is accepted
	 * here. "z": 3000 gives 3000, but "z": 3000.5 or a missing key gives 0.
	 */
	public static long parseLong(JSONObject pbiObject, String name)
	{
		long value = 0;
		Object plainValue = pbiObject.get(name);
		
		if(plainValue instanceof Long)
			value = (Long) plainValue;
		
		return value;
	}

	/**
	 * Accepts both numeric forms that json-simple produces. "x": 345 (a Long) gives 345.0 and "y":
	 * 19.2 gives 19.2. A missing key, a string such as "19.2", or any other type gives 0.
	 */
	public static double parseDouble(JSONObject pbiObject, String name)
	{
		double value = 0;
		Object plainValue = pbiObject.get(name);
		
		if(plainValue instanceof Long)
			value = ((Long) plainValue).doubleValue();
		else if(plainValue instanceof Double)
			value = (Double) plainValue;
		
		return value;
	}
	
	/**
	 * The three blocks read independent keys and each one only appends to or sets its own field.
	 * Children are built by the nested constructors, which recurse down to the visual queries.
	 */
	public ReportLayout(JSONObject jsonLayout)
	{
		// Resource Packages
		{
			Object value = jsonLayout.get("resourcePackages");
			
			if(value instanceof JSONArray)
			{
				JSONArray jsonArray = (JSONArray) value;
				
				for(Object jo : jsonArray)
				{
					if(jo instanceof JSONObject)
					{
						// Each array entry wraps the package one level deeper. Entries that are
						// not objects, or that lack an object under "resourcePackage", are skipped
						// without error.
						Object obj = ((JSONObject) jo).get("resourcePackage");
						
						if(obj instanceof JSONObject)
						{
							ResourcePackage resourcePackage = new ResourcePackage((JSONObject) obj);
							
							resourcePackages.add(resourcePackage);
						}
					}
				}
			}
		}
		
		// Config
		{
			// The layout-level config is a JSON string, not an object, so it is parsed a second
			// time before its "modelExtensions" are read.
			this.configString = (String) jsonLayout.get("config");
			
			if(this.configString != null)
			{
				JSONObject jsonConfig = JsonUtil.parseJson(this.configString, MIRLogger.getLogger());
				this.config = new ReportLayoutConfig(jsonConfig);
			}
		}
		
		// Sections
		{
			// Sections are kept in array order. The "ordinal" value is stored on each section, but
			// the list is not reordered by it.
			Object value = jsonLayout.get("sections");
			
			if(value instanceof JSONArray)
			{
				JSONArray jsonArray = (JSONArray) value;
				
				for(Object jo : jsonArray)
				{
					// Unlike the package loop, array elements are cast without a type check, so
					// the "sections" array must hold only objects.
					ReportSection section = new ReportSection((JSONObject) jo);
					
					sections.add(section);
				}
			}
		}
	}
	
	public List<ReportSection> getSections() {
		return sections;
	}
	
	public void setSections(List<ReportSection> sections) {
		this.sections = sections;
	}
	
	public List<ResourcePackage> getResourcePackages() {
		return resourcePackages;
	}

	public void setResourcePackages(List<ResourcePackage> resourcePackages) {
		this.resourcePackages = resourcePackages;
	}
	
	/**
	 * Linear search that returns the first package whose name equals the argument, or null if none
	 * does. The argument must not be null because equals is called on it.
	 */
	public ResourcePackage getResourcePackage(String name)
	{
		ResourcePackage resourcePackage = null;
		
		for(ResourcePackage rp : this.resourcePackages)
		{
			if(name.equals(rp.getName()))
			{
				resourcePackage = rp;
				break;
			}
		}
		
		return resourcePackage;
	}

	public String getConfigString() {
		return configString;
	}

	public void setConfigString(String configString) {
		this.configString = configString;
	}

	public ReportLayoutConfig getConfig() {
		return config;
	}

	public void setConfig(ReportLayoutConfig config) {
		this.config = config;
	}

	/**
	 * Inner (non-static) class, so building one outside ReportLayout's constructor needs an
	 * enclosing ReportLayout instance. The same holds for ResourcePackage, ResourceItem,
	 * ReportSection, SemanticQueryDataShapeCommand, Extension, ExtensionEntity, ExtensionMeasure,
	 * MeasureRef and VisualContainer.
	 */
	public class ReportLayoutConfig
	{
		private List<Extension> modelExtensions = new ArrayList<>();
		
		public ReportLayoutConfig(JSONObject json)
		{
			// Only the "modelExtensions" key is read. Non-object elements in that array are
			// skipped, and each object becomes an Extension, which accepts both lower-case and
			// capitalised key spellings.
			Object value = json.get("modelExtensions");
			
			if(value instanceof JSONArray)
			{
				JSONArray jsonArray = (JSONArray) value;
				
				for(Object jo : jsonArray)
				{
					if(jo instanceof JSONObject)
					{
						modelExtensions.add(new Extension((JSONObject) jo));
					}
				}
			}
		}

		public List<Extension> getModelExtensions() {
			return modelExtensions;
		}

		public void setModelExtensions(List<Extension> modelExtensions) {
			this.modelExtensions = modelExtensions;
		}
	}
	
	/**
	 * One named group of resource items. The TYPE_ constants below are values that getType can be
	 * compared with.
	 */
	public class ResourcePackage
	{
		public static final long TYPE_CUSTOMVIZ = 0;
		public static final long TYPE_IMAGE = 1;
		public static final long TYPE_THEME = 2;

		private String name;
		private long type;
		private List<ResourceItem> items = new ArrayList<>();
		
		public ResourcePackage(JSONObject json)
		{
			this.name = (String) json.get("name");
			// A missing or non-integer "type" reads as 0, the same value as TYPE_CUSTOMVIZ, so a
			// package without a type cannot be told apart from one typed 0.
			this.type = parseLong(json, "type");
			
			Object value = json.get("items");
			
			if(value instanceof JSONArray)
			{
				JSONArray jsonArray = (JSONArray) value;
				
				for(Object jo : jsonArray)
				{
					if(jo instanceof JSONObject)
					{
						ResourceItem item = new ResourceItem((JSONObject) jo);
						items.add(item);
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

		public long getType() {
			return type;
		}

		public void setType(long type) {
			this.type = type;
		}

		public List<ResourceItem> getItems() {
			return items;
		}

		public void setItems(List<ResourceItem> items) {
			this.items = items;
		}
	}
	
	/**
	 * A single file inside a resource package. In the sample layout, the theme item has type 202
	 * (TYPE_THEME_JSON), path "BaseThemes/CY24SU10.json" and name "CY24SU10". A missing type reads
	 * as 0, which equals TYPE_CUSTOMVIZ_JS.
	 */
	public class ResourceItem
	{
		public static final long TYPE_CUSTOMVIZ_JS = 0;
		public static final long TYPE_CUSTOMVIZ_CSS = 1;
		public static final long TYPE_CUSTOMVIZ_PNG = 3;
		public static final long TYPE_CUSTOMVIZ_JSON = 5;
		public static final long TYPE_THEME_JSON = 202;
		
		private long type;
		private String path;
		private String name;
		
		public ResourceItem(JSONObject json)
		{
			this.type = parseLong(json, "type");
			this.name = (String) json.get("name");
			this.path = (String) json.get("path");
		}

		public long getType() {
			return type;
		}

		public void setType(long type) {
			this.type = type;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	
	/**
	 * One report page. The id and ordinal default to 0 when absent. The visual containers keep the
	 * order of the "visualContainers" array, and callers can sort them with
	 * VisualContainer.compareTo.
	 */
	public class ReportSection
	{
		private long id;
		private String name;
		private String displayName;
		private long ordinal;
		private List<VisualContainer> visualContainers = new ArrayList<>();
		
		public ReportSection(JSONObject json)
		{
			this.id = parseLong(json, "id");
			this.name = (String) json.get("name");
			this.displayName = (String) json.get("displayName");
			this.ordinal = parseLong(json, "ordinal");

			Object value = json.get("visualContainers");
			if(value instanceof JSONArray)
			{
				JSONArray jsonArray = (JSONArray) value;
				
				for(Object jo : jsonArray)
				{
					// Each element is cast straight to JSONObject, so every entry in
					// "visualContainers" must be an object.
					VisualContainer visualContainer = new VisualContainer((JSONObject) jo);
					
					this.visualContainers.add(visualContainer);
				}
			}
		}
		
		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public long getOrdinal() {
			return ordinal;
		}

		public void setOrdinal(long ordinal) {
			this.ordinal = ordinal;
		}

		public List<VisualContainer> getVisualContainers() {
			return visualContainers;
		}

		public void setVisualContainers(List<VisualContainer> visualContainers) {
			this.visualContainers = visualContainers;
		}
	}

	/**
	 * Static class used for two inputs: a container's own top-level x/y/z/width/height, and each
	 * layout's nested "position" object. Both shapes are read by the same constructor.
	 */
	public static class Position implements Comparable<Position>
	{
		private double x;
		private double y;
		private long z;
		private double width;
		private double height;
		
		/**
		 * Each coordinate falls back to 0 when missing. z goes through parseLong, so a fractional
		 * z such as 3000.5 reads as 0, while x, y, width and height accept both integers and
		 * decimals.
		 */
		public Position(JSONObject json)
		{
			this.x = parseDouble(json, "x");
			this.y = parseDouble(json, "y");
			this.z = parseLong(json, "z");
			this.width = parseDouble(json, "width");
			this.height = parseDouble(json, "height");
		}

		public double getX() {
			return x;
		}

		public void setX(double x) {
			this.x = x;
		}

		public double getY() {
			return y;
		}

		public void setY(double y) {
			this.y = y;
		}

		public long getZ() {
			return z;
		}

		public void setZ(long z) {
			this.z = z;
		}

		public double getWidth() {
			return width;
		}

		public void setWidth(double width) {
			this.width = width;
		}

		public double getHeight() {
			return height;
		}

		public void setHeight(double height) {
			this.height = height;
		}
		
		
		/**
		 * True only when all five values are exactly 0. This is the result when the source object
		 * has none of the position keys, and getDefaultPosition then falls back to the config
		 * layouts.
		 */
		public boolean isNull()
		{
			return x == 0 && y == 0 && z == 0 && width == 0 && height == 0;
		}

		/**
		 * Compares row bands first: y is divided by 15 and floored, so y=19.2 and y=25 both fall
		 * in band 1 and count as the same row, while y=14.9 falls in band 0 and sorts earlier.
		 * Inside a band, smaller x comes first. In the sample, x=345 sorts before x=777.6 even
		 * though both have y=19.2.
		 */
		@Override
		public int compareTo(Position other) 
		{
			// Y Comparison
			int compare = Double.compare(Math.floor(getY() / 15), Math.floor(other.getY() / 15));
			
			// X Comparison
			if(compare == 0)
				compare = Double.compare(getX(), other.getX());
			
			// Final tie-break on the exact y, for visuals in the same band with equal x. For
			// example, y=16 sorts before y=20 when both have x=345.
			if(compare == 0)
				compare = Double.compare(getY(), other.getY());
			
			return compare;
		}
		
		/**
		 * String.format follows the default locale, so x=345 and y=19.2 print as
		 * "345.000000:19.200000" with a period separator, or with a comma in locales that use one.
		 */
		public String toString()
		{
			return String.format("%f:%f", this.x, this.y);
		}
	}
	
	/**
	 * Parsed form of one command from a container's "query" string. "Query" is read with the same
	 * PrototypeQuery parser that VisualDefinition uses for "prototypeQuery", and "Extension" with
	 * the same Extension parser that the layout config uses.
	 */
	public class SemanticQueryDataShapeCommand
	{
		private PrototypeQuery query;
		private Extension extension;
		
		public SemanticQueryDataShapeCommand(JSONObject json)
		{
			{
				Object value = json.get("Query");

				if(value instanceof JSONObject)
					this.query = new PrototypeQuery((JSONObject) value);
			}
			
			{
				Object value = json.get("Binding");
				if(value instanceof JSONObject)
				{
					
				}
			}
			
			{
				// Stays null unless the command carries an object under "Extension".
				Object value = json.get("Extension");

				if(value instanceof JSONObject)
					this.extension = new Extension((JSONObject) value);
			}
		}

		public PrototypeQuery getQuery() {
			return query;
		}

		public void setQuery(PrototypeQuery query) {
			this.query = query;
		}

		public Extension getExtension() {
			return extension;
		}

		public void setExtension(Extension extension) {
			this.extension = extension;
		}
	}
	
	/**
	 * Model extension. Every key is looked up first with a capital letter and then in lower case,
	 * because the command's "Extension" object and the layout config's "modelExtensions" use
	 * different spellings.
	 */
	public class Extension
	{
		private String name;
		private List<ExtensionEntity> entities = new ArrayList<>();
		
		public Extension(JSONObject json)
		{
			{
				// The capitalised key wins whenever it is present. The lower-case key is read only
				// when "Name" is absent or maps to null.
				this.name = (String) json.get("Name");
				
				if(this.name == null)
					this.name = (String) json.get("name");
			}
			{
				// The fallback is chosen only when "Entities" is absent or null. If "Entities"
				// exists but is not an array, the entity list stays empty even when a valid
				// "entities" array is present.
				Object value = json.get("Entities");
				if(value == null)
					value = json.get("entities");
				
				if(value instanceof JSONArray)
				{
					JSONArray jsonArray = (JSONArray) value;
					
					for(Object jo : jsonArray)
					{
						if(jo instanceof JSONObject)
						{
							entities.add(new ExtensionEntity((JSONObject) jo));
						}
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

		public List<ExtensionEntity> getEntities() {
			return entities;
		}

		public void setEntities(List<ExtensionEntity> entities) {
			this.entities = entities;
		}
	}
	
	/**
	 * Entity inside an extension. The parent comes from "Extends" or "extends" and stays null when
	 * neither is present. Measures are collected from "Measures" or "measures", using the same
	 * capitalised-first rule as Extension.
	 */
	public class ExtensionEntity
	{
		private String name;
		private String parent;
		private List<ExtensionMeasure> measures = new ArrayList<>();

		public ExtensionEntity(JSONObject json)
		{
			{
				this.name = (String) json.get("Name");
				
				if(this.name == null)
					this.name = (String) json.get("name");
			}
			{
				this.parent = (String) json.get("Extends");
				
				if(this.parent == null)
					this.parent = (String) json.get("extends");
			}
			
			{
				Object value = json.get("Measures");
				if(value == null)
					value = json.get("measures");
				
				if(value instanceof JSONArray)
				{
					JSONArray jsonArray = (JSONArray) value;
					
					for(Object jo : jsonArray)
					{
						if(jo instanceof JSONObject)
						{
							measures.add(new ExtensionMeasure((JSONObject) jo));
						}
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

		public String getParent() {
			return parent;
		}

		public void setParent(String parent) {
			this.parent = parent;
		}
		
		public List<ExtensionMeasure> getMeasures() {
			return measures;
		}

		public void setMeasures(List<ExtensionMeasure> measures) {
			this.measures = measures;
		}
	}
	
	/**
	 * Measure defined in an extension. In the sample config it has name "m1", expression
	 * "'flight'[Cost]+'flight'[Revenue]" and dataType 1. Wrapper types let datatype and hidden
	 * stay null when the key is absent.
	 */
	public class ExtensionMeasure
	{
		private String name;
		private String expression;
		private Long datatype;
		private List<MeasureRef> referencedMeasures = new ArrayList<>();
		private Boolean hidden;
		
		public ExtensionMeasure(JSONObject json)
		{
			{
				this.name = (String) json.get("Name");
				
				if(this.name == null)
					this.name = (String) json.get("name");
			}
			{
				this.expression = (String) json.get("Expression");
				
				if(this.expression == null)
					this.expression = (String) json.get("expression");
			}
			{
				// The value is cast directly to Long, so "DataType"/"dataType" must be an integer
				// in the JSON. A decimal value would be a Double and fail the cast.
				this.datatype = (Long) json.get("DataType");
				
				if(this.datatype == null)
					this.datatype = (Long) json.get("dataType");
			}
			
			{
				// Read only in lower case. Absent gives null, which getHidden returns as is, so
				// callers see three states: true, false or null.
				this.hidden = (Boolean) json.get("hidden");
			}
			
			{
				Object value = json.get("formulaOverride");
				if(value instanceof JSONObject)
				{
					
				}
			}
			
			{
				Object value = json.get("errorMessage");
				if(value instanceof JSONObject)
				{
					
				}
			}
			
			{
				// Only "references.measures" fills referencedMeasures. Each object entry there
				// becomes a MeasureRef, and non-object entries are skipped.
				Object value = json.get("references");
				if(value instanceof JSONObject)
				{
					JSONObject jsonObject = (JSONObject) value;
					
					{
						value = jsonObject.get("measures");
						if(value instanceof JSONArray)
						{
							JSONArray jsonArray = (JSONArray) value;
							
							for(Object jo : jsonArray)
							{
								if(jo instanceof JSONObject)
								{
									MeasureRef measureRef = new MeasureRef((JSONObject) jo);
									referencedMeasures.add(measureRef);
								}
							}
						}
					}
					{
						Boolean b = (Boolean) jsonObject.get("unrecognizedReferences");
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
		
		public String getExpression() {
			return expression;
		}

		public void setExpression(String expression) {
			this.expression = expression;
		}

		public Long getDatatype() {
			return datatype;
		}

		public void setDatatype(Long datatype) {
			this.datatype = datatype;
		}

		public List<MeasureRef> getReferencedMeasures() {
			return referencedMeasures;
		}
		
		/**
		 * Returns a new list of every reference with this measure name, across all entities. The
		 * list is empty when none matches, and the name must not be null.
		 */
		public List<MeasureRef> getReferencedMeasures(String name)
		{
			List<MeasureRef> measureRefs = new ArrayList<>();
			
			for(MeasureRef ref : this.referencedMeasures)
			{
				if(name.equals(ref.getName()))
					measureRefs.add(ref);
			}
			
			return measureRefs;
		}
		
		/**
		 * Needs both entity and name to match and returns the first such reference, or null. Both
		 * arguments must be non-null because equals is called on them.
		 */
		public MeasureRef getReferencedMeasure(String entity, String name)
		{
			MeasureRef measureRef = null;
			
			for(MeasureRef ref : this.referencedMeasures)
			{
				if(entity.equals(ref.getEntity()) && name.equals(ref.getName()))
				{
					measureRef = ref;
					break;
				}
			}
			
			return measureRef;
		}

		public void setReferencedMeasures(List<MeasureRef> referencedMeasures) {
			this.referencedMeasures = referencedMeasures;
		}

		public Boolean getHidden() {
			return hidden;
		}

		public void setHidden(Boolean hidden) {
			this.hidden = hidden;
		}
	}
	
	/**
	 * Pointer from an extension measure to another measure. Schema, entity and name are copied as
	 * strings and may each be null.
	 */
	public class MeasureRef
	{
		private String schema;
		private String entity;
		private String name;
		
		public MeasureRef(JSONObject json)
		{
			this.schema = (String) json.get("schema");
			this.entity = (String) json.get("entity");
			this.name = (String) json.get("name");
		}

		public String getSchema() {
			return schema;
		}

		public void setSchema(String schema) {
			this.schema = schema;
		}

		public String getEntity() {
			return entity;
		}

		public void setEntity(String entity) {
			this.entity = entity;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		/**
		 * Renders entity[name]. Entity "flight" and name "Cost" give "flight[Cost]", and missing
		 * parts print as "null".
		 */
		public String toString()
		{
			return this.entity + "[" + this.name + "]";
		}
	}
	
	/**
	 * One visual on a page. It keeps the raw "config", "filters", "query" and "dataTransforms"
	 * strings as found, and parses "config" and "query" into objects.
	 */
	public class VisualContainer implements Comparable<VisualContainer>
	{
		private Position position;
		private String configString;
		private VisualContainerConfig config;
		
		private String filters;
		
		private String queryString;	
		private SemanticQueryDataShapeCommand semanticQuery;
		
		private String dataTransforms;
		
		public VisualContainer(JSONObject json)
		{
			// The container's own JSON object is passed directly, so x/y/z/width/height are read
			// from the container's top level, not from a nested "position".
			this.position = new Position(json);

			{
				// The embedded config string is parsed into name, layouts and the singleVisual
				// definition. When "config" is absent, config stays null and getDefaultPosition
				// can only use the top-level position.
				this.configString = (String) json.get("config");
				
				if(this.configString != null)
				{
					JSONObject jsonConfig = JsonUtil.parseJson(this.configString, MIRLogger.getLogger());
					this.config = new VisualContainerConfig(jsonConfig);
				}
			}
			
			// Filters
			{
				this.filters = (String) json.get("filters");
			}
			
			// Query
			{
				// The query string is parsed and its "Commands" array scanned. Only entries with a
				// "SemanticQueryDataShapeCommand" object are used.
				this.queryString = (String) json.get("query");
				
				if(this.queryString != null)
				{
					JSONObject jsonQueryString = JsonUtil.parseJson(this.queryString, MIRLogger.getLogger());
					
					if(jsonQueryString != null)
					{
						Object value = jsonQueryString.get("Commands");
						if(value instanceof JSONArray)
						{
							JSONArray jsonArray = (JSONArray) value;
							
							for(Object temp : jsonArray)
							{
								if(temp instanceof JSONObject)
								{
									JSONObject jo = (JSONObject) temp;
									
									Object semanticQueryObj = jo.get("SemanticQueryDataShapeCommand");
									if(semanticQueryObj instanceof JSONObject)
									{
										// Each matching command replaces the previous one, so when
										// several commands qualify, only the last one in the array
										// is kept.
										this.semanticQuery = new SemanticQueryDataShapeCommand((JSONObject) semanticQueryObj);
									}
								}
							}
						}
					}
				}
			}
			
			// Data Transforms
			{
				// Kept only as raw text. Unlike config and query, this string is never parsed.
				this.dataTransforms = (String) json.get("dataTransforms");
			}
		}
		
		
		public VisualContainerConfig getConfig() {
			return config;
		}

		public void setConfig(VisualContainerConfig config) {
			this.config = config;
		}

		public String getQuery() {
			return queryString;
		}

		public void setQuery(String query) {
			this.queryString = query;
		}

		public String getDataTransforms() {
			return dataTransforms;
		}

		public void setDataTransforms(String dataTransforms) {
			this.dataTransforms = dataTransforms;
		}

		public String getFilters() {
			return filters;
		}

		public void setFilters(String filters) {
			this.filters = filters;
		}

		/**
		 * Orders visual containers by their default positions. Containers without a position come
		 * after those with one and keep their relative order under a stable sort.
		 */
		@Override
		public int compareTo(VisualContainer other) 
		{
			int compare = 0;
			
			Position a = getDefaultPosition();
			Position b = other.getDefaultPosition();
			
			// Both positions present: delegate to Position's band, x and y ordering. Only one
			// present: that container sorts first with -1 or 1. Neither present: 0.
			if(a != null && b != null)
				compare = a.compareTo(b);
			else if(a != null || b != null)
				compare = a != null ? -1 : 1;
			
			return compare;
		}
		
		public String toString()
		{
			return this.position != null ? this.position.toString() : "";
		}


		public Position getPosition() {
			return position;
		}


		public void setPosition(Position position) {
			this.position = position;
		}
		
		/**
		 * Prefers the container's top-level position unless all its values are 0. Otherwise it
		 * uses the first config layout's position. Example: a container JSON without x/y keys
		 * whose config has layouts[0].position x=345, y=19.34 gets that position. The result is
		 * null when there is no config, no layouts, or the first layout has no "position" object.
		 */
		public Position getDefaultPosition()
		{
			Position defaultPosition = null;
			
			if(this.position != null && !this.position.isNull())
				defaultPosition = this.position;
			else if(this.config != null && this.config.getLayouts().size() >= 1)
				defaultPosition = this.config.getLayouts().get(0).getPosition();
			
			return defaultPosition;
		}


		public SemanticQueryDataShapeCommand getSemanticQuery() {
			return semanticQuery;
		}


		public void setSemanticQuery(SemanticQueryDataShapeCommand semanticQuery) {
			this.semanticQuery = semanticQuery;
		}
	}
	
	/**
	 * Parsed form of a container's "config" string. The name, the per-layout positions and the
	 * single visual definition are each optional.
	 */
	public static class VisualContainerConfig
	{
		private String name;
		private List<VisualLayout> layouts = new ArrayList<>();
		private VisualDefinition visualDefinition;
		
		public VisualContainerConfig(JSONObject json)
		{
			this.name = (String) json.get("name");
			
			Object value = json.get("layouts");
			if(value instanceof JSONArray)
			{
				JSONArray jsonArray = (JSONArray) value;
				
				for(Object jo : jsonArray)
				{
					// Elements are cast directly, so the "layouts" array must contain only
					// objects. The order is kept because getDefaultPosition uses element 0.
					VisualLayout layout = new VisualLayout((JSONObject) jo);
					layouts.add(layout);
				}
			}
			
			// Only the "singleVisual" key is read. Without it, visualDefinition stays null.
			value = json.get("singleVisual");
			if(value instanceof JSONObject)
			{
				this.visualDefinition = new VisualDefinition((JSONObject) value);
			}
		}
		
		

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public VisualDefinition getVisualDefinition() {
			return visualDefinition;
		}

		public void setVisualDefinition(VisualDefinition visualDefinition) {
			this.visualDefinition = visualDefinition;
		}
		

		public List<VisualLayout> getLayouts() {
			return layouts;
		}



		public void setLayouts(List<VisualLayout> layouts) {
			this.layouts = layouts;
		}

	}
	
	/**
	 * One entry of a config's "layouts" array. A missing "id" reads as 0, and position stays null
	 * unless "position" is an object.
	 */
	public static class VisualLayout
	{
		private long id;
		private Position position;
		
		public VisualLayout(JSONObject json)
		{
			this.id = parseLong(json, "id"); 
			
			Object value = json.get("position");
			if(value instanceof JSONObject)
			{
				this.position = new Position((JSONObject) value);
			}
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public Position getPosition() {
			return position;
		}

		public void setPosition(Position position) {
			this.position = position;
		}
	}
	
	/**
	 * Everything read from a "singleVisual" object: its type, field projections per axis, the
	 * prototype query, column display names, a hidden flag, and text, title, tooltip and image
	 * values taken from "objects", "title" and "vcObjects".
	 */
	public static class VisualDefinition
	{
		private String visualType;
		/**
		 * Axis name to ordered queryRef list. The insertion order follows the key iteration of the
		 * source JSONObject.
		 */
		private Map<String, List<String>> projections = new LinkedHashMap<>();
		private PrototypeQuery prototypeQuery;
		
		private List<String> textValues = new ArrayList<>();
		
		private String title;
		private String tooltip;
		private String imageFileName;
		private String showText;
		
		/**
		 * queryRef to displayName. In the sample, "Sum(flight.Cost)" maps to "Total Cost".
		 */
		private Map<String, String> columnProperties = new HashMap<>();
		
		private boolean hidden = false;
		

		public VisualDefinition(JSONObject json)
		{
			{
				this.visualType = (String) json.get("visualType");
			}
			
			// Projections
			{
				Object value = json.get("projections");
				
				if(value instanceof JSONObject)
				{
					JSONObject jsonObj1 = (JSONObject) value;
					
					// For each axis key, the whole projections object and the key are passed to
					// parseAxisProjections, which reads that key again. Axes whose value is not an
					// array are left out of the map.
					for(Object key : jsonObj1.keySet())
					{
						if(key instanceof String)
						{
							String axis = (String) key;
							parseAxisProjections((JSONObject) value, axis);
						}
					}
				}
			}
			
			// Prototype Query
			{
				Object value = json.get("prototypeQuery");
				
				if(value instanceof JSONObject)
				{
					this.prototypeQuery = new PrototypeQuery((JSONObject) value);
				}
			}
			
			// colum properties
			{
				Object value = json.get("columnProperties");
				
				if(value instanceof JSONObject)
				{
					JSONObject jo = (JSONObject) value;
					
					// Keeps one display name per queryRef. A property object without "displayName"
					// stores null for that key.
					for(Object queryRef : jo.keySet())
					{
						Object columnProperty = jo.get(queryRef);
						
						if((queryRef instanceof String) && (columnProperty instanceof JSONObject))
						{
							String name = (String) ((JSONObject) columnProperty).get("displayName");
							columnProperties.put((String) queryRef, name);
						}
					}
				}
			}

			// Display Settings
			{
				Object value = json.get("display");
				if(value instanceof JSONObject)
				{
					// Set only by "display": {"mode": "hidden"}. Any other mode, or no "display"
					// key, leaves hidden false.
					String mode = (String) ((JSONObject) value).get("mode");
					
					if(mode != null && mode.equals("hidden"))
						this.hidden = true;
				}
			}
			
			// Objects
			{
				Object value = json.get("objects");
				
				if(value instanceof JSONObject)
				{
					JSONObject objects = (JSONObject) value;
					
					// Text Objects
					{
						// Each properties object is checked for "show", then "text", and both
						// write showText. When both are present, the "text" literal is kept.
						// Across several array entries, the last one read wins.
						Object obj = objects.get("text");
						
						if(obj instanceof JSONArray)
						{
							JSONArray jsonArray = (JSONArray) obj;
							
							for(Object jo : jsonArray)
							{
								if(jo instanceof JSONObject)
								{
									obj = ((JSONObject) jo).get("properties");
									
									if(obj instanceof JSONObject)
									{
										JSONObject jsonObj = (JSONObject) obj;
										
										obj = jsonObj.get("show");
										
										if(obj instanceof JSONObject)
											this.showText = getExprLiteralValue((JSONObject) obj);
										
										obj = jsonObj.get("text");
										if(obj instanceof JSONObject)
											this.showText = getExprLiteralValue((JSONObject) obj);
									}
								}
							}
						}
					}
					
					// General Object
					{
						Object obj = objects.get("general");
						
						if(obj instanceof JSONArray)
						{
							JSONArray jsonArray = (JSONArray) obj;
							
							for(Object jo : jsonArray)
							{
								if(jo instanceof JSONObject)
								{
									obj = ((JSONObject) jo).get("properties");
									
									if(obj instanceof JSONObject)
									{
										JSONObject jsonObj = (JSONObject) obj;
										
										// Image Obj
										{
											// The image name is taken from the path general →
											// properties → imageUrl → expr → ResourcePackageItem →
											// ItemName. The last general entry that has this path
											// sets imageFileName.
											Object imageUrl = jsonObj.get("imageUrl");
											
											if(imageUrl instanceof JSONObject)
											{
												imageUrl = ((JSONObject) imageUrl).get("expr");
												
												if(imageUrl instanceof JSONObject)
												{
													JSONObject expression = (JSONObject) imageUrl;
													imageUrl = expression.get("ResourcePackageItem");
													
													if(imageUrl instanceof JSONObject)
													{
														this.imageFileName = (String) ((JSONObject) imageUrl).get("ItemName");
													}
												}
											}
										}
										
										// Text Obj
										{
											// Every textRun value from every paragraph of every
											// general entry is appended in document order. A
											// textRun without "value" adds a null entry.
											Object paragraphs = jsonObj.get("paragraphs");
											
											if(paragraphs instanceof JSONArray)
											{
												JSONArray jsonGeneralObjects = (JSONArray) paragraphs;
												
												for(Object generalObj : jsonGeneralObjects)
												{
													if(generalObj instanceof JSONObject)
													{
														Object textRuns = ((JSONObject) generalObj).get("textRuns");
														
														if(textRuns instanceof JSONArray)
														{
															for(Object textRun : (JSONArray) textRuns)
															{
																if(textRun instanceof JSONObject)
																{
																	String value1 = (String) ((JSONObject) textRun).get("value");
																	textValues.add(value1);
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					
					// Tool Tip
					{
						// Same walk as the text objects, but only "text" is read. The last tooltip
						// entry with a literal text wins.
						Object obj = objects.get("tooltip");
						
						if(obj instanceof JSONArray)
						{
							JSONArray jsonArray = (JSONArray) obj;
							
							for(Object jo : jsonArray)
							{
								if(jo instanceof JSONObject)
								{
									obj = ((JSONObject) jo).get("properties");
									
									if(obj instanceof JSONObject)
									{
										JSONObject jsonObj = (JSONObject) obj;
										
										obj = jsonObj.get("text");
										
										if(obj instanceof JSONObject)
											this.tooltip = getExprLiteralValue((JSONObject) obj);
									}
								}
							}
						}
					}
				}
			}
			
			// Title
			{
				// A plain "title": {"text": ...} is read first. A title found under "vcObjects"
				// below overwrites it. In the sample, only vcObjects is present, and it gives
				// "Total Cost".
				Object value = json.get("title");
				
				if(value instanceof JSONObject)
				{
					this.title = (String) ((JSONObject) value).get("text");
				}
			}
			
			// vcObjects
			{
				// Each "vcObjects.title" entry with properties.text becomes the title through
				// getExprLiteralValue, so the last such entry decides the final title.
				Object value = json.get("vcObjects");
				
				if(value instanceof JSONObject)
				{
					JSONObject jsonObj = (JSONObject) value;
					value = jsonObj.get("title");
					if(value instanceof JSONArray)
					{
						JSONArray jsonArray = (JSONArray) value;
						
						for(Object jo : jsonArray)
						{
							if(jo instanceof JSONObject)
							{
								value = ((JSONObject) jo).get("properties");
								if(value instanceof JSONObject)
								{
									JSONObject properties = (JSONObject) value;
									
									value = properties.get("text");
									if(value instanceof JSONObject)
									{
										JSONObject textElement = (JSONObject) value;
										
										this.title = getExprLiteralValue(textElement);
									}
								}
							}
						}
					}
				}
			}
		}
		
		/**
		 * Follows expr → Literal → Value and returns the value string, or null when expr or
		 * Literal is missing.
		 */
		private static String getExprLiteralValue(JSONObject jsonElement)
		{
			String value = null;
			
			Object expr = jsonElement.get("expr");
			
			if(expr instanceof JSONObject)
			{
				Object literal = ((JSONObject) expr).get("Literal");
				
				if(literal instanceof JSONObject)
				{
					String literalStr = (String) ((JSONObject) literal).get("Value");
					
					// Strips one pair of enclosing single quotes: "'Total Cost'" becomes "Total
					// Cost". A lone "'" is shorter than 2 characters and is left as is, and so is
					// a value without quotes on both ends.
					if(literalStr.length() >= 2 && literalStr.startsWith("'") && literalStr.endsWith("'"))
						literalStr = literalStr.substring(1, literalStr.length()-1);
					
					value = literalStr;					
				}
			}
			
			return value;
		}
		
		/**
		 * Stores the axis only when its value is an array. A repeated call with the same axis
		 * replaces the earlier list.
		 */
		public void parseAxisProjections(JSONObject jsonProjections, String axis)
		{
			Object value = jsonProjections.get(axis);
			
			if(value instanceof JSONArray)
			{
				List<String> list = parseAxisProjections((JSONArray) value);
				
				this.projections.put(axis, list);
			}
		}
		
		/**
		 * Keeps only string "queryRef" values, in array order. For the sample "Values" axis, the
		 * result is ["Sum(flight.Cost)"]. Elements without a string queryRef are skipped.
		 */
		public List<String> parseAxisProjections(JSONArray jsonArray)
		{
			List<String> axisProjections = new ArrayList<>();
			
			for(Object element : jsonArray)
			{
				if(element instanceof JSONObject)
				{
					Object queryRef = ((JSONObject) element).get("queryRef");
					
					if(queryRef instanceof String)
					{
						String ref = (String) queryRef;
						
						axisProjections.add(ref);
					}
				}
			}
			
			return axisProjections;
		}

		public String getVisualType() {
			return visualType;
		}

		public void setVisualType(String visualType) {
			this.visualType = visualType;
		}

		public Map<String, List<String>> getProjections() {
			return projections;
		}

		public void setProjections(Map<String, List<String>> projections) {
			this.projections = projections;
		}

		public PrototypeQuery getPrototypeQuery() {
			return prototypeQuery;
		}

		public void setPrototypeQuery(PrototypeQuery prototypeQuery) {
			this.prototypeQuery = prototypeQuery;
		}
		


		public List<String> getTextValues() {
			return textValues;
		}

		public void setTextValues(List<String> textValues) {
			this.textValues = textValues;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImageFileName() {
			return imageFileName;
		}

		public void setImageFileName(String imageFileName) {
			this.imageFileName = imageFileName;
		}
		
		public Map<String, String> getColumnProperties() {
			return columnProperties;
		}

		public void setColumnProperties(Map<String, String> columnProperties) {
			this.columnProperties = columnProperties;
		}
		

		public String getTooltip() {
			return tooltip;
		}

		public void setTooltip(String tooltip) {
			this.tooltip = tooltip;
		}
		

		
		public String getShowText() {
			return showText;
		}

		public void setShowText(String showText) {
			this.showText = showText;
		}
		

		public boolean isHidden() {
			return hidden;
		}

		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}

	}
	
	/**
	 * Parsed form of a semantic query with From and Select. The From entries map short aliases
	 * such as "f" to entities, and Select entries refer to those aliases through their source.
	 */
	public static class PrototypeQuery
	{
		private List<SelectColumn> selectColumns = new ArrayList<>();
		private List<FromTable> fromTables = new ArrayList<>();
		
		public PrototypeQuery(JSONObject json)
		{
			Long version = (Long) json.get("Version");
			
			// Parse From's
			{
				// Each object in "From" becomes a FromTable. In the sample,
				// {"Name":"f","Entity":"flight","Type":0} gives alias f for entity flight.
				Object value = json.get("From");
				
				if(value instanceof JSONArray)
				{
					JSONArray jsonArray = (JSONArray) value;
					
					for(Object jo : jsonArray)
					{
						if(jo instanceof JSONObject)
						{
							FromTable fromTable = new FromTable((JSONObject) jo);
							fromTables.add(fromTable);
						}
					}
				}
			}
			
			// Parse for Select's
			{
				// Each object in "Select" becomes a SelectColumn, in array order, which keeps the
				// projection order of the query.
				Object value = json.get("Select");
				
				if(value instanceof JSONArray)
				{
					JSONArray jsonArray = (JSONArray) value;
					
					for(Object jo : jsonArray)
					{
						if(jo instanceof JSONObject)
						{
							SelectColumn selectColumn = new SelectColumn((JSONObject) jo);
							selectColumns.add(selectColumn);
						}
					}
				}
			}
			
			// Parse Order By's
			{
				Object value = json.get("OrderBy");
				
				if(value instanceof JSONArray)
				{
					JSONArray jsonArray = (JSONArray) value;
					
					for(Object obj : jsonArray)
					{
						if(obj instanceof JSONObject)
						{
						}
					}
				}
			}
		}
		
		/**
		 * Returns the first column whose Name equals the argument, or null. The lookup calls
		 * equals on each column's own name, so every column checked before a match must have a
		 * non-null "Name".
		 */
		public SelectColumn getSelectColumn(String name)
		{			
			for(SelectColumn column : this.selectColumns)
			{
				if(column.getName().equals(name))
					return column;
			}
			
			return null;
		}
		
		/**
		 * Resolves an alias, such as a SelectColumn's source "f", to its FromTable, whose entity
		 * is "flight" in the sample. Returns null when no alias matches, and every table checked
		 * must have a non-null "Name".
		 */
		public FromTable getFromTable(String name)
		{
			for(FromTable table : this.fromTables)
			{
				if(table.getName().equals(name))
					return table;
			}
			
			return null;
		}

		public List<SelectColumn> getSelectColumns() {
			return selectColumns;
		}

		public void setSelectColumns(List<SelectColumn> selectColumns) {
			this.selectColumns = selectColumns;
		}

		public List<FromTable> getFromTables() {
			return fromTables;
		}

		public void setFromTables(List<FromTable> fromTables) {
			this.fromTables = fromTables;
		}
	}

	/**
	 * One From entry. Type is a Long and stays null when absent. The JSON "Type" must be an
	 * integer, because the value is cast directly.
	 */
	public static class FromTable
	{
		private String name;
		private Long type;
		
		private String entity;
		private String schema;
		
		public FromTable(JSONObject json)
		{
			this.name = (String) json.get("Name");
			this.type = (Long) json.get("Type");
			
			this.entity = (String) json.get("Entity");
			this.schema = (String) json.get("Schema");
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getEntity() {
			return entity;
		}

		public void setEntity(String entity) {
			this.entity = entity;
		}

		public Long getType() {
			return type;
		}

		public void setType(Long type) {
			this.type = type;
		}

		public String getSchema() {
			return schema;
		}

		public void setSchema(String schema) {
			this.schema = schema;
		}
	}
	
	/**
	 * One Select entry, reduced to flat fields. Which fields get set depends on the expression
	 * kind that parseSelectedItem finds. For the sample Sum of Cost, name is "Sum(flight.Cost)",
	 * aggregation "0", property "Cost" and source "f".
	 */
	public static class SelectColumn
	{
	    private String name;
		private String property;
		private String source;
		private String level;
		private String hierarchy;
		private String variation;
		private String aggregation;
		private boolean isMeasure = false;
		
		public SelectColumn(JSONObject json)
		{
			{
				this.name = (String) json.get("Name");
			}
			{
				parseSelectedItem(json);
			}
		}
		
		/**
		 * Exactly one branch runs, chosen in this order: Column, Aggregation, HierarchyLevel,
		 * Measure, GroupRef, Arithmetic. An item that has both Column and Measure objects is
		 * therefore read as a plain column, and isMeasure stays false.
		 */
		private void parseSelectedItem(JSONObject jsonSelectedItem)
		{
			Object jsonColumn = jsonSelectedItem.get("Column");
			Object jsonAggregation = jsonSelectedItem.get("Aggregation");
			Object jsonHierarchyLevel = jsonSelectedItem.get("HierarchyLevel");
			Object jsonMeasure = jsonSelectedItem.get("Measure");
			Object jsonGroupRef = jsonSelectedItem.get("GroupRef");
			Object jsonArithmetic = jsonSelectedItem.get("Arithmetic");
			
			if(jsonColumn instanceof JSONObject)
			{
				parseColumn((JSONObject) jsonColumn);
			}
			else if(jsonAggregation instanceof JSONObject)
			{
				parseAggregation((JSONObject) jsonAggregation);
			}
			else if(jsonHierarchyLevel instanceof JSONObject)
			{
				parseHierarchyLevel((JSONObject) jsonHierarchyLevel);
			}
			else if(jsonMeasure instanceof JSONObject)
			{
				parseMeasure((JSONObject) jsonMeasure);
			}
			else if(jsonGroupRef instanceof JSONObject)
			{
				parseGroup((JSONObject) jsonGroupRef);
			}
			else if(jsonArithmetic instanceof JSONObject)
			{
				parseArithmetic((JSONObject) jsonArithmetic);
			}
			else
			{
				BLIB.DBG_DEBUG.log("SelectColumn() is incomplete");
			}
		}
		
		private void parseArithmetic(JSONObject json)
		{
			// The operator and the right operand are read from the JSON but not stored in any
			// field.
			Object operator = json.get("Operator");
			
			Object left = json.get("Left");
			Object right = json.get("Right");
			
			// Only the left operand is taken into account
			if(left instanceof JSONObject)
				parseSelectedItem((JSONObject) left);
			
			if(right instanceof JSONObject)
			{
			}
		}
		
		/**
		 * Sets the group's own property and source alias first. The grouped columns below then go
		 * through parseColumn.
		 */
		private void parseGroup(JSONObject json)
		{
			this.property = (String) json.get("Property");
			
			{
				Object value1 = json.get("Expression");
				if(value1 instanceof JSONObject)
				{
					value1 = ((JSONObject) value1).get("SourceRef");
					if(value1 instanceof JSONObject)
					{
						value1 = ((JSONObject) value1).get("Source");
						this.source = (String) value1;
					}
					else
					{
						BLIB.DBG_DEBUG.log("SelectColumn.parseGroup() is incomplete");
					}
				}
			}
			
			{
				// Each grouped Column calls parseColumn, which overwrites property, and source
				// when present. After the loop, the fields describe the last grouped column, not
				// the group.
				Object value1 = json.get("GroupedColumns");
				if(value1 instanceof JSONArray)
				{
					for(Object jo : (JSONArray) value1)
					{
						if(jo instanceof JSONObject)
						{
							jo = ((JSONObject) jo).get("Column");
							if(jo instanceof JSONObject)
							{
								parseColumn((JSONObject) jo);
							}
						}
					}
				}
			}
		}
		
		/**
		 * Same alias lookup as parseColumn. It also sets isMeasure, the only place that flag
		 * becomes true during parsing.
		 */
		private void parseMeasure(JSONObject json)
		{
			this.property = (String) json.get("Property");
			this.isMeasure = true;
			
			Object value1 = json.get("Expression");
			if(value1 instanceof JSONObject)
			{
				value1 = ((JSONObject) value1).get("SourceRef");
				if(value1 instanceof JSONObject)
				{
					value1 = ((JSONObject) value1).get("Source");
					this.source = (String) value1;
				}
				else
				{
					BLIB.DBG_DEBUG.log("SelectColumn.parseMeasure() is incomplete");
				}
			}
		}
		
		/**
		 * Reads Property and then the alias from Expression.SourceRef.Source. Aggregation, group
		 * and hierarchy parsing reuse this method, so it can overwrite values set earlier.
		 */
		private void parseColumn(JSONObject json)
		{
			this.property = (String) json.get("Property");
			
			Object value1 = json.get("Expression");
			if(value1 instanceof JSONObject)
			{
				value1 = ((JSONObject) value1).get("SourceRef");
				if(value1 instanceof JSONObject)
				{
					value1 = ((JSONObject) value1).get("Source");
					this.source = (String) value1;
				}
				else
				{
					BLIB.DBG_DEBUG.log("SelectColumn.parseColumn() is incomplete");
				}
			}
		}
		
		/**
		 * The aggregation function number is stored as decimal text, so Function 0 becomes "0". A
		 * non-integer or missing Function leaves aggregation null. The inner expression is parsed
		 * as a Column, HierarchyLevel or GroupRef, in that order.
		 */
		private void parseAggregation(JSONObject json)
		{
			Object value1 = json.get("Function");
			
			if(value1 instanceof Long)
				this.aggregation = Long.toString((Long) value1);
			
			value1 = json.get("Expression");
			
			if(value1 instanceof JSONObject)
			{
				Object jsonColumn = ((JSONObject) value1).get("Column");
				Object jsonHierarchyLevel = ((JSONObject) value1).get("HierarchyLevel");
				Object jsonGroupRef = ((JSONObject) value1).get("GroupRef");
							
				if(jsonColumn instanceof JSONObject)
					parseColumn((JSONObject) jsonColumn);
				else if(jsonHierarchyLevel instanceof JSONObject)
					parseHierarchyLevel((JSONObject) jsonHierarchyLevel);
				else if(jsonGroupRef instanceof JSONObject)
					parseGroup((JSONObject) jsonGroupRef);
				else
				{
					BLIB.DBG_DEBUG.log("SelectColumn.parseAggregation() is incomplete");
				}
			}
		}
		
		/**
		 * Reads the level name, the hierarchy name, and, when present, the property variation name
		 * and property, with the alias from the variation's own SourceRef.
		 */
		private void parseHierarchyLevel(JSONObject json)
		{
			this.level = (String) json.get("Level");
			
			Object value1 = json.get("Expression");
			
			if(value1 instanceof JSONObject)
			{
				Object hierarchy = ((JSONObject) value1).get("Hierarchy");
				
				if(hierarchy instanceof JSONObject)
				{
					this.hierarchy = (String) ((JSONObject) hierarchy).get("Hierarchy");
					
					{
						Object expression = ((JSONObject) hierarchy).get("Expression");
						
						if(expression instanceof JSONObject)
						{
							Object variation = ((JSONObject) expression).get("PropertyVariationSource");
							
							if(variation instanceof JSONObject)
							{
								this.variation = (String) ((JSONObject) variation).get("Name");
								this.property = (String) ((JSONObject) variation).get("Property");
														
								Object sourceRef = ((JSONObject) variation).get("Expression");
								if(sourceRef instanceof JSONObject)
								{
									sourceRef = ((JSONObject) sourceRef).get("SourceRef");

									if(sourceRef instanceof JSONObject)
									{
										sourceRef = ((JSONObject) sourceRef).get("Source");
										
										this.source = (String) sourceRef;
									}
								}
							}
							
							// A SourceRef placed directly on the hierarchy expression is read
							// after the variation and overwrites any alias already taken from it.
							Object sourceRef = ((JSONObject) expression).get("SourceRef");
							if(sourceRef instanceof JSONObject)
							{
								sourceRef = ((JSONObject) sourceRef).get("Source");
								
								this.source = (String) sourceRef;
							}
						}
					}
				}
				else
				{
					BLIB.DBG_DEBUG.log("SelectColumn.parseHierarchyLevel() is incomplete");
				}
			}
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getProperty() {
			return property;
		}

		public void setProperty(String property) {
			this.property = property;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getHierarchy() {
			return hierarchy;
		}

		public void setHierarchy(String hierarchy) {
			this.hierarchy = hierarchy;
		}

		public String getVariation() {
			return variation;
		}

		public void setVariation(String variation) {
			this.variation = variation;
		}

		public String getAggregation() {
			return aggregation;
		}

		public void setAggregation(String aggregation) {
			this.aggregation = aggregation;
		}
		

		public boolean isMeasure() {
			return isMeasure;
		}

		public void setMeasure(boolean isMeasure) {
			this.isMeasure = isMeasure;
		}
	}
}
