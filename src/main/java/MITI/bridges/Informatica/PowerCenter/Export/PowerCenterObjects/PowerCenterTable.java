package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import MITI.bridges.Informatica.PowerCenter.Export.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class represents source table entry
 */
public class PowerCenterTable extends PowerCenterNamedObject {

	private ArrayList<PowerCenterField> fields = new ArrayList<PowerCenterField>();
	private ArrayList<PowerCenterMetadataExtension> metadataExtensions = new ArrayList<PowerCenterMetadataExtension>();

	/**
	 * Transformation type for all derived tables, files etc. is empty string.
	 * 
	 * Derived classes (e.g. PowerCenterTransformation) override this method.
	 */
	public String getTransformationType() {
		return "";
	}

	/**
	 * Returns the field count
	 * 
	 * @return - the field count
	 */
	public int getFieldCount() {
		return fields.size();
	}

	/**
	 * Assigns a new table field
	 * 
	 * @param field  - the new table field
	 */
	public void addField(PowerCenterField field, boolean strict) {
		// The name is made unique against the fields already added, so this must run before the
		// add, or the field would be compared with itself; strict is passed through to the name
		// rules.
		Util.makePowerCenterObjectNameUnique(field, fields, false, strict);
		fields.add(field);
		// The owner is set last, after the field is in the list, so getOwner on a field always
		// names the table whose list holds it.
		field.setOwner(this);
	}

	/**
	 * Returns a specified table field i.e. by index
	 * 
	 * @param i - the index
	 * @return - the field
	 */
	public PowerCenterField getField(int i) {
		return fields.get(i);
	}
	
	public int getMetadataExtensionsCount() {
		return metadataExtensions.size();
	}

	public void addMetadataExtension(PowerCenterMetadataExtension metadataExtension) {
		// Extension names are always made unique in strict mode, whatever mode the fields use.
		Util.makePowerCenterObjectNameUnique(metadataExtension, metadataExtensions, false, true);
		metadataExtensions.add(metadataExtension);
		metadataExtension.setOwner(this);
	}

	public PowerCenterMetadataExtension getMetadataExtension(int i) {
		return metadataExtensions.get(i);
	}		

	/**
	 * Returns a specified table field by its name
	 * 
	 * @param name - the field name
	 * @return - the field with corresponding name or null, if not found
	 */
	public PowerCenterField findField(String name, boolean strict) {
		// The lookup name is normalised with the same strict flag used in addField, so a raw name
		// still matches its stored, altered form; a mismatched flag can miss the field.
		name = Util.makePowerCenterNameValid(name, strict);

		for (int i = 0; i < fields.size(); i++)
		{
			PowerCenterField field = fields.get(i);
			// Only the first match is returned, and addField keeps names unique.
			if (field.getName().equals(name))
				return field;
		}
		return null;
	}	
	
	/**
	 * Always true, so the table element is written with content even when it has no fields or
	 * extensions.
	 */
	protected boolean hasObjectContent() {
		return true;
	}
	
	protected void printObjectContent() throws IOException {
		
		// Fields (and subclass content) are printed before metadata extensions; subclasses
		// override printTableContent, not this method.
		printTableContent();
		
		for (int i = 0; i < metadataExtensions.size(); i++)
			metadataExtensions.get(i).printObject(writer);
	}
	
	protected void printTableContent() throws IOException {
		
		/* Print fields ordered by field number, then by name */
		PowerCenterField fieldArray[] = fields.toArray(new PowerCenterField[fields.size()]);
		Arrays.sort(fieldArray, (f1, f2) -> {
			// Only f1 is type-checked, then f2 is cast too, so a list mixing table fields with
			// other field kinds can throw ClassCastException. Equal numbers fall through to name
			// order, e.g. two fields numbered 0 print as "A" then "B".
			if ((f1 instanceof PowerCenterTableField) && ((PowerCenterTableField)f1).getFieldNumber() != ((PowerCenterTableField)f2).getFieldNumber())
				return ((PowerCenterTableField)f1).getFieldNumber() - ((PowerCenterTableField)f2).getFieldNumber();
			return f1.getName().compareTo(f2.getName());
		});
		
		for (PowerCenterField f : fieldArray) 
			f.printObject(writer);		
	}
	
	@Override
	public int compare(PowerCenterNamedObject o1, PowerCenterNamedObject o2) {
		return super.compare(o1, o2);
	}
}
