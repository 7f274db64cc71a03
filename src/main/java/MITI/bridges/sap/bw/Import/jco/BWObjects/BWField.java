/*
 * Describes one field by name, info object, position and type details, with length, decimal places
 * and conversion routine kept as strings. Fields order by position only, so sorting a list of them
 * yields ascending position.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

public class BWField implements Comparable<BWField> {

	private String name;
	private String infoObject;
	private int position;
	private String datatype;
	private String length;
	private String decimalPlaces;
	private String conversionRoutine;
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setInfoObject(final String infoObject) {
		this.infoObject = infoObject;
	}
	
	public String getInfoObject() {
		return infoObject;
	}
	
	public void setPosition(final int position) {
		this.position = position;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setDatatype(final String datatype) {
		this.datatype = datatype;
	}
	
	public String getDatatype() {
		return datatype;
	}
	
	public void setLength(final String length) {
		this.length = length;
	}
	
	public String getLength() {
		return length;
	}
	
	public void setDecimalPlaces(final String decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}
	
	public String getDecimalPlaces() {
		return decimalPlaces;
	}
	
	public void setConversionRoutine(final String conversionRoutine) {
		this.conversionRoutine = conversionRoutine;
	}
	
	public String getConversionRoutine() {
		return conversionRoutine;
	}

	/**
	 * Compares positions alone and ignores every other field, so two fields at the same position
	 * compare as 0; position 3 against 5 gives -1. A null argument ranks lower, returning 1.
	 */
	@Override
	public int compareTo(BWField field) {
		if (field == null) {
			return 1;
		}
		else if ( this.getPosition() < field.getPosition()) {
			return -1;
		}
		else if ( this.getPosition() == field.getPosition()) {
			return 0;
		}
		else {
			return 1;
		}
	}
}
