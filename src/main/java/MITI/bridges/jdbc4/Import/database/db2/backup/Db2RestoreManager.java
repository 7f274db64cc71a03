/*
 * Restores earlier cached DB2 metadata through the shared RestoreManager instead of running a live
 * JDBC import; Db2ImportBridgeInterface picks its nested classes when restore mode is asked for.
 * The multi-model and single-model subclasses only delegate to the inherited run methods.
 */
package MITI.bridges.jdbc4.Import.database.db2.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.backup.RestoreManager;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcDb2.MBI_JDBC4_DB2;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * Import cached DB2 metadata.
 */
public class Db2RestoreManager extends RestoreManager
{
    //************************************************************************************************
    // Multi Model & Single Model Import class
    //************************************************************************************************

    /**
     * Multi model variant of this restore manager.
     */
    public static class Db2RestoreManagerMultiModel extends Db2RestoreManager implements MultiModelImport
    {
    	@Override
    	public MIRDirectoryStructureModel run (BridgeOptions options, MIRMixManager mixManager) throws MIRException
    	{
    		// Delegates to runMultiModelImport with the caller's mix manager.
    		return super.runMultiModelImport(options, mixManager);
    	}
    }
    
   	/**
   	 * Single model variant of this restore manager.
   	 */
   	public static class Db2RestoreManagerSingleModel extends Db2RestoreManager implements ModelImport
   	{
   		@Override
   		public MIRStoreModel run (BridgeOptions options) throws MIRException
   		{
   			// Single-model path: the result comes straight from runSingleModelImport.
   			return super.runSingleModelImport(options);
   		}
   	}

    //************************************************************************************************
    // Specific Implementation
    //************************************************************************************************

	@Override
	protected ImportOptions createOptions(BridgeOptions options) throws MIRException 
	{
    	String miscellaneous = options.getValue(MBI_JDBC4_DB2.BP_MISCELLANEOUS, false);

    	// Driver class and URL are empty strings, so only Miscellaneous is carried over. The live
    	// bridge, by contrast, also reads host, port, user, password, schema and tables.
    	ImportOptions importOptions = new ImportOptions("", "");
		importOptions.setMiscellaneous(miscellaneous);

		return importOptions;
	}
}
