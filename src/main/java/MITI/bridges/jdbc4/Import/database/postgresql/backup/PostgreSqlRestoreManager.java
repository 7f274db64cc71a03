/*
 * Restores PostgreSQL models from a database backup file by reusing the generic restore flow
 * inherited from RestoreManager and supplying the PostgreSQL-specific parts. The two nested
 * subclasses choose the entry point. One fulfils the multi-model import contract and calls
 * runMultiModelImport; the other fulfils the single-model contract and calls runSingleModelImport.
 * The inherited flow then calls back into createOptions and the two processor factories here, so
 * the options carry only the Miscellaneous value and models are built by the PostgreSQL
 * processors.
 */
package MITI.bridges.jdbc4.Import.database.postgresql.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.backup.RestoreManager;
import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.postgresql.PostgreSQLMultiModelProcessor;
import MITI.bridges.jdbc4.Import.database.postgresql.PostgreSQLSingleModelProcessor;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * Manage the database backup file for PostgreSql database systems
 *
 */
public class PostgreSqlRestoreManager extends RestoreManager {

    /**
     * Multi-model entry: the result is a directory structure model produced by the inherited
     * multi-model path.
     */
    public static class PostgreSqlRestoreManagerMultiModel
        extends PostgreSqlRestoreManager 
        implements MultiModelImport{

        @Override
        public MIRDirectoryStructureModel run(BridgeOptions bo, MIRMixManager mixManager) throws MIRException {
            return this.runMultiModelImport(bo, mixManager);
        }
    }

    /**
     * Single-model entry: the result is one store model produced by the inherited single-model
     * path.
     */
    public static class PostgreSqlRestoreManagerSingleModel
    extends PostgreSqlRestoreManager 
    implements ModelImport{

        @Override
        public MIRStoreModel run(BridgeOptions bo) throws MIRException {
            return this.runSingleModelImport(bo);
        }
    }

    @Override
    protected ImportOptions createOptions(BridgeOptions bo) throws MIRException {
        // Only the Miscellaneous bridge parameter is read here; no other bridge parameter is
        // copied into the options.
        String misc = bo.getValue(MBI_JDBCPOST.BP_MISCELLANEOUS, false);
        JdbcImportOptions options = new JdbcImportOptions("", "");
        // add the misc option for this manager
        options.setMiscellaneous(misc);
        return options;
    }

    /**
     * The processors of the PostgreSQL bridge, so a restored model is built as the imported one.
     */
    @Override
    protected ModelProcessor getMultiModelProcessor(ImportOptions importOptions, boolean isCatalogSupported) {
        // The catalog flag does not affect the choice; the same processor is returned either way.
        return new PostgreSQLMultiModelProcessor(importOptions);
    }

    @Override
    protected ModelProcessor getSingleModelProcessor(ImportOptions importOptions) {
        return new PostgreSQLSingleModelProcessor(importOptions);
    }

       
}
