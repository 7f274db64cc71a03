// Stand-in for the host's data store version: a data store name (as "ORACLE", "MS DOT NET", "TALEND") with its
// major, minor and release version numbers, as the model keeps them in a system package's system type and versions.
package MITI.bridges.datatypelib;

import MITI.sdk.MIRSystemPackage;

public class MIRDataStoreVersion {
	private final String dataStoreType;
	private final int majorVersion, minorVersion, releaseVersion;
	protected String displayName;

	public MIRDataStoreVersion(String dataStoreType, int majorVersion, int minorVersion, int releaseVersion) {
		this.dataStoreType = dataStoreType == null ? "" : dataStoreType;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.releaseVersion = releaseVersion;
		displayName = this.dataStoreType;
	}

	/** The data store that a model or connection names. */
	public MIRDataStoreVersion(MIRSystemPackage p) {
		this(p.getSystemType(), p.getSystemMajorVersion(), p.getSystemMinorVersion(), p.getSystemReleaseVersion());
	}

	public String getDataStoreType() { return dataStoreType; }
	public int getMajorVersion() { return majorVersion; }
	public int getMinorVersion() { return minorVersion; }
	public int getReleaseVersion() { return releaseVersion; }
	public String getDisplayName() { return displayName; }
	public boolean isValid() { return !dataStoreType.isEmpty(); }
	@Override public String toString() { return dataStoreType + " " + majorVersion + "." + minorVersion + "." + releaseVersion; }
}
