package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import MITI.bridges.Informatica.PowerCenter.Export.Util;

import java.io.IOException;

/**
 * Class represents source table field. Derived from the PowerCenterField class
 */
public class PowerCenterTableField extends PowerCenterField {

	/**
	 * Zero by default; printTableContent sorts by this number first, so fields left at 0 are
	 * ordered by name alone.
	 */
	private int fieldNumber = 0;	
	/**
	 * The defaults are written as is unless a setter replaces them.
	 */
	private String keyType = "NOT A KEY";
	private String nullable = "NULL";
	private String referencedTable = "";
	private String referencedField = "";

	/**
	 * Assigns a new field number
	 * 
	 * @param fieldNumber - the new field number 
	 */
	public void setFieldNumber(int fieldNumber) {
		this.fieldNumber = fieldNumber;
	}

	/**
	 * Returns the field number
	 * 
	 * @return - the field number
	 */
	public int getFieldNumber() {
		return fieldNumber;
	}

	/**
	 * Assigns the key type
	 * 
	 * @param keyType - the key type
	 */
	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	/**
	 * Returns the key type
	 * 
	 * @return - the table source key type
	 */	
	public String getKeyType() {
		return keyType;
	}

	/**
	 * Assigns the nullable field
	 * 
	 * @param nullable - the new nullable field value 
	 */
	public void setNullable(String nullable) {
		this.nullable = nullable;
	}	
	
	/**
	 * Returns the value of nullable field
	 * 
	 * @return - the nullable field
	 */
	public String getNullable() {
		return nullable;
	}

	/**
	 * Assigns a new referenced table
	 * @param   table  - the new referenced table
	 * @return  none
	 */
	public void setReferencedTable(String table) {
		// The name is normalised in non-strict mode here, while the value passed in is kept only
		// in normalised form.
		referencedTable = Util.makePowerCenterNameValid(table, false);
	}

	/**
	 * Returns the referenced table
	 * 
	 * @return - the referenced table
	 */	
	public String getReferencedTable() {
		return referencedTable;
	}

	/**
	 * Assigns a new referenced field
	 * @param   field  - the new referenced field
	 * @return  none
	 */
	public void setReferencedField(String field) {
		// Same non-strict normalisation as the referenced table, so both references follow the
		// same name rules.
		referencedField = Util.makePowerCenterNameValid(field, false);
	}
	
	
	/**
	 * Returns the referenced field
	 * 
	 * @return - the referenced field
	 */	
	public String getReferencedField() {
		return referencedField;
	}
	
	public String getObjectType() {
		return "SOURCEFIELD";
	}

	@Override
	protected void printObjectAttributes() throws IOException {

		// The base field attributes are written first, so FIELDNUMBER and the rest follow them in
		// the element.
		super.printObjectAttributes();		
		
		// The two-argument form is used for the number, while the references below pass true, so
		// empty references are treated differently from KEYTYPE and NULLABLE.
		printXmlAttribute("FIELDNUMBER", String.valueOf(fieldNumber));		
		printXmlAttribute("KEYTYPE", keyType, false);
		printXmlAttribute("NULLABLE", nullable, false);
		printXmlAttribute("REFERENCEDTABLE", referencedTable, true);
		printXmlAttribute("REFERENCEDFIELD", referencedField, true);
	}
}
