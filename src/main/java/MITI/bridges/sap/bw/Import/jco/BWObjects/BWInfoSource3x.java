/*
 * Models a 3.x InfoSource as a BWObject of type INFOSOURCE3X, holding communication-structure
 * metadata and a set of communication fields. Fields are deduplicated by their info object,
 * because the nested field class bases equality and hash on it alone. getBWTypeFromInfoSourceType
 * turns the stored source-type code into an object type.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.HashSet;
import java.util.Set;

public class BWInfoSource3x extends BWObject {
	private String communicationStructure;
	private boolean invisible;
	private String infoSourceType;

	public static class InfoSource3xField extends BWField {
		@Override
		public boolean equals(Object obj) {
			// Two fields are equal when their info objects are equal; a null info object on this
			// side makes equals and hashCode throw.
			if(obj instanceof InfoSource3xField) {
				InfoSource3xField fieldB = (InfoSource3xField) obj;
				return getInfoObject().equals(fieldB.getInfoObject());
			}
			return false;
		}

		@Override
		public int hashCode() {
			return getInfoObject().hashCode();
		}
	}
	
	public BWInfoSource3x(String name) {
		super(name, BWObjectType2.INFOSOURCE3X);
	}

	/**
	 * A HashSet, so adding a second field with the same info object leaves the set unchanged.
	 */
	private Set<InfoSource3xField> communicationFields = new HashSet<InfoSource3xField>();

	public void setCommunicationStructure(String communicationStructure) { this.communicationStructure = communicationStructure; }
	public String getCommunicationStructure() { return this.communicationStructure; }

	public void setInvisible(boolean invisible) { this.invisible = invisible; }
	public boolean isInvisible() { return this.invisible; }

	public void setInfoSourceType(String infoSourceType) { this.infoSourceType = infoSourceType; }
	public String getInfoSourceType() { return this.infoSourceType; }

	public Set<InfoSource3xField> getCommunicationFields() { return communicationFields; }

	public BWObjectType2 getBWTypeFromInfoSourceType() {
		// Null or empty codes return the InfoSource type itself; "O" gives DATASTOREOBJECT and any
		// other non-empty code, such as "X", gives INFOCUBE.
		if((infoSourceType != null) && (infoSourceType.length() != 0)) {
			if(infoSourceType.equals("O"))
				return BWObjectType2.DATASTOREOBJECT;
			else 
				return BWObjectType2.INFOCUBE;
		}
		return BWObjectType2.INFOSOURCE3X;
	}
}
