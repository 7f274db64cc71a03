/*
 * Supplies the BigQuery variant of the inherited restore flow. Two nested entry points hand the
 * bridge options to the shared single-model or multi-model run. createOptions turns the
 * miscellaneous bridge parameter into GoogleBQImportOptions.
 */
package MITI.bridges.jdbc4.Import.database.bigquery.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.backup.RestoreManager;
import MITI.bridges.jdbc4.Import.database.bigquery.GoogleBQImportOptions;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.messages.MIRGoogleBigQuery.MBI_GOOG_BQ;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

public class BigQueryRestoreManager extends RestoreManager {

	public static class BigQueryRestoreManagerSingleModel
			extends BigQueryRestoreManager
			implements ModelImport {
				
		@Override
		public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException {
			return runSingleModelImport(bridgeOptions);
		}
	}
	
	public static class BigQueryRestoreManagerMultiModel 
		extends BigQueryRestoreManager 
		implements MultiModelImport {
		@Override
		public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager m) throws MIRException {
			return runMultiModelImport(bridgeOptions, m);
		}
	}
	
	@Override
	protected ImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException {
		String options = bridgeOptions.getValue(MBI_GOOG_BQ.BP_MISCELLANEOUS, false);
		
		// Name, host, key file and project ID are all blank here; the miscellaneous text, such as
		// -datasets.location, is the only input applied to these options.
		JdbcImportOptions result = new GoogleBQImportOptions("","","","");
		result.setMiscellaneous(options);
		
		return result;
	}

}
