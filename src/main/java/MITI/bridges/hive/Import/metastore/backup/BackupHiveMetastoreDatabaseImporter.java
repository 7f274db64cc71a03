/*
 * Builds a DatabaseImporter that gets its environment from a saved BackupHiveMetastoreOptions
 * instead of from a live server. The constructor copies the recorded product name, version string
 * and major and minor versions into a BackupHiveMetastoreEnvironmentImporter. Every load hook is
 * empty, so a Connection passed in is never read. The importer's metadata stores can be filled by
 * HiveMetastoreMetadataProxy.load, which accepts any DatabaseImporter.
 */
package MITI.bridges.hive.Import.metastore.backup;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Random;

public class BackupHiveMetastoreDatabaseImporter extends DatabaseImporter {

	public BackupHiveMetastoreDatabaseImporter(HiveImportOptions options, BackupHiveMetastoreOptions backupOptions) throws MIRException {
		super(options);
		// dbEnv is inherited state, replaced here by the backup environment built from
		// backupOptions.
		dbEnv = createDatabaseEnvironment(backupOptions);
	}


	private BackupHiveMetastoreEnvironmentImporter createDatabaseEnvironment(
			BackupHiveMetastoreOptions backupOptions) throws MIRException {
		BackupHiveMetastoreEnvironmentImporter dbEnv=null;
		try {
			// Versions and product name are copied from the backup, so the environment reports
			// what the importer that made the backup reported.
			dbEnv = new  BackupHiveMetastoreEnvironmentImporter(this.options, isRequireDatabaseConnection);
			dbEnv.setStrVersion(backupOptions.getStrVersion());
			dbEnv.setProductName(backupOptions.getProductName());
			dbEnv.setDatabaseMajorVersion(backupOptions.getDatabaseMajorVersion());
			dbEnv.setDatabaseMinorVersion(backupOptions.getDatabaseMinorVersion());
		} catch (SQLException | MIRException e) {
		}
		return dbEnv;
	}

	@Override
	protected boolean isCaseSensitive() {
		// Fixed to false: this importer always reports case-insensitive names, whatever product
		// was recorded.
		return false;
	}

	/**
	 * Left empty, like every load hook below: con is unused and the stores keep whatever was put
	 * into them.
	 */
	@Override
	protected void loadSchemas(Connection con) throws MIRException {

	}

	@Override
	protected void loadClassifiers(Connection con, Collection<Schema> schemas)
			throws MIRException {

	}

	@Override
	protected void loadTimeProperties(Connection con) throws MIRException {

	}

	@Override
	protected void loadFeatures(Connection con) throws MIRException {

	}

	@Override
	protected void loadIndexes(Connection con) throws MIRException {

	}

	/**
	 * Returns a random checksum value
	 * @throws MIRException 
	 * @see MITI.bridges.hive.Import.DatabaseImporter#loadChecksumData()
	 */
	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		// Date is the current time and the value is in 0 to Integer.MAX_VALUE - 1; a new Random
		// per call makes two calls almost always differ.
		return new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);
	}
	
	
	/**
	 * Returns null, the backup import provides no data query template
	 *    
	 * @return always null
	 */
	public String getDataQueryTemplate() {
		return null;
	}

	/**
	 * Returns null, the backup import builds no random data query
	 *    
	 * @return always null
	 * @throws MIRException 
	 */
	public String buildQueryRandom(Connection con, String sch, String tbl, long checkSum)
			throws MIRException {
		return null;
	}

}
