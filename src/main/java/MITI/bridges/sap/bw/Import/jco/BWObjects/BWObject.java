/*
 * Base model for the imported BW metadata objects: it pairs a BWObjectId built from a name and
 * type string with owner, description and timestamp text plus five lists of dependency links. Both
 * constructors set the same defaults, empty strings for text and empty lists for links, and differ
 * only in that the one-argument form uses the UNDEFINED type. Name, type, technical name and
 * native id are all read from the object id, while the three timestamp fields feed
 * getCalculatedLastModification.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.sdk.MIRDate;

import java.util.ArrayList;
import java.util.List;

public class BWObject implements IBWObject {
	/**
	 * Optional link to another BWObject; null until setMaster is called.
	 */
	private BWObject master;
	private BWObjectId objectId;
	private boolean complete;
	private boolean error;

	private String owner;
	private String creationDate;
	private String lastSystemModification;
	private String lastModification;
	private String longDescription;
	private String shortDescription;

	// Dependency links
	private List<BWObjectDependency> linkDependents;
	private List<BWObjectDependency> linkDisplayedIn;
	private List<BWObjectDependency> linkReceiveDataFrom;
	private List<BWObjectDependency> linkSendDataTo;
	private List<BWObjectDependency> linkUsed;

    public BWObject getMaster() { return master; }
    public void setMaster(BWObject value) { master = value; }

	public BWObject(String name, BWObjectType2 type) {
		objectId = null;
		complete = false;
		error = false;

		owner = "";
		creationDate = "";
		lastSystemModification = "";
		lastModification = "";
		longDescription = "";
		shortDescription = "";
		
		// Created after the defaults, so objectId is non-null once construction finishes.
		objectId = new BWObjectId(name, type.getStrValue());
		
		// Dependency links
		linkDependents = new ArrayList<BWObjectDependency>();
		linkDisplayedIn = new ArrayList<BWObjectDependency>();
		linkReceiveDataFrom = new ArrayList<BWObjectDependency>();
		linkSendDataTo = new ArrayList<BWObjectDependency>();
		linkUsed = new ArrayList<BWObjectDependency>();
	}

	public BWObject(String name) {
		objectId = null;
		complete = false;
		error = false;

		owner = "";
		creationDate = "";
		lastSystemModification = "";
		lastModification = "";
		longDescription = "";
		shortDescription = "";
		
		// Without a type the id carries UNDEFINED's string value, so isInfoProvider returns false
		// for such objects.
		objectId = new BWObjectId(name, BWObjectType2.UNDEFINED.getStrValue());

		// Dependency links
		linkDependents = new ArrayList<BWObjectDependency>();
		linkDisplayedIn = new ArrayList<BWObjectDependency>();
		linkReceiveDataFrom = new ArrayList<BWObjectDependency>();
		linkSendDataTo = new ArrayList<BWObjectDependency>();
		linkUsed = new ArrayList<BWObjectDependency>();
	}

	public BWObjectId getObjectId() {
		return objectId;
	}
	
	@Override
	public String toString() {
		return objectId.toString();
	}
	
	public String getName() {
		return objectId.getName();
	}

	@Override
	public String getType() {
		return objectId.getType();
	}
		
	public boolean isInfoProvider() {
		String type = getType();
		// Compares type strings, so true only for the InfoCube, MultiProvider, DataStoreObject,
		// InfoSet and InfoObject type values.
		return type.equals(BWObjectType2.INFOCUBE.getStrValue()) || type.equals(BWObjectType2.MULTIPROVIDER.getStrValue()) || type.equals(BWObjectType2.DATASTOREOBJECT.getStrValue()) || type.equals(BWObjectType2.INFOSET.getStrValue()) || type.equals(BWObjectType2.INFOOBJECT.getStrValue());
	}

	/**
	 * Each link getter returns the list itself, so callers add links in place; the matching setter
	 * replaces the list reference.
	 */
	public List<BWObjectDependency> getDependents() {
		return linkDependents;
	}

	public void setDependents(List<BWObjectDependency> dependency) {
		this.linkDependents = dependency;
	}

	public List<BWObjectDependency> getDisplayedIn() {
		return linkDisplayedIn;
	}

	public void setDisplayedIn(List<BWObjectDependency> dependency) {
		this.linkDisplayedIn = dependency;
	}

	public List<BWObjectDependency> getReceiveDataFrom() {
		return linkReceiveDataFrom;
	}

	public void setReceiveDataFrom(List<BWObjectDependency> dependency) {
		this.linkReceiveDataFrom = dependency;
	}

	public List<BWObjectDependency> getSendDataTo() {
		return linkSendDataTo;
	}

	public void setSendDataTo(List<BWObjectDependency> dependency) {
		this.linkSendDataTo = dependency;
	}

	public List<BWObjectDependency> getUsed() {
		return linkUsed;
	}

	public void setUsed(List<BWObjectDependency> dependency) {
		this.linkUsed = dependency;
	}

	public void setOwner(String owner) { this.owner = owner; }
	public String getOwner() { return this.owner; }

	public void setLastSystemModification(String lastSystemModification) { this.lastSystemModification = lastSystemModification; }
	public String getLastSystemModification() { return this.lastSystemModification; }

	public void setLastModification(String lastModification) { this.lastModification = lastModification; }
	public String getLastModification() { return this.lastModification; }

	public void setCreationDate(String creationDate) { this.creationDate = creationDate; }
	public String getCreationDate() { return this.creationDate; }

	/**
	 * Stores the MIRDate.NONE string, the same fallback getCalculatedLastModification uses when no
	 * timestamp is usable.
	 */
	public void setEmpyLastModification() { this.lastModification = getEmpyLastModification(); }
	private String getEmpyLastModification() {
		return MIRDate.NONE.toString();
	}

	public String getCalculatedLastModification() {
		// Takes the first of lastModification, lastSystemModification and creationDate that is
		// neither empty nor "0"; e.g. lastModification "0", lastSystemModification "" and a
		// non-empty creationDate yield creationDate. The fields must not be null, since each is
		// checked with length().
		String lastModif = getEmpyLastModification();

		if(getLastModification().length() != 0 && !getLastModification().equals("0"))
			lastModif = getLastModification();

		else if(getLastSystemModification().length() != 0 && !getLastSystemModification().equals("0"))
			lastModif = getLastSystemModification();

		else if(getCreationDate().length() != 0 && !getCreationDate().equals("0"))
			lastModif = getCreationDate();

		return lastModif;
	}
	
	public boolean isCalculatedLastModificationEmpty() {
		String lastModif = getCalculatedLastModification();
		// The real timestamps are skipped when empty or "0", so this is true only if the
		// MIRDate.NONE fallback string itself is empty or "0".
		return lastModif.length() == 0 || lastModif.equals("0");
	}

	public void setLongDescription(String longDescription) { this.longDescription = longDescription; }
	public String getLongDescription() { return this.longDescription; }

	public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
	public String getShortDescription() { return this.shortDescription; }
	
	public void setComplete(boolean complete) { this.complete = complete; }
	public boolean isComplete() { return complete; }
	
	public void setError(boolean error) { this.error = error; }
	public boolean hasError() { return error; }

	public String getDescription() {
		String longDesc = getLongDescription();
		// Falls back to the short description when the long one is null, empty or whitespace only;
		// the short one is returned as is, even if empty.
		if(longDesc == null || longDesc.trim().length() == 0) {
			return getShortDescription();
		}
		return longDesc;
	}

	public String getTechnicalName() {
		return objectId.getName();
	}
	
	public String getNativeId() {
		// Joins type string and technical name with an underscore: name "X" with type string "T"
		// gives "T_X".
		return String.format("%s_%s", this.getType(), this.getTechnicalName());
	}
	
	@Override
	public int hashCode() {
		// Both delegate to Object, so equality and hash are identity-based and ignore the object
		// id.
		return super.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
