/*
 * Adds creation and modification dates to a Denodo database record. Dates are kept as strings from
 * MIRDate.toString, and each getter builds a new MIRDate from that string. Callers therefore get a
 * fresh object, and changing it does not affect the stored date.
 */
package MITI.bridges.Denodo.Import.Objects;

import MITI.bridges.Denodo.Import.DenodoConstants;
import MITI.sdk.MIRDate;

public class Database extends DObject {
	private static final long serialVersionUID = -8326304435243285436L;
	/**
	 * Stays null until setCreationDate is called.
	 */
	private String creationDate = null;
	private String modificationDate = null;
	
	/**
	 * Constructor.
	 * 
	 * @param name Denodo database name
	 * @param description Denodo database description
	 */
	public Database(String name, String description) {
		super(name, description);
	}
	
	@Override
	public short getElementType() {
		return DenodoConstants.DATABASE;
	}
	
	public void setCreationDate(MIRDate date) {
		// Calls toString on the argument, so passing null throws NullPointerException.
		this.creationDate = date.toString();
	}
	
	public MIRDate getCreationDate() {
		return new MIRDate(this.creationDate);
	}
	
	public void setModificationDate(MIRDate date) {
		this.modificationDate = date.toString();
	}
	
	public MIRDate getModificationDate() {
		return new MIRDate(this.modificationDate);
	}
}
