package MITI.bridges.hive.Import.metastore.backup;

import MITI.MIRException;
import MITI.bridges.hive.Import.HiveEnvironmentImporter;
import MITI.bridges.jdbc4.Import.options.IJDBConnectionOptions;

import java.sql.SQLException;

/**
 * Environment of a Hive restore: it never connects, and the server's product and version are set
 * from the backup options.
 */
public class BackupHiveMetastoreEnvironmentImporter extends HiveEnvironmentImporter {

	/**
	 * The connection flag is ignored: a backup has no server to connect to.
	 */
	public BackupHiveMetastoreEnvironmentImporter(IJDBConnectionOptions options, boolean isRequireDatabaseConnection)
			throws MIRException, SQLException {
		// Always false, whatever isRequireDatabaseConnection holds: a backup has no server to
		// connect to.
		super(options, false);
	}
}
