/*
 * Bridge entry for Azure SQL Data Warehouse. It follows the Azure SQL Database bridge flow but
 * creates an AzureSynapseAnalyticsDatabaseImporter instead. The two nested classes provide the
 * multi-model and single-model run entry points, each delegating to the inherited import runner.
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

public class MicrosoftAzureSqlDataWarehouseImportBridge extends MicrosoftAzureSqlDatabaseImportBridge {

	public static class MicrosoftAzureSqlDataWarehouseImportBridgeMultiModel extends MicrosoftAzureSqlDataWarehouseImportBridge
			implements MultiModelImport {
		public MIRDirectoryStructureModel run(final BridgeOptions options, final MIRMixManager mixManager) throws MIRException {
			return this.runMultiModelImport(options, mixManager);
		}
	}

	public static class MicrosoftAzureSqlDataWarehouseImportBridgeSingleModel extends MicrosoftAzureSqlDataWarehouseImportBridge
			implements ModelImport {
		public MIRStoreModel run(final BridgeOptions options) throws MIRException {
			return this.runSingleModelImport(options);
		}
	}

	// bridge importer instance

	@Override
	public DatabaseImporter getDatabaseImporter(final String catalogName) throws MIRException {

		// The importer is built once per bridge instance, after the "database" driver option is
		// set to the requested catalog. Later calls reuse it through setCatalog, which reconnects
		// only when the name differs from the current option.
		if (this.dbImporter == null) {

			options.addDriverOption("database", catalogName);
			this.dbImporter = new AzureSynapseAnalyticsDatabaseImporter(this.options);

			BLIB.DBG_DEBUG.log("Created Azure Synapse Analytics compatible instance.");
		} else {
			this.dbImporter.setCatalog(catalogName, "database");
		}

		return this.dbImporter;
	}

}
