package MITI.bridges.jdbc4.Import.backup;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.options.IJDBConnectionOptions;

import java.sql.SQLException;

/**
 * Environment of a restore: it never connects, and the server's product and version are set from
 * the backup options.
 */
public class BackupDatabaseEnvironmentImporter extends DatabaseEnvironmentImporter {

	/**
	 * The connection flag is ignored: a backup has no server to connect to.
	 */
	public BackupDatabaseEnvironmentImporter(IJDBConnectionOptions options, boolean isRequireDatabaseConnection)
			throws MIRException, SQLException {
		// Always false, so the base constructor opens no connection and reads nothing from a
		// server; product, version and case flags keep their defaults until set.
		super(options, false);
	}
}
