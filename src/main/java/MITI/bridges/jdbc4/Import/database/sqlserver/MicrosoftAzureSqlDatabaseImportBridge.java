/*
 * Bridge entry for Azure SQL Database that plugs an AzureDatabaseImporter into the SQL Server
 * import flow. The nested multi-model and single-model classes are the run entry points, and each
 * delegates to the inherited import runner.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * bridge class
 */

public class MicrosoftAzureSqlDatabaseImportBridge extends SqlServerImportBridge {

	public static class MicrosoftAzureSqlDatabaseImportBridgeMultiModel extends MicrosoftAzureSqlDatabaseImportBridge
			implements MultiModelImport {
		public MIRDirectoryStructureModel run(final BridgeOptions options, final MIRMixManager mixManager) throws MIRException {
			return this.runMultiModelImport(options, mixManager);
		}
	}

	public static class MicrosoftAzureSqlDatabaseImportBridgeSingleModel extends MicrosoftAzureSqlDatabaseImportBridge
			implements ModelImport {
		public MIRStoreModel run(final BridgeOptions options) throws MIRException {
			return this.runSingleModelImport(options);
		}
	}

	// bridge importer instance

	@Override
	public DatabaseImporter getDatabaseImporter(final String catalogName) throws MIRException {

		// Lazily creates one importer, setting the "database" driver option to the catalog first.
		// Later calls pass the new catalog to setCatalog, which closes and reopens the connection
		// only when the name actually changes.
		if (this.dbImporter == null) {

			options.addDriverOption("database", catalogName);
			this.dbImporter = new AzureDatabaseImporter(this.options);

			BLIB.DBG_DEBUG.log("Created Azure compatible instance.");
		} else {
			this.dbImporter.setCatalog(catalogName, "database");
		}

		return this.dbImporter;
	}

}
