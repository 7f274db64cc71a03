/*
 * Captures, in one constructor call, a scanned importer's database identity, version details, the
 * start-import arguments and the import options. It then exposes them read-only through getters.
 * MetadataProxy writes it as the single object of a file in the backup root. On restore it is read
 * back, supplies the import options and the catalog or schema names, and seeds a
 * BackupDatabaseImporter that stands in for the live database.
 */
package MITI.bridges.jdbc4.Import.backup;

import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.JdbcCommonSerializable;
import MITI.bridges.jdbc4.Import.options.ImportOptions;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps importer options
 */
public class BackupOptions extends JdbcCommonSerializable {
	/**
	 * generated serialVersionUID
	 */
	private static final long serialVersionUID = -4720489524248614286L;

	//data from Importer
	private String hostName;
	private String domainName;
	private String dbName;
	private String vendorName;
	private String dbDescription;
	private String dbType;

	private boolean isSchemalessSystem;
	private boolean isCatalogSupported;

	//version data
	private String strVersion;
	private String productName;
	private int databaseMajorVersion;
	private int databaseMinorVersion;

	//StartImport data
	private String datatypeMappingCode;
	private boolean isInheritsLineageOptions;
	private byte systemCase;
	private LinkedHashSet<String> listOfNames;

	//data from ImportOptions
	private ImportOptions options;

	/**
	 * Constructor
	 * @param importer parsing scanning data
	 */
	public BackupOptions(final DatabaseImporter importer, final ImportOptions options
			,final String datatypeMappingCode, final boolean isInheritsLineageOptions
			,final byte systemCase, final Set<String> names) {
		//data from Importer
		hostName = importer.getHostName();
		domainName = importer.getDomainName();
		// When catalogs are supported the name is stored empty. In that case both backup and
		// restore name the metadata sub-directory after the catalog, and restore sets the
		// importer's database name to the current catalog.
		dbName = importer.isCatalogSupported() ? "" : importer.getDbName();
		vendorName = importer.getVendorName();
		dbDescription = importer.getDescription();
		dbType = importer.getDbType();

		isSchemalessSystem = importer.isSchemalessSystem();

		//data from Version
		isCatalogSupported = importer.isCatalogSupported();
		strVersion = importer.getStrVersion();
		productName = importer.getProductName();
		databaseMajorVersion = importer.getMajorVersion();
		databaseMinorVersion = importer.getMinorVersion();

		//data from StartImport
		this.datatypeMappingCode = datatypeMappingCode;
		this.isInheritsLineageOptions = isInheritsLineageOptions;
		// The names are copied into a LinkedHashSet, which keeps their given order and drops
		// duplicates. On restore the set is used as the catalog list in validateCatalogs and as
		// the schema list in importSchemas.
		this.listOfNames = new LinkedHashSet<String>(names);
		this.systemCase = systemCase;

		//data from ImportOptions
		this.options = options;
	}

	public String getHostName() {
		return hostName;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getDbName() {
		return dbName;
	}

	public String getVendorName() {
		return vendorName;
	}

	public String getDbDescription() {
		return dbDescription;
	}

	public String getDbType() {
		return dbType;
	}

	public boolean isSchemalessSystem() {
		return isSchemalessSystem;
	}

	public boolean isCatalogSupported() {
		return isCatalogSupported;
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

	public String getDatatypeMappingCode() {
		return datatypeMappingCode;
	}

	public boolean isInheritsLineageOptions() {
		return isInheritsLineageOptions;
	}

	public byte getSystemCase() {
		return systemCase;
	}

	/**
	 * Returns the stored set itself, so changes made through it are visible in this object.
	 */
	public LinkedHashSet<String> getListOfNames() {
		return listOfNames;
	}

	/**
	 * Restore replaces the bridge's own options with this instance and then sets its restore path.
	 */
	public ImportOptions getImportOptions() {
		return options;
	}
}
