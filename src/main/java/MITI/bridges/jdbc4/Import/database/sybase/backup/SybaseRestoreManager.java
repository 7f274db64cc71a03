package MITI.bridges.jdbc4.Import.database.sybase.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.backup.RestoreManager;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.messages.MIRJdbcSybase.MBI_JDBCSYBS;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * Restores from a backup instead of a live connection, so only the miscellaneous options matter
 * here.
 */
public class SybaseRestoreManager extends RestoreManager
{

	// *****
	// * Common implementation
	// ******

	protected ImportOptions createOptions(BridgeOptions options) throws MIRException
	{
		// Resolve parameters
		String miscellaneous = options.getValue(MBI_JDBCSYBS.BP_MISCELLANEOUS, false);

		//set the driver and url to dummy values because they are not used
		String url = "";
		// The driver and URL stay empty because a restore never opens a JDBC connection.
		String driver = "";

		// create options
		JdbcImportOptions importOptions = new JdbcImportOptions(driver, url);

		// Only the miscellaneous options are carried over. Host, user, schema and table filters
		// are not set on a restore.
		importOptions.setMiscellaneous(miscellaneous);
		
		return importOptions;
	}
	
		// *****
		// * Import Bridge implementations
		// ******
	
		/**
		 * Represents a Sybase database importation.
		 */
		public static class SybaseRestoreManagerSingleModel extends SybaseRestoreManager implements ModelImport
		{
	
			/**
			 * Imports data from a Sybase database.
			 * @param options the import options
			 * @return a MIRStoreModel
			 */
			public MIRStoreModel run(BridgeOptions options) throws MIRException
			{
				return runSingleModelImport(options);
			}
		}
	
		/**
		 * Represents a Sybase database importation as a project.
		 */
		public static class SybaseRestoreManagerMultiModel extends SybaseRestoreManager implements MultiModelImport
		{
	
			/**
			 * @param options the import options
			 * @param mgr   dataflow manager
			 * @return a MIRDirectoryStructureModel
			 */
			public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mgr) throws MIRException
			{
				return runMultiModelImport(options, mgr);
			}
		}
}
