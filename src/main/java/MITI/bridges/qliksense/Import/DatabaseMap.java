/*
 * Pairs a data store version, whose name and major, minor and hotfix numbers go to the superclass,
 * with a store type byte and two database name strings.
 */
package MITI.bridges.qliksense.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

public class DatabaseMap extends MIRDataStoreVersion {
	public String obiDatabase = "";
	public byte mirStoreType;
	public String mirDatabase = "";

	public DatabaseMap(String obiDatabase,
			int major,
			int minor,
			int hotfix,
			String obiName,
			byte mirStoreType,
			String mirDatabase) {
		super(obiDatabase,
				major,
				minor,
				hotfix);
		this.obiDatabase = obiName;
		this.mirStoreType = mirStoreType;
		this.mirDatabase = mirDatabase;
	}
}
