package MITI.bridges.jdbc4.Import.backup;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Random;

/**
 * Database metadata importer which supports metadata entities loaded from the restore directory
 * 
 */
public class BackupDatabaseImporter extends DatabaseImporter {
	//data from BackupOptions
	private boolean isCatalogSupported;
	private String datatypeMappingCode;
	private boolean isInheritsLineageOptions;

	/**
	 * The backup options stand in for a live connection: every field the base importer would read
	 * from the database is copied from them here.
	 */
	public BackupDatabaseImporter(ImportOptions options, BackupOptions backupOptions) throws MIRException {
		super(options);
		
		hostName = backupOptions.getHostName();
		domainName = backupOptions.getDomainName();
		vendorName = backupOptions.getVendorName();
		dbDescription = backupOptions.getDbDescription();
		isSchemalessSystem = backupOptions.isSchemalessSystem();
		// For catalog-based systems the stored name is empty; RestoreManager.restoreFromDirectory
		// later sets it to the current catalog.
		setDbName(backupOptions.getDbName());
		setDbType(backupOptions.getDbType());
		isCatalogSupported = backupOptions.isCatalogSupported();
		datatypeMappingCode = backupOptions.getDatatypeMappingCode();
		isInheritsLineageOptions = backupOptions.isInheritsLineageOptions();

		// Built last, after super(options) has set the options field the environment constructor
		// reads. It also reads the static isRequireDatabaseConnection, which RestoreManager sets
		// to false before any restore importer is built.
		this.dbEnv = createDatabaseEnvironment(backupOptions);
	}

	/**
	 * Version data comes from the backup instead of database metadata. If the constructor or a
	 * setter throws, the exception is dropped and the returned environment is null or only partly
	 * set.
	 */
	private DatabaseEnvironmentImporter createDatabaseEnvironment(BackupOptions backupOptions) throws MIRException {
		BackupDatabaseEnvironmentImporter backupDatabaseEnvironmentImporter = null;
		try {
			backupDatabaseEnvironmentImporter = new BackupDatabaseEnvironmentImporter(options, isRequireDatabaseConnection);
			backupDatabaseEnvironmentImporter.setStrVersion(backupOptions.getStrVersion());
			backupDatabaseEnvironmentImporter.setProductName(backupOptions.getProductName());
			backupDatabaseEnvironmentImporter.setDatabaseMajorVersion(backupOptions.getDatabaseMajorVersion());
			backupDatabaseEnvironmentImporter.setDatabaseMinorVersion(backupOptions.getDatabaseMinorVersion());
		}
		catch (SQLException | MIRException exception) {
			// errors while building the environment from the backup are ignored
		}
		return backupDatabaseEnvironmentImporter;
	}

	/**
	 * @see MITI.bridges.jdbc4.Import.database.DatabaseImporter#isInheritsLineageOptions()
	 */
	@Override
	protected boolean isInheritsLineageOptions() {
		return isInheritsLineageOptions;
	}

	/**
	 * Data sampling has no source when restoring, so callers get null instead of a query.
	 */
	@Override
	public String buildQueryRandom(Connection connection, String schema, String tableName, long rowsQuantity) throws MIRException {
		//this DB is backup to file, and isn't support this interface
		return null;
	}

	@Override
	public String getDataQueryTemplate() {
		//this DB is backup to file, and isn't support this interface
		return null;
	}

	@Override
	protected String getDatatypeMappingCode() {
		return datatypeMappingCode;
	}

	/**
	 * The system case is taken from BackupOptions in RestoreManager.preProcessDirectory, not from
	 * here.
	 */
	@Override
	protected int getCaseSensitive() {
		//this DB is backup to file, and isn't support this interface
		return 0;
	}

	/**
	 * All load steps do nothing because MetadataProxy.load fills the importer's stores from the
	 * backup files.
	 */
	@Override
	protected void loadProperties(Connection connection) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadCatalogs(Connection connection) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadSchemas(Connection connection) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {
		//this DB is backup to file, and isn't support this interface
	}

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		// Not derived from the restored metadata: every call draws a new value in
		// 0..Integer.MAX_VALUE-1 and stamps the current time.
		int checksum = new Random().nextInt(Integer.MAX_VALUE);
		return new SchemaChecksumData(new MIRDate(new Date()), checksum, false);
	}

	@Override
	public boolean isCatalogSupported() {
		return isCatalogSupported;
	}
}
