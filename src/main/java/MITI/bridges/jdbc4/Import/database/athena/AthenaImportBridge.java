/*
 * Athena import bridge: turns the bridge parameters into ImportOptions for the JDBC driver and
 * hands out the Athena importer. Region, access key and S3 output location are formatted into the
 * connection URL. The key also serves as the user, the password option as the password, and the S3
 * location as the catalog option. The nested classes give single-model and multi-model entry
 * points that delegate to the base run methods.
 */
package MITI.bridges.jdbc4.Import.database.athena;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcAmazonAthena.MBI_JDBCATHENA;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

public class AthenaImportBridge extends ImportBridge {

    /**
     * Created by getDatabaseImporter on the first request and reused afterwards.
     */
    private AthenaDatabaseImporter dbImporter = null;

    public static class AthenaImportBridgeSingleModel extends AthenaImportBridge implements ModelImport {
        public MIRStoreModel run(BridgeOptions options) throws MIRException {
            return runSingleModelImport(options);
        }
    }

    public static class AthenaImportBridgeMultiModel extends AthenaImportBridge implements MultiModelImport {
        public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException {
            return runMultiModelImport(options, manager);
        }
    }

    /**
     * The placeholders are filled in order: region, then the access key as user, then the S3
     * output location.
     */
    private static final String URL = "jdbc:awsathena://AwsRegion=%s;User=%s;S3OutputLocation=%s;LogLevel=0;";
    private static final String DRIVER = "com.simba.athena.jdbc.Driver";

    @Override
    protected ImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException {
        String region = bridgeOptions.getValue(MBI_JDBCATHENA.BP_REGION, true);
        String s3location = bridgeOptions.getValue(MBI_JDBCATHENA.BP_S3_LOCATION, true);
        String key = bridgeOptions.getValue(MBI_JDBCATHENA.BP_KEY, true);
        String secret = bridgeOptions.getValue(MBI_JDBC4.BP_PASSWORD, true);
        String tables = bridgeOptions.getValue(MBI_JDBC4.BP_TABLES, false);
        String schema = bridgeOptions.getValue(MBI_JDBCATHENA.BP_SCHEMA, false);
        String url = String.format(URL, region, key, s3location);
        ImportOptions impOptions = new ImportOptions(DRIVER, url);

        String misc = bridgeOptions.getValue(MBI_JDBCATHENA.BP_MISCELLANEOUS, false);

        impOptions.setUser(key);
        impOptions.setPassword(secret);
        // The S3 output location also serves as the catalog setting.
        impOptions.setCatalogs(s3location);
        impOptions.setMiscellaneous(misc);
        // The schema and table parameters are turned into filters on the options.
        createFilters(impOptions, schema, tables);
        return impOptions;
    }

    @Override
    protected boolean isSchemaParameter( String parameterId ) {
        
        // Only the Athena schema parameter counts as a schema parameter.
        return (parameterId.equals( MBI_JDBCATHENA.BP_SCHEMA.getParameterId() ));
    }
 
    @Override
    @SuppressWarnings( "PMD.AvoidSynchronizedStatement" )
    public DatabaseImporter getDatabaseImporter(String dbName) throws MIRException {
        // dbName is not used. Each bridge instance builds one importer from the base class's
        // options and returns that same importer on every call.
        if (dbImporter == null) {
            dbImporter = new AthenaDatabaseImporter(options);
        }
        return dbImporter;
    }
}
