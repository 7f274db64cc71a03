package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import MITI.bridges.Informatica.PowerCenter.Export.Util;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Class represents target table entry
 */
public class PowerCenterTarget extends PowerCenterSourceTarget {

	/**
	 * Indexes are printed after the fields, in the order they were added.
	 */
	private ArrayList<PowerCenterTargetIndex> targetIndexes = new ArrayList<PowerCenterTargetIndex>();

	/**
	 * Returns "TARGET" as object type
	 */
	public String getObjectType() {
		return "TARGET";
	}

	/**
	 * Returns for all fields at the time writing: "Target Definition".
	 */
	@Override
	public String getTransformationType() { 
		// Overrides the empty type from PowerCenterTable for every target.
		return "Target Definition";
	}
	
	/**
	 * Returns the target index count
	 * @return the target index count
	 */
	public int getTargetIndexesCount() {
		return targetIndexes.size();
	}

	/**
	 * Assigns a new index
	 * @param targetIndex    - the index
	 * @return none
	 */
	public void addTargetIndex(PowerCenterTargetIndex targetIndex) {
		// Index names are made unique in strict mode before the add, the same order as addField.
		Util.makePowerCenterObjectNameUnique(targetIndex, targetIndexes, false, true);
		targetIndexes.add(targetIndex);
		targetIndex.setOwner(this);
	}

	/**
	 * Returns a specified target index
	 * @param i        - the table index
	 * @return         - the index
	 */
	PowerCenterTargetIndex getTargetIndex(int i) {
		return targetIndexes.get(i);
	}
	
	protected void printTableContent() throws IOException {
	
		// Fields come first, then indexes, inside the same table content.
		super.printTableContent();
		for (PowerCenterTargetIndex i : targetIndexes) 
			i.printObject(writer);	
	}	
}
