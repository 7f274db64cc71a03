/*
 * Turns command-line bridge options into BigQuery import options and creates a
 * BigQueryDatabaseImporter for whichever project is being imported. The nested MultiModel and
 * SingleModel classes expose the two run entry points and delegate to the inherited
 * runMultiModelImport or runSingleModelImport. The first id in the project list becomes the
 * connection's project, while the whole list becomes both the catalog set and the
 * AdditionalProjects driver option. getDatabaseImporter switches the shared options to another
 * project before building a new importer.
 */
package MITI.bridges.jdbc4.Import.database.bigquery;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.IMultiModelDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRGoogleBigQuery.MBI_GOOG_BQ;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.Set;

/**
 * MIMB BigQuery Import Bridge.
 *
 */
public class BigQueryImportBridge extends JdbcImportBridge
{
    /**
     * Root of the multi-model content, stored by createMultiModel before the inherited multi-model
     * build runs.
     */
    MIRDirectoryStructureModel directoryStructureModel;

    //BigQueryImportBridgeMultiModel
    public static class BigQueryImportBridgeMultiModel extends BigQueryImportBridge implements MultiModelImport
    {
        public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager dataAccessLayer) throws MIRException
        {
            return runMultiModelImport(options, dataAccessLayer);
        }
    };

    public static class BigQueryImportBridgeSingleModel extends BigQueryImportBridge implements ModelImport
    {
        public MIRStoreModel run(BridgeOptions options) throws MIRException
        {
            return runSingleModelImport(options);
        }
    };
    
    private boolean isPKCS12Certificate(String keyFile)
    {
        // Decided by the .p12 file extension alone; the result is the second getValue argument for
        // the service client id, the position where the required project id passes true.
        return keyFile.endsWith(".p12");
    }
    
    /**
     * Get bridge command line options.
     *
     * @param options from command line arguments
     * @return user-defined options for bridge
     * @throws MIRException if error occurs
     */
    @Override
    protected ImportOptions createOptions(BridgeOptions options)
            throws MIRException
    {
        String keyFile = options.getValue(MBI_GOOG_BQ.BP_KEY_FILE, false);
        String serviceClientId = options.getValue(MBI_GOOG_BQ.BP_BQ_SERVICE_CLIENT_ID, isPKCS12Certificate(keyFile));
        String projectIds = options.getValue(MBI_GOOG_BQ.BP_PROJECT_ID,true);
        String datasetIds = options.getValue(MBI_GOOG_BQ.BP_DATASET_ID,false);
        String miscellaneous = options.getValue(MBI_GOOG_BQ.BP_MISCELLANEOUS,false);

        // The list may be separated by commas or semicolons and only the first trimmed id is used,
        // so " p1; p2,p3" gives p1, while ",p2" gives an empty id and the exception below.
        String projectId = projectIds.split("[,;]")[0].trim();
        if (projectId.isEmpty())
        {
            throw new MIRException("Wrong project id. Please fix and try again.");
        }

        JdbcImportOptions importOptions = new GoogleBQImportOptions(
                "com.simba.googlebigquery.jdbc42.DataSource", serviceClientId, keyFile, projectId);

        initCommonOptions(importOptions, options);
        // The full list, the first id included, goes to the driver with semicolons turned into
        // commas, so p1;p2 becomes p1,p2.
        importOptions.addDriverOption("AdditionalProjects", projectIds.replaceAll(";", ","));
        importOptions.setCatalogs(projectIds);
        importOptions.setSchemas(datasetIds);
        // Dataset ids are also parsed as a filter expression and printed as a schema filter for
        // the JDBC queries.
        importOptions.setSchemasFilter(new JdbcSqlFilterPrinter(new SqlFilterParser(datasetIds), SqlFilterPrinter.TargetType.Schema));
        importOptions.setMiscellaneous(miscellaneous);
        return importOptions;
    }

    @Override
    protected Set<String> validateCatalogs(ImportOptions importOptions)
            throws MIRException
    {
        return importOptions.getCatalogs();
    }

    @Override
    public DatabaseImporter getDatabaseImporter(String newCatalog)
            throws MIRException
    {
        BLIB.DBG_DEBUG.log("The project was changed to '" + newCatalog + "'");

        ((GoogleBQImportOptions)options).resetProjectId(newCatalog);

        // The logged URL is built from the options after the project switch.
        printJdbcUrlConstructedLogMessage(options.getConnectionString());

        // Create DBImport Class:
        dbImporter = new BigQueryDatabaseImporter(this, this.options);

        return dbImporter;
    }

    @Override
    protected boolean isSchemaParameter(String name)
    {
        return name.equals(MBI_GOOG_BQ.BP_DATASET_ID.getParameterId());
    }


    @Override
    public MIRStoreModel createMultiModel(IMultiModelDatabaseImporter dbImporter, MIRStoreContent content)
            throws MIRException
    {
        this.directoryStructureModel = (MIRDirectoryStructureModel) content.getRootModel();
        return super.createMultiModel(dbImporter, content);
    }

    /**
     * Create the processor which defines logic of splitting model by catalogs
     */
    @Override
    protected ModelProcessor getMultiModelProcessor(ImportOptions options, boolean isMultiModel)
    {
        // The catalog-splitting processor is returned whatever isMultiModel says.
        return new BigQueryMultiModelCatalogProcessor(options);
    }
}
