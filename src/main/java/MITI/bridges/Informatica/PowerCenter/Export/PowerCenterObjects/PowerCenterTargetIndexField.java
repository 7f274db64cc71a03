package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

/**
 * Class represents target index field
 */
public class PowerCenterTargetIndexField extends PowerCenterNamedObject {
	/**
	 * Back-reference to the index; setOwner is called by addTargetIndexField.
	 */
	private PowerCenterTargetIndex owner;

	public String getObjectType() {
		return "TARGETINDEXFIELD";
	}
	
	/**
	 * Assigns the owner index
	 * @param owner    - the owner index
	 * @return none
	 */
	public void setOwner(PowerCenterTargetIndex owner) {
		this.owner = owner;
	}

	/**
	 * Returns the index field owner
	 * @return         - the index field owner
	 */
	public PowerCenterTargetIndex getOwner() {
		return owner;
	}
}
