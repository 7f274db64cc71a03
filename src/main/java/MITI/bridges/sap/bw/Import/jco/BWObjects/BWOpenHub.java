/*
 * Models an Open Hub destination as a BWObject of type OPENHUBDEST, holding its destination type
 * code, file or table target settings, write-mode and technical-key flags, and lists of fields and
 * variables. Both lists are created once in the constructor and returned live, so callers fill
 * them through the getters. OpenHubDestinationTypes maps destination codes to labels,
 * OpenHubVariable is a mutable name, position and value triple, and OpenHubField parses its length
 * and decimals text at construction.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BWOpenHub extends BWObject {

	public static final String DestinationToolVariableName = "3RDPARTYSYSTEM";

	public enum OpenHubDestinationTypes
	{
		ThirdPartyApplication("TAB3", "Third-Party Tool"),
		Table("TAB", "Database Table"),
		/**
		 * File1 and File2 carry different ids but share the label "File".
		 */
		File1("FILL", "File"),
		File2("FILA", "File")
		;
		
		/**
		 * Filled once in the static block from every constant, keyed by id; being a TreeMap, a
		 * lookup with a null id throws NullPointerException.
		 */
		private static Map<String,OpenHubDestinationTypes> _map;
		
		static {
			_map = new TreeMap<String, OpenHubDestinationTypes>();
			for(OpenHubDestinationTypes type: OpenHubDestinationTypes.values())
				_map.put(type.getId(), type);
		}
		
		private String _id;
		private String _name;
		
		private OpenHubDestinationTypes(String id, String name) {
			_id = id;
			_name = name;
		}

		public String getId() {
			return _id;
		}

		public String getName() {
			return _name;
		}

		public static OpenHubDestinationTypes fromId(String id) {
			OpenHubDestinationTypes type = _map.get(id);
			// An unmatched id, such as "XYZ", falls back to File1 instead of returning null.
			if(type == null)
				type = OpenHubDestinationTypes.File1;
			return type;
		}
		
	}

	public static class OpenHubVariable{
		private String _name;
		private String _position;
		private String _value;

		public OpenHubVariable(String name, String position, String value){
			_name = name;
			_position = position;
			_value = value;
		}

		public void setName(String _name) {
			this._name = _name;
		}

		public String getName() {
			return _name;
		}

		public void setPosition(String _position) {
			this._position = _position;
		}

		public String getPosition() {
			return _position;
		}

		public void setValue(String _value) {
			this._value = _value;
		}

		public String getValue() {
			return _value;
		}

	}

	/**
	 * Not static, so each field needs an enclosing BWOpenHub and is created as hub.new
	 * OpenHubField(...).
	 */
	public class OpenHubField
	{
		private final String _name;
		private final String _techName;
		private final String _keyFlag;
		private final short _position;
		private final String _datatype;
		private final int _leng;
		private final int _decimals;
		/**
		 * The only mutable field; it stays null until setDescription is called after construction.
		 */
		private String _Description;
		
		public OpenHubField(String name, String techName, String keyFlag, short position, String datatype, String lengText, String decimalsText) {
			_name = name;
			_techName = techName;
			_keyFlag = keyFlag;
			_position = position;
			_datatype = datatype;
			// Integer.valueOf throws NumberFormatException on empty or non-numeric text, so
			// lengText and decimalsText must both be numeric.
			_leng = Integer.valueOf(lengText);
			_decimals = Integer.valueOf(decimalsText);
		}

		public String getName() {
			return _name;
		}

		public String getTechName() {
			return _techName;
		}

		public Boolean getIsKey() {
			// True only for the flag "X"; a null flag throws.
			return _keyFlag.equals("X");
		}

		public void setDescription(String Description) {
			this._Description = Description;
		}

		public String getDescription() {
			return _Description;
		}

		public short getPosition() {
			return _position;
		}

		public String getType() {
			return _datatype;
		}

		public int getLeng() {
			return _leng;
		}

		public int getDecimals() {
			return _decimals;
		}

	}
	
	private String _destType;
	private final List<BWOpenHub.OpenHubField> fields;
	private final List<BWOpenHub.OpenHubVariable> variables;
	private String _file;
	private String _path;
	private String _separator;
	private String _dbtab;
	private boolean _IsWritemode;
	private boolean _IsTechnicalKey;

	public BWOpenHub(String name) {
		super(name, BWObjectType2.OPENHUBDEST);
		
		// Created here and never replaced, so getFields and getVariables always return these same
		// lists.
		fields = new ArrayList<OpenHubField>();
		variables = new ArrayList<OpenHubVariable>();
	}

	public void setDestType(String destType) { _destType = destType; }
	public String getDestType() { return _destType; }

	public List<OpenHubField> getFields(){
		return fields;
	}

	public List<OpenHubVariable> getVariables(){
		return variables;
	}
	
	public void setFile (String file ) { this._file = file; }
	public String getFile () { return this._file; }
	
	public void setPath (String path ) { this._path = path; }
	public String getPath () { return this._path; }

	public void setSeparator (String separator ) { this._separator = separator; }
	public String getSeparator () { return this._separator; }

	public void setDbTable (String dbtab ) { this._dbtab = dbtab; }
	public String getDbTable () { return this._dbtab; }
	
	public boolean getIsWritemode () { return this._IsWritemode; }
	public void setIsWritemode (boolean WriteMode ) { this._IsWritemode = WriteMode; }
	
	public boolean getIsTechnicalKey () { return this._IsTechnicalKey; }
	public void setIsTechnicalKey (boolean IsTechnicalKey ) { this._IsTechnicalKey = IsTechnicalKey; }

}
