package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

/**
 * Identifies a BW object by its name and its type id (the string value of a BWObjectType2); two ids
 * are equal when both match, so an id can be used as a map key.
 */
public class BWObjectId {
	private final String name;
	private final String type;

	public BWObjectId(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public BWObjectId(String name, BWObjectType2 type) {
		// Uses the string value, so an id built from the enum equals one built from the same
		// string.
		this(name, type.getStrValue());
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Builds "type::name", e.g. type CUBE and name SALES give "CUBE::SALES".
	 */
	@Override
	public String toString() {
		return type + "::" + name;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BWObjectId))
			return false;
		BWObjectId other = (BWObjectId) obj;
		// A null name or type equals only another null; subclasses count too, since the check is
		// instanceof.
		return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, so equal ids hash alike.
		return java.util.Objects.hash(name, type);
	}
}
