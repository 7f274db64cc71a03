/*
 * Holds one Tableau data source column: its name and kind, caption, data type, role, logical type,
 * description, calculation formula, table and aliases. Values arrive through the setters, through
 * tryInitFromFeature, which fills gaps from a MIR feature, or through merge, which copies
 * non-empty fields from another column. Role and logical type are kept as plain strings. The
 * ColumnRole enum converts between the role ids Tableau uses and the role names used on the MIR
 * side. Columns sort by name.
 */
package MITI.bridges.Tableau.Objects;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class TableauDataSourceColumn implements Comparable<TableauDataSourceColumn> {


	/*** logical types ***/
	public static final String ORDINAL = "ordinal"; 
	public static final String NOMINAL = "nominal";
	public static final String QUANTITATIVE = "quantitative";


	/**
	 * Kinds of column; getName gives a label for each kind, and that label is empty for a plain
	 * column.
	 */
	public enum ColumnType {
		Calculation("Calculation"),
		Column(""),
		Set("Set"),
		Bin("Bin"),
		Group("Group"),
		Filter("Filter"),
		Parameter("Parameter"),
		Tag("Tag");
		
		
		ColumnType(String name)
		{
			_name = name;
		}
		
		public String getName()
		{
			return _name;
		}
		
		
		private String _name;

	}


	/**
	 * Maps the role id Tableau uses, which toString returns, to the role name used on the MIR
	 * side; UNDEFINED stands for any id that is not recognised.
	 */
	public enum ColumnRole {
		UNDEFINED("undefined", ""),
		Measure("measure","Measure"),		
		Dimension("dimension", "Dimension");

		private final String _tableauId;
		private final String _mirId;
		private ColumnRole(String id, String mirId) {
			_tableauId = id;
			_mirId = mirId;
		}

		@Override
		public String toString() {
			return this._tableauId;
		}

		public String getMirId() {
			return _mirId;
		}

		/**
		 * Looks the id up in a map built on first use from each constant's toString. An unknown or
		 * null id yields UNDEFINED. Ids are matched case-sensitively, so getValue("Measure") is
		 * UNDEFINED because it does not equal "measure".
		 */
		public static ColumnRole getValue(String id){
			if (_idToValue == null){
				initValues();
			}
			ColumnRole result = _idToValue.get(id);
			if (result == null){
				result = ColumnRole.UNDEFINED;
			}
			return result;					
		}
		private static void initValues(){
			_idToValue = new LinkedHashMap<String,ColumnRole>();
			for ( ColumnRole v : ColumnRole.class.getEnumConstants() ){
				_idToValue.put(v.toString(),v);
			}
		}
		static private Map<String,ColumnRole> _idToValue = null;
	}



	/**
	 * Both constructors strip square brackets from the name through TableauUtil, while setName
	 * stores its argument exactly as given.
	 */
	public TableauDataSourceColumn(String name, ColumnType type) {		

		_name =  TableauUtil.removeSquareBrackets(name);
		_columnType = type;

	}


	public TableauDataSourceColumn(String name) {

		_name =  TableauUtil.removeSquareBrackets(name);
		_columnType = ColumnType.Column;
	}


	public ColumnType getColumnType() {

		return _columnType;
	}


	public void setColumnType(ColumnType columnType) {
		_columnType = columnType;
	}


	public String getName() {

		return _name;
	}


	public void setName(String name) {
		_name = name;
	}


	public void setCaption(String caption) {
		_caption = caption;
	}


	public String getCaption() {

		return _caption;
	}


	public void setDefaultFormat(String defaultFormat) {
		_defaultFormat = defaultFormat;
	}

	public String getDefaultFormat() {

		return _defaultFormat;
	}


	public String getRole() {

		return _role;
	}


	public void setRole(String role) {
		_role = role;
	}


	public String getType() {

		return _type;
	}


	public void setType(String type) {
		_type = type;
	}

	public String getDescription() {

		return _description;
	}


	public void setDescription(String description) {
		_description = description;
	}


	public String getDatatype() {

		return _datatype;
	}


	/**
	 * A null datatype leaves the current value unchanged. Any other value is stored in lower case,
	 * so "String" is kept as "string".
	 */
	public void setDatatype(String datatype) {

		if (datatype != null) {
			_datatype = datatype.toLowerCase();
		}
	}

	public void setPhysicalName(String physicalName) {
		_physicalName = physicalName;

	}

	public String getPhysicalName() {

		return _physicalName;
	}

	/**
	 * True only for a physical name that is non-null and non-empty.
	 */
	public boolean isPhysical() {
		return _physicalName != null  && _physicalName.length() > 0;
	}


	/**
	 * Aliases are kept sorted by key, and adding a key that already exists replaces its value.
	 */
	public void addAlias(String key, String value) 
	{
		aliases.put(key, value);
	}
	

	public Map<String, String> getAliases()
	{
		return Collections.unmodifiableMap(aliases);
	}


	public void setHidden(boolean hidden) {
		_hidden = hidden;

	}

	public boolean isHidden() {
		return _hidden;
	}

	public void setIsInWorksheet(boolean isInWorksheet) {
		_isInWorkSheet = isInWorksheet;
	}

	public boolean isInWorksheet() {
		return _isInWorkSheet;
	}


	public void setPosition(short position) {
		_position = position;
	}	
	public short getPosition()
	{
		return _position;
	}

	/**
	 * Appends with no separator, so the parts "SUM(" and "[Sales])" build "SUM([Sales])". Any
	 * call, even with an empty part, marks the column as a calculation.
	 */
	public void appendCalculationFormula(String formula){
		if (_calculationFormula == null || _calculationFormula.length() == 0){
			_calculationFormula = formula;
		}
		else {
			_calculationFormula += formula;
		}
		_isCalculationFlag = true;
	}

	/**
	 * Marks the column as a calculation even when the formula is null, so isCalculation reports
	 * whether a formula setter ran, not what the formula holds.
	 */
	public void setCalculationFormula(String formula) {
		_calculationFormula = formula;
		_isCalculationFlag = true;
	}
	public String getCalculationFormula() {
		return _calculationFormula;
	}


	/**
	 * True only when the role string is exactly "measure" or "dimension".
	 */
	public boolean containsLogicalDetails() {

		ColumnRole role = ColumnRole.getValue(getRole());
		return role != ColumnRole.UNDEFINED;
	}


	public boolean isCalculation() {
		return _isCalculationFlag;
	}


	public void setCalculationClass(String calculationClass) {
		_calculationClass = calculationClass;		
	}
	public String getCalculationClass() {
		return _calculationClass;
	}



	public void setTable(String table) {
		_tableName = table;		
	}


	public String getTable() {

		return _tableName;
	}


	/**
	 * An empty table name still counts as having a table; only null does not.
	 */
	public boolean hasTable() {

		return _tableName == null ? false: true;
	}


	@Override
	public int compareTo(TableauDataSourceColumn other) {

		return getName().compareTo(other.getName());
	}


	/**
	 * Fills fields that are still unset from the MIR feature. It returns true only if the caption
	 * or the description changed; changes to the data type, hidden flag, role, table or type do
	 * not affect the result, and the physical name is always overwritten. The caption takes the
	 * feature name only when that name differs from the physical name.
	 */
	public boolean tryInitFromFeature(MIRFeature feature, MIRDataTypeConverter converter) throws MIRException {

		boolean isChanged = false;
		if (feature.getName().isEmpty() == false && feature.getName().equals(feature.getPhysicalName()) == false && (getCaption() == null || getCaption().length() == 0)) {
			setCaption(feature.getName());
			isChanged = true;
		}
		setPhysicalName(MIRBridgeLib.getPhysicalName(feature));
		if (feature.getDescription().length() > 0 && (getDescription() == null || getDescription().length() == 0)){				
			setDescription(feature.getDescription());
			isChanged = true;
		}

		// Without a converter or an export type, the data type falls back to "String". It is
		// stored lowercased as "string", which is the value the role check below compares against.
		if (getDatatype() == null || getDatatype().isEmpty()) {
			ExportDataTypeInfo dataType;
			if (converter!= null && (dataType = converter.getExportType(feature.getType())) != null) {
				setDatatype(dataType.getStoreDatatype());
			}
			else {
				setDatatype("String");
			}
		}
		// element type 14: attribute; key attributes are hidden
		if (feature.getElementType() == 14 && ((MIRAttribute)feature).getKeyCount() > 0) {
			setHidden(true);
		}

		// Role stays UNDEFINED when a role was already set, so an empty type then becomes ordinal.
		ColumnRole role = ColumnRole.UNDEFINED;
		if (getRole() == null || getRole().isEmpty()) {
			MIRClassifier classifier = feature.getClassifier();			
			// dimensional role 1: fact table; its non-string columns become measures
			if (classifier instanceof MIRClass &&  ((MIRClass) classifier).getDimensionalRole() == 1 && !getDatatype().toLowerCase().equals("string")) {
				role = ColumnRole.Measure;				
			} else {
				role = ColumnRole.Dimension;	
			}

			// The table name is set only when the role is derived here.
			setTable(TableauUtil.getName(feature.getClassifier()));
			setRole(role.toString());
		}
		if (getType() == null || getType().isEmpty()) {
			
			if (role == ColumnRole.Measure){
				setType(QUANTITATIVE);
			}
			else {
				setType(ORDINAL);
			}
		}

		return isChanged;

	}	


	/**
	 * Copies each text field from c only where this column's value is null or empty, so existing
	 * values win. Logical type, column type, hidden, worksheet, position and aliases are left as
	 * they are. A null c changes nothing.
	 */
	public void merge(TableauDataSourceColumn c) {
		if (c == null) {
			return;
		}

		if ((isEmpty(_physicalName) || _physicalName.isEmpty()) && !isEmpty(c._physicalName)){
			_physicalName = c._physicalName;
		}	
		if (isEmpty(_caption) && !isEmpty(c._caption)) {
			_caption = c._caption;
		}

		if (isEmpty(_datatype) && !isEmpty(c._datatype)) {
			_datatype = c._datatype;
		}
		if (isEmpty(_defaultFormat) && !isEmpty(c._defaultFormat)) {
			_defaultFormat = c._defaultFormat;
		}
		if (isEmpty(_role) && !isEmpty(c._role)) {
			_role = c._role;
		}
		if (isEmpty(_description) && !isEmpty(c._description)) {
			_description = c._description;
		}		
		// Goes through the setter so that this column also becomes a calculation.
		if (isEmpty(_calculationFormula) && !isEmpty(c._calculationFormula)) {
			setCalculationFormula(c._calculationFormula);
		}
		if (isEmpty(_tableName) && !isEmpty(c._tableName)) {
			_tableName = c._tableName;
		}
		if (isEmpty(_calculationClass) && !isEmpty(c._calculationClass)) {
			_calculationClass = c._calculationClass;
		}
	}

	private boolean isEmpty(String  s) {
		return s == null || s.isEmpty();
	}

	private String 			_name;
	private ColumnType      _columnType;
	private String      	_physicalName;      // physicalname of the column at the source.  
	private String 			_caption;           // display name of the column
	private String 			_datatype;
	private String 			_defaultFormat;
	private String 			_role;
	private String 			_type;
	private String 			_description;
	private boolean			_hidden;
	private boolean			_isInWorkSheet;
	private short           _position;
	
	private String 			_calculationClass;
	private String			_calculationFormula;
	private boolean         _isCalculationFlag;

	private String  		_tableName;
	
	private final Map<String,String> aliases = new TreeMap<String,String>();


}
