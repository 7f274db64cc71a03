/*
 * Builds the connection options for a Snowflake metadata import and supplies the importer that
 * reads through them. createOptions reads the host, which is the only parameter fetched with the
 * required flag set, along with the other bridge parameters. It assembles a JDBC URL from the
 * fixed prefix, the host and a "?db=" database part. It then fills a SnowflakeImportOptions with
 * the driver class, warehouse, database, schemas, credentials, filters and miscellaneous switches.
 * The two nested subclasses choose single-model or multi-model import through the interface they
 * implement, and they share the options and importer logic inherited from the outer class.
 */
package MITI.bridges.jdbc4.Import.database.snowflake;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * Import MIR model(s) from a SnowFlake database
 */
public class SnowflakeImportBridge extends ImportBridge {

    /**
     * Multi-model entry point; run only delegates to the inherited runMultiModelImport, so options
     * and importer creation are the same as for the single-model variant.
     */
    public static class SnowflakeImportBridgeMultiModel extends SnowflakeImportBridge implements MultiModelImport {

        @Override
        public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
            return runMultiModelImport(options, mixManager);
        }
    }

    /**
     * Single-model entry point; run delegates to the inherited runSingleModelImport and returns
     * one store model.
     */
    public static class SnowflakeImportBridgeSingleModel extends SnowflakeImportBridge implements ModelImport {

        @Override
        public MIRStoreModel run(BridgeOptions options) throws MIRException {
            return runSingleModelImport(options);
        }
    }

    /**
     * URL prefix passed to buildJdbcUrl, which combines it with the host and with "?db=" followed
     * by the database name.
     */
    public static final String JDBC_SNOWFLAKE_PREFIX = "jdbc:snowflake://";

    /**
     * Cached importer, which stays null until the first getDatabaseImporter call and is reused
     * after that.
     */
    protected SnowflakeDatabaseImporter dbImporter = null;

    @Override
    protected ImportOptions createOptions(BridgeOptions options) throws MIRException {

        // Only the host is fetched with the second argument set to true; every other parameter
        // here passes false.
        String optHost = options.getValue(MBI_SNWFLK.BP_HOST, true);
        String optWarehouse = options.getValue(MBI_SNWFLK.BP_WAREHOUSE, false);
        String optDatabase = options.getValue(MBI_SNWFLK.BP_DATABASE, false);
        String optUser = options.getValue(MBI_SNWFLK.BP_USER, false);
        // The password and the table filter come from the common MBI_JDBC4 parameter set, and the
        // rest come from the Snowflake set MBI_SNWFLK.
        String optPass = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
        String optSchema = options.getValue(MBI_SNWFLK.BP_SCHEMA, false);
        String optFilter = options.getValue(MBI_JDBC4.BP_TABLES, false);

        String optMisc = options.getValue(MBI_SNWFLK.BP_MISCELLANEOUS, false);

        // Build the jdbc url
        String url = buildJdbcUrl(JDBC_SNOWFLAKE_PREFIX, optHost, null, null, "?db=", optDatabase);
        printJdbcUrlConstructedLogMessage(url);

        // The driver class name is fixed here; the constructor stores the warehouse and also
        // passes the database to setCatalogs.
        SnowflakeImportOptions snowFlakeoptions = new SnowflakeImportOptions("net.snowflake.client.jdbc.SnowflakeDriver",
                url, optWarehouse, optDatabase);
        // Common options are applied before the schema, user and password setters, so those
        // setters have the last word if initCommonOptions also sets them.
        initCommonOptions(snowFlakeoptions, options);
        snowFlakeoptions.setSchemas(optSchema);
        snowFlakeoptions.setUser(optUser);
        snowFlakeoptions.setPassword(optPass);

        // The raw schema text goes both to setSchemas above and to createFilters, together with
        // the table filter text.
        createFilters(snowFlakeoptions, optSchema, optFilter);

        // misc options
        snowFlakeoptions.setMiscellaneous(optMisc);

        return snowFlakeoptions;
    }

    @Override
    protected boolean isSchemaParameter(String paramId) {
        // The Snowflake schema parameter, the one the interface declares and createOptions reads.
        return paramId.equals(MBI_SNWFLK.BP_SCHEMA.getParameterId());
    }

    /**
     * The importerKey argument is not used, so every key gets the same instance, built from
     * this.options as it stood at the first call.
     */
    @Override
    public DatabaseImporter getDatabaseImporter(String importerKey) throws MIRException {

        if (this.dbImporter == null) {
            this.dbImporter = new SnowflakeDatabaseImporter(this, this.options);
        }
        return dbImporter;
    }
}
