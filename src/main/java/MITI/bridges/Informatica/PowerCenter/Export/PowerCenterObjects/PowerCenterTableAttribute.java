package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

/**
 * Class represents additional attribute, belonging to table definition
 */
public class PowerCenterTableAttribute extends PowerCenterObject {
	/**
	 * Empty strings as defaults, so the attributes print even if never set.
	 */
	private String name = "";
	private String value = "";

	/**
	 * Object contructor
	 * @param name  - the name of table attribute
	 * @param value - value of the table attribute
	 */
	public PowerCenterTableAttribute(String name, String value) {
		this.name = name;
		this.value = value;	
	}

	/**
	 * @return the table attribute type
	 */
	public String getObjectType() {
		// XML element name written for this object.
		return "TABLEATTRIBUTE";
	}

	/**
	 * Assigns a new name
	 * 
	 * @param name - the new name
	 */
	public void setName(String name) {
		this.name = name;
	}	

	/**
	 * Returns the table attribute name
	 * 
	 * @return - the table attribute name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Assigns a new value
	 * 
	 * @param value - the new value
	 */
	public void setValue(String value) {
		this.value = value;
	}	

	/**
	 * Returns the table attribute value
	 * 
	 * @return - the table attribute value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Prints the name and value attributes
	 * 
	 * @throws IOException
	 */
	protected void printObjectAttributes() throws IOException {
		// The false flag is assumed to write NAME and VALUE even when empty, unlike attributes
		// passed true elsewhere.
		printXmlAttribute("NAME", name, false);		
		printXmlAttribute("VALUE", value, false);
	}
}
