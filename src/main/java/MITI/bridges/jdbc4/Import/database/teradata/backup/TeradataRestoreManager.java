package MITI.bridges.jdbc4.Import.database.teradata.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.backup.RestoreManager;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcTeradata.MBI_JDBCTERA;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * The Teradata restore manager.
 */
public class TeradataRestoreManager extends RestoreManager
{
	/**
	 * The Teradata restore manager adaptor for the multi-model import.
	 */
	public static class TeradataRestoreManagerMultiModel extends TeradataRestoreManager implements MultiModelImport
	{
		@Override
		public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException
		{
			// Delegates to the shared multi-model flow in RestoreManager; this subclass only binds
			// it to the MultiModelImport interface.
			return runMultiModelImport(options, manager);
		}
	}
	
	/**
	 * The Teradata restore manager adaptor for the single model import.
	 */
	public static class TeradataRestoreManagerSingleModel extends TeradataRestoreManager implements ModelImport
	{
		@Override
		public MIRStoreModel run(BridgeOptions options) throws MIRException
		{
			// Delegates to the shared single-model flow in RestoreManager; this subclass only
			// binds it to the ModelImport interface.
			return runSingleModelImport(options);
		}
	}
	
	/**
	 * Creates the restore options from the input bridge options.
	 * @param	options		the bridge options.
	 * @return				the import options.
	 */
	@Override
	protected ImportOptions createOptions(BridgeOptions options) throws MIRException
	{
		String miscellaneous = options.getValue(MBI_JDBCTERA.BP_MISCELLANEOUS_TERADATA, false);
		// Only the miscellaneous option is read here; both constructor arguments are passed as
		// empty strings, so any other restore setting falls back to what ImportOptions gives by
		// default.
		ImportOptions ret = new ImportOptions("", "");
		ret.setMiscellaneous(miscellaneous);
		
		return ret;
	}
}
