package MITI.bridges.Denodo.Import.Objects;

import MITI.bridges.Denodo.Import.DenodoConstants;
import MITI.bridges.jdbc4.Import.database.JdbcCommonSerializable;
import MITI.sdk.MIRObject;

/**
 * Denodo object.
 */
public class DObject extends JdbcCommonSerializable {
	/**
	 * Holds the name and description given at construction; the MIR object link is attached later
	 * and stays null until setMIRObject is called.
	 */
	private static final long serialVersionUID = -4096081931050453567L;
	private String name;
	private String description;
	private MIRObject mirObject;

	/**
	 * Constructor.
	 * 
	 * @param name object name
	 * @param description object description
	 */
	public DObject(String name, String description) {
		this.name = name;
		this.description = description;
		this.mirObject = null;//not assigned initially
	}
	
	/**
	 * Each subclass overrides this with its own code, so callers can tell element kinds apart
	 * without instanceof.
	 */
	public short getElementType() {
		return DenodoConstants.DOBJECT;
	}
	
	/**
	 * @return current object's name
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * @return current object's description
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Set the associated MIRObject to the this object
	 * @param mirObject the associated MIRObject to set
	 */
	public void setMIRObject(MIRObject mirObject) {
		this.mirObject = mirObject;
	}
	
	/**
	 * Retrieve the associated MIRObject
	 * @return the MIRObject associated
	 */
	public MIRObject getMIRObject() {
		return this.mirObject;
	}
}
