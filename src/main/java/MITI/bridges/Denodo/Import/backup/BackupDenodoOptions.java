/*
 * Bundles the import options, the set of database names and the server's major and minor version
 * into one serializable record. DenodoMetadataProxy saves and restores this record as a single
 * object.
 */
package MITI.bridges.Denodo.Import.backup;

import MITI.bridges.Denodo.Import.ImportOptions;
import MITI.bridges.jdbc4.Import.database.JdbcCommonSerializable;

import java.util.LinkedHashSet;
import java.util.Set;

public class BackupDenodoOptions extends JdbcCommonSerializable {
	private static final long serialVersionUID = -4772645996066119715L;
	private LinkedHashSet<String> databasesNames;
	private int databaseMajorVersion;
	private int databaseMinorVersion;
	private ImportOptions options;
	
	public BackupDenodoOptions(ImportOptions options, LinkedHashSet<String> databasesNames, int databaseMajorVersion, int databaseMinorVersion) {
		// Keeps the caller's set itself, so later changes to that set are visible here. Because it
		// is a LinkedHashSet, names come back in insertion order.
		this.databasesNames = databasesNames;
		this.databaseMajorVersion = databaseMajorVersion;
		this.databaseMinorVersion = databaseMinorVersion;
		this.options = options;
	}
	
	/**
	 * Exposed as Set, but the returned value is the stored LinkedHashSet itself.
	 */
	public Set<String> getDatabasesNames() {
		return this.databasesNames;
	}

	public ImportOptions getImportOptions() {
		return this.options;
	}

	public int getDatabaseMajorVersion() {
		return this.databaseMajorVersion;
	}
	
	public int getDatabaseMinorVersion() {
		return this.databaseMinorVersion;
	}
}
