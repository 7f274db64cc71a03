/*
 * Models an Open ODS view as a BWObject of type OPENODS, storing semantics, source type, source
 * object and source system codes plus a list of field objects. Three enums translate the stored
 * codes; each builds a HashMap index from its constants on the first lookup, returns a fixed
 * default for null or empty codes and null for codes missing from the index. Field is itself a
 * BWObject, built with the UNDEFINED type, carrying its source field, semantics, position and
 * field type code.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BWOpenODS extends BWObject {

	public enum SourceType
	{
		AdvancedDataStoreObject("ADSO", "Advanced DataStore Object"),
		VirtualTable("FED", "Virtual Table via HANA Smart Data Access"),
		DatabaseTable("HDB", "Database Table or View"),
		DataStoreObject("ODSO", "DataStore Object"),
		DataSource("RSDS", "DataSource (BW)"),
		InfoSource("TRCS", "InfoSource based on DataSource"),
		Transformation("TRFN", "Transformation");

		private final String _id;
		private final String _description;
		
		/**
		 * Built by initClassMap on the first getById call, not when the enum loads.
		 */
		private static Map<String, SourceType> _index;

		SourceType(String id, String description) {
			_id = id;
			_description = description;
		}

		public String getId() {
			return _id;
		}

		public String getDescription() {
			return _description;
		}

		public static SourceType getById(String id) {
			if(_index == null)
				initClassMap();

			// Null or empty ids default to DataSource; an unlisted id such as "XYZ" gives null, so
			// callers must handle a null result.
			if(id == null || id.length() == 0)
				return DataSource;

			return _index.get(id);
		}

		private static void initClassMap() {
			_index = new HashMap<String, SourceType>();
			for (SourceType type: SourceType.values()) {
				_index.put(type.getId(), type);
			}
		}
	}

	/**
	 * Uses the one-argument BWObject constructor, so the type string is UNDEFINED and the text
	 * metadata starts empty; position starts at 0 and the other attributes at null until set.
	 */
	public static class Field extends BWObject {
		private String sourceField;
		private String semantics;
		private short position;
		private String fieldType;

		public Field(String name) {
			super(name);
		}

		public String getSourceField() { return sourceField; }
		public void setSourceField(String sourceField) { this.sourceField = sourceField; }

		public String getSemantics() { return semantics; }
		public void setSemantics(String value) { semantics = value; }

		public short getPosition() { return position; }
		public void setPosition(short position) { this.position = position; }

		public String getFieldType() { return fieldType; }
		public void setFieldType(String fieldType) { this.fieldType = fieldType; }
		
		public enum OODSFieldType
		{
			Characteristic("CHA", "Characteristic"),
			KeyField("KEY", "Key Field"),
			Unit("UNI", "Unit"),
			SumKeyFigure("SUM", "Key Figure (SUM)"),
			MinKeyFigure("SUM", "Key Figure (MIN)"),
			MaxKeyFigure("SUM", "Key Figure (MAX)"),
			RepresentativeKeyField("RK", "Representative Key Field"),
			Currency("CUR", "Currency"),
			ShortText("TSH", "Short Text"),
			MediumText("TMD", "Medium Text"),
			LongText("TLG", "Long Text"),
			LanguageCode("LC", "Language Code"),
			ValidFrom("DF", "Valid From"),
			ValidTo("DT", "Valid To"),
			Client("C1", "Client"),
			UTCTimeStamp("UT", "UTC Time Stamp");

			private final String _id;
			private final String _description;
			
			/**
			 * Built lazily by initClassMap on the first getById call.
			 */
			private static Map<String, OODSFieldType> _index;

			OODSFieldType(String id, String description) {
				_id = id;
				_description = description;
			}

			public String getId() {
				return _id;
			}

			public String getDescription() {
				return _description;
			}

			public static OODSFieldType getById(String id) {
				if(_index == null)
					initClassMap();

				// Null or empty ids default to Characteristic; an id missing from the index gives
				// null.
				if(id == null || id.length() == 0)
					return Characteristic;

				return _index.get(id);
			}

			private static void initClassMap() {
				_index = new HashMap<String, OODSFieldType>();
				for (OODSFieldType type: OODSFieldType.values()) {
					_index.put(type.getId(), type);
				}
			}
		}

	}

	public enum SemanticType {
		Facts("F", "Facts"),
		MasterData("M", "Master Data"),
		Texts("T", "Texts");
		
		private final String _id;
		private final String _description;
		
		/**
		 * Built lazily by initClassMap on the first getById call.
		 */
		private static Map<String, SemanticType> _index;

		SemanticType(String id, String description) {
			_id = id;
			_description = description;
		}

		public String getId() {
			return _id;
		}

		public String getDescription() {
			return _description;
		}

		public static SemanticType getById(String id) {
			if(_index == null)
				initClassMap();

			// Null or empty ids default to Facts; "M" gives MasterData and an unlisted id gives
			// null.
			if(id == null || id.length() == 0)
				return Facts;

			return _index.get(id);
		}

		private static void initClassMap() {
			_index = new HashMap<String, SemanticType>();
			for (SemanticType type: SemanticType.values()) {
				_index.put(type.getId(), type);
			}
		}
	}

	private String semantics;
	private String sourceType;
	private String sourceObject;
	private String sourceSystem;
	
	/**
	 * Starts empty and is returned live; setOodsFields swaps in the caller's list, which
	 * getOodsFields then returns.
	 */
	private List<Field> oodsFields = new ArrayList<Field>();

	public BWOpenODS(String name) {
		super(name, BWObjectType2.OPENODS);
	}

	public String getSemantics() { return semantics; }
	public void setSemantics(String semantics) { this.semantics = semantics; }

	public String getSourceType() { return sourceType; }
	public void setSourceType(String sourceType) { this.sourceType = sourceType; }

	public String getSourceObject() { return sourceObject; }
	public void setSourceObject(String sourceObject) { this.sourceObject = sourceObject; }

	public List<Field> getOodsFields() { return oodsFields; }
	public void setOodsFields(List<Field> item) { this.oodsFields = item; }

	public String getSourceSystem() { return sourceSystem; }
	public void setSourceSystem(String sourceSystem) { this.sourceSystem = sourceSystem; }
}
