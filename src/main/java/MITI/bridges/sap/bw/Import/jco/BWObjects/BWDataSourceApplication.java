/*
 * Holds the hier, logsys, applnm and technical name strings plus a BI-application flag, set
 * through plain accessors after construction. Identity, hashing and description come entirely from
 * the base object; only the native id and technical name are derived here.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWDataSourceApplication extends BWObject {
	
	public BWDataSourceApplication(final String name, boolean isBiApplication) {
		super(name, BWObjectType2.DSAPPLICATION);
		_isBiApplication = isBiApplication;
	}
	
	private String _hier;
	
	public void setHier(final String hier) { this._hier = hier; }
	public String getHier() { return _hier; }
	
	private String _logsys;
	
	public void setLogsys(final String logsys) { this._logsys = logsys; }
	public String getLogsys() { return _logsys; }
	
	private String _applnm;
	
	public void setApplnm(final String applnm) { this._applnm = applnm; }
	public String getApplnm() { return _applnm; }
	
	private String _techName;
	
	public void setTechName(final String techName) { this._techName = techName; }
	public String getTechName() { return _techName; }
	
	private boolean _isBiApplication;
	
	public void setIsBiApplication(final boolean isBiApplication) { this._isBiApplication = isBiApplication; }
	public boolean getIsBiApplication() { return this._isBiApplication; }
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	@Override
	public boolean equals(final Object o) {
		return super.equals(o);
	}

	/**
	 * Joins getType() and getName() with an underscore, so type T and name N give "T_N".
	 */
	@Override
	public String getNativeId() {
		return String.format("%s_%s", getType(), getName());
	}

	/**
	 * Falls back to the name when the technical name is empty; setTechName must have been called
	 * with a non-null value first, or this throws.
	 */
	@Override
	public String getTechnicalName() {
		return (_techName.length() > 0) ? _techName : getName();
	}

	@Override
	public String getDescription() {
		return super.getDescription();
	}
}
