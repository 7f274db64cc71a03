/*
 * Restores a Snowflake import from a backup instead of connecting to a database. createOptions
 * builds a SnowflakeImportOptions whose driver, URL, warehouse and database are all empty strings,
 * and it sets only the miscellaneous switches. The nested classes select single-model or
 * multi-model runs through the methods inherited from RestoreManager, in the same way as the
 * import bridge.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.backup.RestoreManager;
import MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportOptions;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

public class SnowflakeRestoreManager extends RestoreManager {

    public static class SnowflakeRestoreManagerMultiModel extends SnowflakeRestoreManager implements MultiModelImport {

        @Override
        public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
            return runMultiModelImport(options, mixManager);
        }
    }

    public static class SnowflakeRestoreManagerSingleModel extends SnowflakeRestoreManager implements ModelImport {

        @Override
        public MIRStoreModel run(BridgeOptions options) throws MIRException {
            return runSingleModelImport(options);
        }
    }

    @Override
    protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
        String optMisc = options.getValue(MBI_SNWFLK.BP_MISCELLANEOUS, false);

        // No connection parameters are read here; the constructor still passes the database
        // argument to setCatalogs, so the catalog list is given the same empty string.
        SnowflakeImportOptions snowFlakeoptions = new SnowflakeImportOptions("", "", "", "");
        snowFlakeoptions.setMiscellaneous(optMisc);
        return snowFlakeoptions;
    }
}
