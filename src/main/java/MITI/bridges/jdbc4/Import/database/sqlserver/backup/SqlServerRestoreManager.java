/*
 * Imports SQL Server metadata from a database backup by extending the generic restore manager with
 * SQL Server options and model processors. The two nested subclasses only choose the entry point.
 * The multi-model one hands off to the inherited multi-model run helper, and the single-model one
 * hands off to the single-model helper. The outer class's overrides build the options object and
 * the processor used on each of those two paths.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.backup.RestoreManager;
import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.sqlserver.SqlServerImportOptions;
import MITI.bridges.jdbc4.Import.database.sqlserver.SqlServerModelProcessor;
import MITI.bridges.jdbc4.Import.database.sqlserver.SqlServerMultiModelCatalogProcessor;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * Manager of SQL server database backup import
 */
public class SqlServerRestoreManager extends RestoreManager
{
	/**
	 * Represents a database import for a multi model
	 */
	public static class SqlServerRestoreManagerMultiModel extends SqlServerRestoreManager implements MultiModelImport
	{
		// ------------------------------------------------------------------------
        // import implementation
        // ------------------------------------------------------------------------
		
		@Override
		public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mix) throws MIRException
		{
			// Passes the mix manager through unchanged; the result is a directory structure that
			// holds several models rather than a single store model.
			return runMultiModelImport(options, mix);
		}
	}

	/**
	 * Represents a database import for a single model
	 */
	public static class SqlServerRestoreManagerSingleModel extends SqlServerRestoreManager implements ModelImport
	{
		// ------------------------------------------------------------------------
        // import implementation
        // ------------------------------------------------------------------------
		
		@Override
		public MIRStoreModel run(BridgeOptions options) throws MIRException
		{
			// The single-model variant takes no mix manager and returns one store model.
			return runSingleModelImport(options);
		}
	}

	/**
     * {@inheritDoc}
     * @throws MIRException
     */
    @Override
    protected ImportOptions createOptions(BridgeOptions options) throws MIRException
    {
		// Only the Miscellaneous parameter is copied from the bridge options into the import
		// options; no connection parameter is read here.
		String miscellaneous = options.getValue(MBI_JDBCMSQL.BP_MISCELLANEOUS, false);
		SqlServerImportOptions res = new SqlServerImportOptions("", "");
		res.setMiscellaneous(miscellaneous);
		
		return res;
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected ModelProcessor getMultiModelProcessor(ImportOptions mixImportOptions, boolean incremental)
    {
        // The incremental flag is not used, so full and incremental multi-model imports get the
        // same catalog processor bound to the given options.
        return new SqlServerMultiModelCatalogProcessor(mixImportOptions);
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected ModelProcessor getSingleModelProcessor(ImportOptions mixImportOptions)
    {
        // The single-model path gets the per-model processor, bound to the same options object
        // that createOptions produced.
        return new SqlServerModelProcessor(mixImportOptions);
    }
}
