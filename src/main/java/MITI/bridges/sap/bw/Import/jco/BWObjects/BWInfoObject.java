/*
 * Models an info object: scalar properties such as aggregation, dictionary datatype, lengths and
 * flags, a transfer routine, navigation attributes keyed by string, compound attributes, and a
 * details block with text and dependency flags plus an ordered attribute set. Attributes compare
 * by the info object they wrap, so each info object appears at most once per set. The nested enum
 * maps three-letter ids to info object kinds. Details start non-null and can be dropped with
 * clearDetails.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class BWInfoObject extends BWObject implements IBWObjectWithDetails<BWInfoObject.InfoObjectDetails> {
	
	public static class Attribute {

		private final BWInfoObject _iObject;
		private final short _position;
		
		public Attribute(final BWInfoObject object, final short position) {
			this._iObject = object;
			this._position = position;
		}
		
		public BWInfoObject getInfoObject() {
			return this._iObject;
		}
		
		public short getPosition() {
			return this._position;
		}
		
		/**
		 * Hash and equality follow the wrapped info object and ignore position, so adding a second
		 * attribute for the same object to a set keeps the first one and its position. The wrapped
		 * object must not be null.
		 */
		@Override
		public int hashCode() {
			return this._iObject.hashCode();
		}
		
		@Override
		public boolean equals(final Object o) {
			if ((o != null) && (o instanceof Attribute)) {
				return this._iObject.equals(((Attribute)o).getInfoObject());
			}
			else {
				return false;
			}
		}
	}
	
	public static class InfoObjectDetails {
		
		/**
		 * Insertion-ordered and deduplicated by wrapped info object.
		 */
		private final LinkedHashSet<Attribute> attributes;
		public boolean hasShortTexts = false;
		public boolean hasMediumTexts = false;
		public boolean hasLongTexts = false;
		public boolean hasTextTable = false;
		public boolean isLanguageDependent = false;
		public boolean isTimeDependent = false;
		
		public InfoObjectDetails() {
			this.attributes = new LinkedHashSet<Attribute>();
		}

		public LinkedHashSet<Attribute> getAttributes() {
			return this.attributes;
		}
	}
	
	/**
	 * Inner class, so each instance is tied to an enclosing info object.
	 */
	public class NavigationAttribute {
		
		private final String _name;
		private final String _techName;
		private final BWInfoObject _attribute;
		private String _descrption;
		
		public NavigationAttribute(final String name, final String techName, final BWInfoObject attribute) {
			_name = name;
			_techName = techName;
			_attribute = attribute;
		}
		
		public String getTechName() {
			return _techName;
		}
		
		public BWInfoObject getAttribute() {
			return _attribute;
		}
		
		public void setDescrption(final String description) {
			_descrption = description;
		}
		
		public String getDescription() {
			return _descrption;
		}
		
		public String getName() {
			return _name;
		}
	}
	
	public static enum InfoObjectType {
		Characteristic("CHA", "Characteristic"),
		KeyFigure("KYF", "KeyFigure"),
		TimeCharacteristic("TIM", "TimeCharacteristic"),
		DataPacketCharacteristic("DPA", "DataPacketCharacteristic"),
		UnitOfMeasurement("UNI", "UnitOfMeasurement"),
		NavigationAttribute("NAV", "NavigationAttribute");
		
		private final String _id;
		private final String _description;
		private static LinkedHashMap<String,InfoObjectType> _index;
		
		private InfoObjectType(final String id, final String description) {
			_id = id;
			_description = description;
		}
		
		public String getId() {
			return _id;
		}
		
		public String getDescription() {
			return _description;
		}
		
		/**
		 * Builds the index on first use; a null or empty id yields Characteristic, a known id such
		 * as "KYF" yields KeyFigure, and any other id yields null.
		 */
		public static InfoObjectType getById(final String id) {
			if (_index == null) {
				initClassMap();
			}
			
			if (id == null || id.length() == 0) {
				return Characteristic;
			}
			
			return _index.get(id);
		}
		
		private static void initClassMap() {
			_index = new LinkedHashMap<String,InfoObjectType>();
			
			// Keyed by each constant's id; all six ids are distinct, so no entry is overwritten.
			for (InfoObjectType type : InfoObjectType.class.getEnumConstants()) {
				_index.put(type.getId(), type);
			}
		}
	}
	
	/**
	 * Public and reset to null by clearDetails, so readers of this field or of getDetails must
	 * allow for null.
	 */
	public InfoObjectDetails _details;
	
	public BWInfoObject(final String name) {
		super(name, BWObjectType2.INFOOBJECT);
		_details = new InfoObjectDetails();
	}
	
	public String genericAggregation = "";
	
	public String datatypeInDictionary = "";
	
	public int decimalPlaces = 0;
	
	public int outputLength = 0;
	
	public int length = 0;
	
	public String odsFlag = "";
	
	private ABAP _transferRoutine = null;
	
	private String infoObjectType = "";
	
	/**
	 * Insertion-ordered; putting an existing key replaces the earlier attribute but keeps its
	 * place.
	 */
	private final LinkedHashMap<String,NavigationAttribute> navAttributes = new LinkedHashMap<String,NavigationAttribute>();
	public Map<String, NavigationAttribute> getNavAttributes() {
		return navAttributes;
	}
	
	/**
	 * Same rule as the details attributes: one entry per wrapped info object, first one kept.
	 */
	private final LinkedHashSet<Attribute> compoundAttributes = new LinkedHashSet<Attribute>();
	public LinkedHashSet<Attribute> getCompaundAttributes() {
		return compoundAttributes;
	}
	
	public void setInfoObjectType(final String infoObjectType) {
		this.infoObjectType = infoObjectType;
	}
	
	public String getInfoObjectType() {
		return infoObjectType;
	}
	
	@Override
	public InfoObjectDetails getDetails() {
		return this._details;
	}
	
	@Override
	public void clearDetails() {
		this._details = null;
	}
	
	public ABAP getTransferRoutine() {
		return this._transferRoutine;
	}
	public void setTransferRoutine(final ABAP abap) {
		this._transferRoutine = abap;
	}
}
