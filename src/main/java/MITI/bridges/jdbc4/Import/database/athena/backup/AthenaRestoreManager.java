/*
 * Restore manager for Athena, with two nested variants that adapt it to the multi-model and
 * single-model import interfaces by delegating to the parent's run methods. createOptions builds
 * the ImportOptions the restore uses, carrying only the miscellaneous parameter value.
 */
package MITI.bridges.jdbc4.Import.database.athena.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.backup.RestoreManager;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcAmazonAthena.MBI_JDBCATHENA;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

public class AthenaRestoreManager extends RestoreManager
{
	public static class AthenaRestoreManagerMultiModel extends AthenaRestoreManager implements MultiModelImport
	{
		public MIRDirectoryStructureModel run(BridgeOptions biHelper, MIRMixManager mgr) throws MIRException
		{
			return runMultiModelImport(biHelper, mgr);
		}
	}

	public static class AthenaRestoreManagerSingleModel extends AthenaRestoreManager implements ModelImport
	{
		public MIRStoreModel run(BridgeOptions ezOptions) throws MIRException
		{
			return runSingleModelImport(ezOptions);
		}
	}

	@Override
	protected ImportOptions createOptions(BridgeOptions options) throws MIRException
	{
		// The miscellaneous value is the only bridge option copied; the ImportOptions is built
		// with two empty strings.
		final String miscellaneous = options.getValue(MBI_JDBCATHENA.BP_MISCELLANEOUS, false);
		final ImportOptions importOptions = new ImportOptions("", "");
		importOptions.setMiscellaneous(miscellaneous);
		return importOptions;
	}


}
