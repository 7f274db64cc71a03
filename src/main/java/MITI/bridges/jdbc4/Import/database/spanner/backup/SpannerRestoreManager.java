/*
 * Restores a Spanner import from a backup by reusing the generic restore flow inherited from
 * RestoreManager, and supplies only the Spanner-specific option parsing. Two nested subclasses
 * expose that same flow, one as a single-model import and one as a multi-model import, and both
 * use the createOptions override below.
 */
package MITI.bridges.jdbc4.Import.database.spanner.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.backup.RestoreManager;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.messages.MIRJdbcSpanner.MBI_JDBCSPANNER;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

public class SpannerRestoreManager extends RestoreManager
{
	@Override
	protected ImportOptions createOptions(BridgeOptions options) throws MIRException
	{
		// No other bridge parameter is read when building restore options, so the miscellaneous
		// setting is the only Spanner value carried into the restore.
		var misc = options.getValue(MBI_JDBCSPANNER.BP_MISCELLANEOUS, false);
		var importOptions = new JdbcImportOptions("", "");
		importOptions.setMiscellaneous(misc);
		return importOptions;
	}

	public static class SpannerRestoreManagerSingleModel extends SpannerRestoreManager implements ModelImport
	{
		@Override
		public MIRStoreModel run(BridgeOptions options) throws MIRException
		{
			// Delegates entirely to the inherited single-model restore, which calls createOptions
			// above.
			return runSingleModelImport(options);
		}
	}

	public static class SpannerRestoreManagerMultiModel extends SpannerRestoreManager implements MultiModelImport
	{
		@Override
		public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mir) throws MIRException
		{
			// Same as the single-model variant, but the inherited multi-model restore also
			// receives the caller's mix manager.
			return runMultiModelImport(options, mir);
		}
	}
}
