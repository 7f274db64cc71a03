/*
 * Serializable snapshot of an importer's product name, version string and major and minor
 * versions, together with the import options and schema names. HiveMetastoreMetadataProxy writes
 * and reads it, and BackupHiveMetastoreDatabaseImporter uses it to rebuild its environment. Every
 * field is set once in the constructor and is only read after that.
 */
package MITI.bridges.hive.Import.metastore.backup;

import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.jdbc4.Import.database.JdbcCommonSerializable;

import java.util.LinkedHashSet;
import java.util.Set;

public class BackupHiveMetastoreOptions extends JdbcCommonSerializable {
	
	/**
	 * Fixed so that backups written earlier stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 9038315905964270212L;

	private String strVersion;
	private String productName;
	private int databaseMajorVersion;
	private int databaseMinorVersion;
	private HiveImportOptions options;		
	private LinkedHashSet<String> listOfSchemaNames;
	

	public BackupHiveMetastoreOptions(DatabaseImporter importer, HiveImportOptions options, Set<String> listOfSchemaNames) {
		this.strVersion = importer.getStrVersion();
		this.productName = importer.getProductName();
		this.databaseMajorVersion = importer.getMajorVersion();
		this.databaseMinorVersion = importer.getMinorVersion();
		// Copying into a LinkedHashSet keeps the caller's iteration order and detaches it from
		// later changes to the passed set.
		this.listOfSchemaNames=new LinkedHashSet<String>(listOfSchemaNames);
		this.options = options;
	}

	public HiveImportOptions getImportOptions() {
		return this.options;
	}

	public String getStrVersion() {
		return strVersion;
	}

	public String getProductName() {
		return productName;
	}

	public int getDatabaseMajorVersion() {
		return databaseMajorVersion;
	}

	public int getDatabaseMinorVersion() {
		return databaseMinorVersion;
	}

	public LinkedHashSet<String> getListOfSchemaNames() {
		return listOfSchemaNames;
	}

}
