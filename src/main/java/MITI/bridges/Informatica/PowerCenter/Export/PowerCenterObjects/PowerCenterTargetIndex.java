package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Class represents target table index
 */
public class PowerCenterTargetIndex extends PowerCenterNamedObject {
	/**
	 * Empty by default and written even when empty.
	 */
	private String unique = "";
	private ArrayList<PowerCenterTargetIndexField> targetIndexFields = new ArrayList<PowerCenterTargetIndexField>();
	private PowerCenterTarget owner;

	public String getObjectType() {
		return "TARGETINDEX";
	}
	
	/**
	 * Assigns the owner table
	 * @param owner    - the owner table
	 * @return none
	 */
	public void setOwner(PowerCenterTarget owner) {
		this.owner = owner;
	}

	/**
	 * Returns the index owner target
	 * @return         - the index owner
	 */
	public PowerCenterTarget getOwner() {
		return owner;
	}

	/**
	 * Assigns a unique flag
	 * @param unique   - the unique flag
	 * @return none
	 */
	public void setUnique(String unique) {
		this.unique = unique;
	}

	/**
	 * Returns the unique value
	 * @return         - the index unique value
	 */
	public String getUnique() {
		return unique;
	}

	/**
	 * Returns the index field count
	 * @return the index field count
	 */
	public int getTargetIndexFieldsCount() {
		return targetIndexFields.size();
	}

	/**
	 * Assigns a new index field
	 * @param targetIndexField    - the index field
	 * @return none
	 */
	public void addTargetIndexField(PowerCenterTargetIndexField targetIndexField) {
		// Unlike fields and indexes, index field names are not made unique, so duplicates are
		// kept.
		targetIndexFields.add(targetIndexField);
		targetIndexField.setOwner(this);
	}

	/**
	 * Returns a specified index field
	 * @param i        - the index field index
	 * @return         - the index
	 */
	public PowerCenterTargetIndexField getTargetIndexField(int i) {
		return targetIndexFields.get(i);
	}
	
	protected void printObjectAttributes() throws IOException {

		super.printObjectAttributes();
		// Written after the base named-object attributes.
		printXmlAttribute("UNIQUE", unique, false);
	}
	
	/**
	 * Always true, so the index is written with content even with no index fields.
	 */
	protected boolean hasObjectContent() {
		return true;
	}
	
	protected void printObjectContent() throws IOException {
		
		// Base content comes before the index fields, which keep their add order.
		super.printObjectContent();
		for (int i = 0; i < targetIndexFields.size(); i++)
			targetIndexFields.get(i).printObject(writer);
	}	
}
