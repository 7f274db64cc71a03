package MITI.bridges.jdbc4.Import.database;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.jdbc4.Import.DataIntegration.DiOperationHelper;
import MITI.bridges.jdbc4.Import.cache.CacheManager;
import MITI.bridges.jdbc4.Import.cache.ModelCacheManager;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

/**
 * Builds one folder and store content per database item, restoring the model from cache when its
 * checksum is unchanged, and records external connections so summarizeModelConnections can create
 * their target databases afterwards.
 */
public class ModelItemImporter {

    /** Database bridge */
    private IMultiModelDatabaseBridge bridge;

    /** A boolean that defines the database support of catalog names or not */
    private boolean isCatalogSupported;

    /**
     * Epoch zero, shared as a constant date value.
     */
    public static final MIRDate EMPTY_DATE = new MIRDate(0L);

    private final DiOperationHelper operationHelper;

    /**
     * Container of the external database items.
     */
    private List<MIRStoreContent> externalStorages;

    public ModelItemImporter(IMultiModelDatabaseBridge bridge, boolean isCatalogSupported) {
        externalStorages = new ArrayList<>();
        this.bridge = bridge;
        this.isCatalogSupported = isCatalogSupported;
        // The bridge must also be a JavaBridge, or this cast throws ClassCastException.
        operationHelper = new DiOperationHelper((JavaBridge) bridge, isCatalogSupported);
    }

    /**
     * External connections are located in a content. Models in contents. Key is the content and its value is
     * the mapping container of external connections it contains. The key is the external database name and
     * the value the connection matching rule.
     */
    private Map<MIRContent, Map<String, Short>> externalLinks = new LinkedHashMap<>();

    /** The default system type of the model */
    private String defaultSystemType = "";

    /**
     * Parse the model searching for external connections. If any found then the source content will be
     * registered to translate them later.
     *
     * @param model The multi model to parse
     * @param content The author model
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void registerModelExternalLinks(MIRStoreModel model, MIRStoreContent content) {
        // For each connection in the multi model
        List<MIRStoreConnection> externalConnections = ((SortedSet<MIRStoreConnection>) (SortedSet) model
                .getStoreConnections()).stream()
                // Skip the connection named "External"
                .filter(e -> !e.getName().equalsIgnoreCase("External"))
                // collect them
                .collect(Collectors.toList());

        // Connections are keyed by name within one content, so a later connection with the same
        // name overwrites the earlier matching rule.
        externalConnections.forEach(externalConnection -> {
            // Get or create the connection components container
            Map<String, Short> connections = externalLinks.get(content);
            if (connections == null)
                connections = new LinkedHashMap<>();

            // Add the new database connection
            connections.put(externalConnection.getName(), externalConnection.getMatchingRule());
            // Putting the map back is needed for the first connection of a content, when a new map
            // was just created; LinkedHashMap keeps insertion order for the later summary pass.
            externalLinks.put(content, connections);
        });
    }

    /**
     * Create a missing external database definition.<br>
     *
     * @param model The directory structure model
     * @param content The client that will refer the database
     * @param databaseName The database name
     * @param connectionName The connection name
     * @param matchingRule The matching rule to apply in association
     */
    private void createExternalDatabaseLink(
            MIRDirectoryStructureModel model,
            MIRContent content,
            String databaseName,
            String connectionName,
            short matchingRule) {
        // Get the known data content name
        MIRStoreContent externalDatabaseContent = null;

        // Search if the database is an automation store content child
        MIRFolderContent mirFolderContent = model.getFolderContent(databaseName);
        // A folder named after the database may hold a store content of the same name, which is
        // preferred over a connection store content.
        if (mirFolderContent != null && mirFolderContent instanceof MIRFolder) {
            MIRFolder mirFolder = (MIRFolder) mirFolderContent;
            // The child is cast without a type check, so a non-store child of that name throws
            // ClassCastException.
            externalDatabaseContent = (MIRStoreContent) mirFolder.getFolderContent(databaseName);
        }

        if (externalDatabaseContent == null) {
            // Fall back to an existing connection store content before creating a new external
            // one, so each database gets at most one definition.
            externalDatabaseContent = model.getConnectionStoreContent(databaseName);
            if (externalDatabaseContent == null) {
                // Create the external definition
                externalDatabaseContent = createExternalStorage(model, databaseName);
            }
        }

        // Check whether the content has the connection
        if (content.getClientOfConnection(connectionName) == null) {
            // Create the external link to the client
            MIRConnection connection = new MIRConnection();
            // The new connection is attached to the model only through the client and supplier
            // links below; no other reference keeps it.
            connection.setName(connectionName);
            connection.setMatchingRule(matchingRule);
            connection.addClientContent(content);
            connection.addSupplierStoreContent(externalDatabaseContent);
            connection.setUsage((byte) 2);
        }
    }

    /**
     * Create an external connection store content to host the connections.
     *
     * @param name The connection content name
     * @return MIRStoreContent
     */
    @SuppressWarnings("rawtypes")
    private MIRStoreContent createExternalStorage(MIRDirectoryStructureModel directoryStructureModel, String name) {
        MIRStoreContent sc = directoryStructureModel.getConnectionStoreContent(name);
        if (sc == null) {
            // Create the source content and model
            sc = new MIRStoreContent();
            sc.setName(name);
            // External storages have no source to date, so the modification time is set to NONE.
            sc.setLastModificationTime(MIRDate.NONE);
            sc.setNativeType("ExternalConnectionContent");
            directoryStructureModel.addConnectionStoreContent(sc);

            MIRStoreModel model = new MIRStoreModel();
            model.setName(name);
            model.addMetadataOrigin(bridge.generateMetadataOrigin());
            model.addContent(sc);

            // The profile id is set after addMetadataOrigin, because getMetadataOrigin reads the
            // origin just added.
            model.getMetadataOrigin().setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);

            // Uses the system type of the most recently imported model; it stays empty if no model
            // was imported first.
            model.setSystemType(defaultSystemType);

            // Tracked here so summarizeModelConnections can save these contents before the general
            // save loop.
            externalStorages.add(sc);
        }
        return sc;
    }

    /**
     * Sets the model name to the source content native ID
     * 
     * @param sourceContent The source content to set
     * 
     * @param model The model whose name is used as the native ID
     */
    private void setContentNativeId(MIRStoreContent sourceContent, MIRStoreModel model) {
        // The source content native ID before changes
        String nativeId = sourceContent.getNativeId();

        // The model name that will be used to set the source content native ID
        String modelId = model.getName();

        // A debug message to briefly annotate the ID change
        String m = "The ModelId will be changed to '%s'";

        // Log when an existing native ID is replaced
        if (nativeId != null && !nativeId.isEmpty())
            BLIB.DBG_DEBUG.log(new Object[] { String.format(m, modelId) });

        // The model name always replaces the native id; the earlier log only notes when a
        // non-empty id is overwritten.
        sourceContent.setNativeId(modelId);
    }

    /**
     * Create a new store content element and a new reverse engineered model
     *
     * @param mixManager The MIX data manager
     * @param mimbCache The model bridge cache
     * @param mirDirectoryStructureModel The directory structure model to which we add the new model
     * @param modelName The model name
     * @param objectType The source content native type like SCHEMA, TABLE, VIEW etc.
     * @param databaseImporter The importer providing the checksum data
     */
    public void createDirectoryStructureNode(MIRMixManager mixManager, MIMBCache mimbCache,
            MIRDirectoryStructureModel mirDirectoryStructureModel, String modelName, String objectType,
            IMultiModelDatabaseImporter databaseImporter) throws MIRException {

        // Extract the current model checksum
        SchemaChecksumData schemaChecksumData = databaseImporter.loadChecksumData();
        // No checksum data means nothing can be imported for this item; no folder or content is
        // created.
        if (schemaChecksumData == null)
            return;
        // Process the object name
        String folderName = modelName;

        // Get/create the folder used to host the store content
        MIRFolder folder = (MIRFolder) mirDirectoryStructureModel.getFolderContent(folderName);
        // An existing folder is reused, but a new store content is still added to it below on
        // every call.
        if (folder == null) {
            // Detected new model
            folder = new MIRFolder();
            folder.setName(folderName);
            mirDirectoryStructureModel.addFolderContent(folder);
        } else
            BLIB.DBG_DEBUG.log(new Object[] { String.format("Reused folder '%s' for database item '%s'",
                    folder.getName(), modelName) });

        // Always create the object as a child of the folder
        MIRStoreContent fileMirStoreContent = null;
        // Setting the folder name again leaves its value unchanged, since it was already the model
        // name.
        folderName = modelName;

        // Create/recreate the source content
        fileMirStoreContent = new MIRStoreContent();
        fileMirStoreContent.setName(folderName);
        // Upper-cased so the native type is the same whatever case the caller passes.
        fileMirStoreContent.setNativeType(objectType.toUpperCase());

        // Store the model in the directory structure
        folder.addFolderContent(fileMirStoreContent);

        // Initialize a boolean that checks whether checksum data are supported
        boolean isChecksumDataSupported = schemaChecksumData.isChecksumDataSupported();
        // Update the model with the extracted schema checksum
        if (isChecksumDataSupported) {
            // Save time of the model creation
            fileMirStoreContent.setCreationTime(schemaChecksumData.getLastModificationDate());
        } else
            // Disable the use of the cache if the checksum data isn't supported
            CacheManager.setUseCachedResults(false);

        // Create a cache ID from the object name and the objects count
        String cacheId = buildCacheId(modelName, schemaChecksumData);

        // Closing the cache manager is automatic whether the import succeeds or fails.
        try (ModelCacheManager cacheManager = new ModelCacheManager(mixManager, mimbCache, objectType, cacheId)) {
            // Detect the model changes
            MIRStoreModel model = null;
            // A hit is only possible when the cache id (name plus object count) matches and the
            // modification date is unchanged.
            if (cacheManager.isObjectInCache(schemaChecksumData.getLastModificationDate())) {
                MBI_JDBC4.INCR_SCHEMA_NO_CHANGES.log(new Object[] { modelName });
                BLIB.DBG_DEBUG.log(new Object[] { "Restore model " + fileMirStoreContent.getPath(false) });
                // The content is restored from cache before loadModel reads it back.
                cacheManager.restoreFromCache(fileMirStoreContent);

                // Load the stored MIR content
                model = (MIRStoreModel) mixManager.loadModel(fileMirStoreContent);

                // This method may request rewriting the cache
                if (cachedModelPostProcess(bridge, mixManager, mimbCache, cacheManager, schemaChecksumData, objectType,
                        fileMirStoreContent, model))
                    cacheManager.setOwerwriteMode();

                // Run operations fix up
                if (databaseImporter.isImportStoredProceduresLineage()) {
                    BLIB.DBG_DEBUG.log(new Object[] { "Restoring operations models ..." });
                    // External links gathered from models imported earlier are passed in, so the
                    // result depends on the order items are imported.
                    operationHelper.processOperations(mixManager, mimbCache, model, externalLinks,
                            bridge.getInternalConnections(), cacheId, schemaChecksumData);
                } else
                    BLIB.DBG_DEBUG.log(new Object[] { "Restore operations skipped for this " + objectType });
            } else {
                // Both branches log the import and loading messages; only checksum support adds
                // the change details.
                String fmt = null;
                if (isChecksumDataSupported) {
                    fmt = "Importing schema content %s";
                    MBI_JDBC4.INCR_SCHEMA_CHANGES.log(new Object[] { modelName });
                    BLIB.DBG_DEBUG.log(new Object[] { String.format(fmt, fileMirStoreContent.getPath(false)) });

                    fmt = "Detected metadata changes (%s) for %s '%s'";
                    fmt = String.format(fmt, schemaChecksumData.toString(), objectType, modelName);
                    BLIB.DBG_DEBUG.log(new Object[] { fmt });

                    MBI_JDBC4.INCR_SCHEMA_LOADING.log(new Object[] { modelName });
                } else {
                    fmt = "Importing schema content %s";
                    BLIB.DBG_DEBUG.log(new Object[] { String.format(fmt, fileMirStoreContent.getPath(false)) });
                    MBI_JDBC4.INCR_SCHEMA_LOADING.log(new Object[] { modelName });
                }

                // Create a new importer instance per model
                IMultiModelDatabaseImporter propertyDatabaseBridge = bridge.loadMetadata();

                // A fresh importer is taken from the bridge for each model so per-model state is
                // not shared.
                model = bridge.createMultiModel(propertyDatabaseBridge, fileMirStoreContent);
                // Without catalogs, each model represents a single schema.
                if (!isCatalogSupported)
                    model.setNativeType("DATABASE_SCHEMA");

                // Add the model to the source content directly to avoid loading the model from disk into memory
                // and loss not saved data
                fileMirStoreContent.addModel(model);

                // Run operations fix up
                if (propertyDatabaseBridge.isImportStoredProceduresLineage()) {
                    // The same processing as on a cache hit, so cached and freshly imported models
                    // end up alike.
                    BLIB.DBG_DEBUG.log(new Object[] { "Post-processing operations" });
                    // Post-process models
                    operationHelper.processOperations(mixManager, mimbCache, model, externalLinks,
                            bridge.getInternalConnections(), cacheId, schemaChecksumData);
                } else
                    BLIB.DBG_DEBUG.log(new Object[] { "Post-processing operations skipped for this " + objectType });

                // Update the model profiling information if any
                bridge.importProfilingData(propertyDatabaseBridge, model);
            }

            // Update the default system type
            defaultSystemType = model.getSystemType();

            // Update the source content native ID
            setContentNativeId(fileMirStoreContent, model);

            // Modify the model instance before saving to the cache
            modelPostProcess(bridge, mixManager, mimbCache, cacheManager, schemaChecksumData, objectType,
                    fileMirStoreContent, model);

            // Detect external constraints/data flows
            registerModelExternalLinks(model, fileMirStoreContent);

            // Save the model to the cache
            cacheManager.saveModelToCache(fileMirStoreContent, null);
        } catch (Exception e) {
            // Delete the source content in a case of failure
            fileMirStoreContent.delete();

            // Extract the error message
            String m = e.getMessage();

            // In some cases, the exception may have an empty message, we'll use the stack
            // trace in this case as a backup plan
            if (m == null || m.trim().isEmpty()) {
                // Use the 1st stackTrace object
                StackTraceElement stackTrace = e.getStackTrace()[0];

                // Customize the error message
                m = stackTrace.getLineNumber() + ". " + stackTrace.getFileName().replace(".java", ".")
                        + stackTrace.getMethodName();
            }

            // Log the error message
            MBI_JDBC4.ERR_MODEL_LOADING.log(new Object[] { modelName, m });
        }
    }

    /**
     * Post process the model before saving it to the cache
     *
     * @param bridge The database bridge
     * @param mixManager The data manager
     * @param mimbCache The model bridge caching manager
     * @param cacheManager The model cache manager
     * @param schemaChecksumData The extracted model checksum data
     * @param objectType The source content native type like SCHEMA, TABLE, VIEW etc.
     * @param storeContent The source content of the model
     * @param model The model that is post processed
     */
    protected void modelPostProcess(IMultiModelDatabaseBridge bridge, MIRMixManager mixManager, MIMBCache mimbCache,
            ModelCacheManager cacheManager, SchemaChecksumData schemaChecksumData, String objectType,
            MIRStoreContent storeContent, MIRStoreModel model) {
    }

    /**
     * Build a unique cache ID that identifies each model from the other<br>
     *
     * The default implementation creates an ID in the form of "modelName" + "-" + "number of objects".<br>
     *
     * Override this method in case of no checksum support.
     *
     * @param modelName The model name
     * @param schemaChecksumData The schema checksum data
     * @return The combined model data of the name and the number of objects the form a cached unique model
     */
    protected String buildCacheId(String modelName, SchemaChecksumData schemaChecksumData) {
        // Example: model "SALES" with 42 objects gives "SALES-42"; adding or dropping an object
        // changes the id and forces a fresh import.
        return String.format("%s-%d", modelName, schemaChecksumData.getObjectsCount());
    }

    /**
     * Post process the cached loaded model
     *
     * @param bridge The database bridge
     * @param mixManager The data manager
     * @param mimbCache The model bridge caching manager
     * @param cacheManager The model cache manager
     * @param schemaChecksumData The extracted model checksum data
     * @param objectType The source content native type like SCHEMA, TABLE, VIEW etc.
     * @param storeContent The source content of the model
     * @param model The model that is post processed
     * @return True if we need to store the model to the storage cache or false otherwise
     */
    protected boolean cachedModelPostProcess(IMultiModelDatabaseBridge bridge, MIRMixManager mixManager,
            MIMBCache mimbCache, ModelCacheManager cacheManager, SchemaChecksumData schemaChecksumData,
            String objectType, MIRStoreContent storeContent, MIRStoreModel model) {
        // Do nothing
        return false;
    }

    /**
     * Summarize the model information connections<br>
     *
     * @param mixManager The data manager
     * @param directoryStructureModel The directory structure model
     * @param collation The database collation case
     */
    public void summarizeModelConnections(MIRMixManager mixManager, MIRDirectoryStructureModel directoryStructureModel,
            int collation) throws MIRException {
        // Create the external database definitions required
        for (Map.Entry<MIRContent, Map<String, Short>> entry : externalLinks.entrySet()) {
            // Extract the client content
            MIRContent client = entry.getKey();

            // Iterate links and create additional models
            Set<Map.Entry<String, Short>> connectionsSet = entry.getValue().entrySet();
            // Each collected connection name is resolved to a folder using the database collation
            // before its external database is linked.
            for (Map.Entry<String, Short> objectName : connectionsSet) {
                // Detect folder content that represents the model
                CollationMode collationMode = null;
                // Any collation value other than 0, 1 or 2 leaves the mode null.
                switch (collation) {
                case (1):
                    collationMode = CollationMode.CaseSensitive;
                    break;
                case (2):
                    collationMode = CollationMode.CaseInsensitive;
                    break;
                case (0):
                    collationMode = CollationMode.QuotedCaseSensitive;
                    break;
                }
                MIRFolderContent databaseContent = (MIRFolderContent) MIRExpressionAnalyzerHelper.getItem(
                        objectName.getKey(), false, directoryStructureModel.getFolderContents(), collationMode);
                // When no folder matches, the raw connection name is used as the database name.
                String databaseName = databaseContent == null ? objectName.getKey() : databaseContent.getName();

                // Create the external database definition
                createExternalDatabaseLink(directoryStructureModel, client, databaseName, objectName.getKey(),
                        objectName.getValue());
            }
        }

        // Save the external storages to the disk
        try {
            // External storages are saved first, so the existence check below skips them.
            for (MIRStoreContent e : externalStorages)
                mixManager.savePartialModel(e);
        } catch (MIRException e) {
            // A failed save here is only printed; the loop below still saves the remaining
            // contents and the summarizer runs.
            e.printStackTrace();
        }
        // Save each model content separately
        SortedSet<MIRStoreContent> connectionContents = directoryStructureModel.getConnectionStoreContents();
        for (MIRStoreContent mirStoreContent : connectionContents) {
            // Skip models already saved to the disk
            File modelFile = mixManager.getFile(mirStoreContent);
            // Contents already on disk are skipped so files written earlier are not written again.
            if (modelFile != null && modelFile.exists())
                continue;

            // Save the model to the disk
            mixManager.savePartialModel(mirStoreContent);
        }
        // Run summarizer
        MIRBiSummarizer summarizer = new MIRBiSummarizer();
        // Runs last, after every connection content is on disk.
        summarizer.run(directoryStructureModel, mixManager);

    }
}
