package MITI.bridges.jdbc4.Import.DataIntegration;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.jdbc4.Import.cache.ModelCacheManager;
import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRFolderContentModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.summary.EtlSummarizer;
import MITI.util.StringDigest;
import MITI.util.StringUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Builds a runtime di operation with given stored procedure and connection
 * rules.
 */
public class DiOperationHelper {

    public static final String PROPERTY_TYPE__LANGUAGE = "Language";

    private NonSqlAlternateParser alternateParser = null;

    private final JavaBridge bridge;
    private final boolean isCatalogSupported;

    public DiOperationHelper(JavaBridge bridge, boolean isCatalogSupported) {
        this.bridge = bridge;
        this.isCatalogSupported = isCatalogSupported;
    }

    public void setAlternateParser(NonSqlAlternateParser alternateParser) {
        this.alternateParser = alternateParser;
    }

    public void processOperations(MIRMixManager mixManager, MIMBCache cache, MIRStoreModel storeModel, Map<MIRContent, Map<String, Short>> connectionRules, Set<String> knownConnections, String modelName, SchemaChecksumData modelChecksumData) throws MIRException {
        if (knownConnections == null) {
            knownConnections = Collections.emptySet();
        }
        // Ascend the folders until a folder content model is found.
        MIRFolderContent tmpContent = storeModel.getContent();
        MIRFolderContentModel dbConnectivityModel;
        // Loops until some ancestor has a folder content model. If the chain reaches a content
        // with no folder before one is found, tmpContent becomes null and the next pass throws a
        // NullPointerException.
        do {
            dbConnectivityModel = tmpContent.getFolderContentModel();
            tmpContent = tmpContent.getFolder();
        } while (dbConnectivityModel == null);

        // 67 is the stored procedure element type
        ObjectCollector cl = new ObjectCollector(new short[] { 67 });
        storeModel.depthTraversal(cl);
        if (cl.getObjects().size() > 0) {
            BLIB.STS_PARSING_PROCEDURES.log();
        }

        for (MIRStoredProcedure storedProcedure : (Set<MIRStoredProcedure>) (Set) cl.getObjects()) {
            // Procedures that already belong to a connection package are skipped.
            if ((Object) storedProcedure.getNamespace() instanceof MIRConnectionPackage) {
                continue;
            }
            String database = "";
            String schemaName = null;

            if (storedProcedure.getNamespace() != null) {
                database = storedProcedure.getNamespace().getName();
            }
            else {
                if (storedProcedure.getAssociatedClass() != null) {
                    MIRClassifier classifier = storedProcedure.getAssociatedClass();
                    database = classifier.getNamespace().getName();
                    schemaName = classifier.getName();
                }
            }
            MIRFolder database_fld = (MIRFolder) dbConnectivityModel.getFolderContent(storeModel.getName());

            MIRFolder schema_fld = null;
            // When catalogs are supported, a folder per database is inserted under the store
            // folder. Otherwise the procedure goes straight under the store folder.
            if (isCatalogSupported) {
                schema_fld = (MIRFolder) database_fld.getFolderContent(database);
                if (schema_fld == null) {
                    schema_fld = new MIRFolder();
                    schema_fld.setName(database);
                    schema_fld.setNativeType("CATALOG SCHEMA");
                    database_fld.addFolderContent(schema_fld);
                }
            }
            else {
                schema_fld = database_fld;
            }

            MIRFolder schemaParent = schema_fld;
            // Procedures that belong to a class are placed in a PACKAGE folder named after that
            // class.
            if (schemaName != null) {
                MIRFolder schema_packageFld = (MIRFolder) schema_fld.getFolderContent(schemaName);
                if (schema_packageFld == null) {
                    schema_packageFld = new MIRFolder();
                    schema_packageFld.setName(schemaName);
                    schema_packageFld.setNativeType("PACKAGE");
                    schema_fld.addFolderContent(schema_packageFld);
                }
                schemaParent = schema_packageFld;
            }

            MIRDiDesignContent executable = new MIRDiDesignContent();
            executable.setName(storedProcedure.getName());
            executable.setNativeType("PROCEDURE");
            executable.setLastModificationTime(storeModel.getContent().getLastModificationTime());
            executable.setExecutable(true);

            String cacheModelName = modelName + "_" + StringDigest.getMd5().update(modelName + '\u0000' + database + '\u0000' + (schemaName == null ? "" : schemaName) + '\u0000' + executable.getName()).toString();
            // The cache is keyed by the model name followed by a digest of the model, catalog,
            // package and procedure names, each kept apart by a separator.
            try (ModelCacheManager modelCacheManager = new ModelCacheManager(mixManager, cache, "di", cacheModelName)) {
                // The cached copy is reused only when it is current for the schema's last
                // modification date. Otherwise the operation model is rebuilt from the procedure
                // semantics.
                boolean restoredFromCache = modelCacheManager.isObjectInCache(modelChecksumData.getLastModificationDate());
                if (restoredFromCache) {
                    BLIB.DBG_DEBUG.log("Restore operation model " + executable.getPath(false));
                    // The executable is attached to its folder before the restore, so the restored
                    // model sits at the same path as a freshly built one.
                    schemaParent.addFolderContentUniqueName(executable);
                    modelCacheManager.restoreFromCache(executable);
                    mixManager.loadModel(executable);
                }
                else {
                    MIRDiModel model = new MIRDiModel();
                    List<String> namespaces = new LinkedList<>();
                    // The model name joins only the non-empty parts with dots. For example,
                    // database "db", schema "pkg" and procedure "p" give "db.pkg.p".
                    if (database != null && !database.isEmpty()) {
                        namespaces.add(database);
                    }
                    if (schemaName != null && !schemaName.isEmpty()) {
                        namespaces.add(schemaName);
                    }
                    namespaces.add(storedProcedure.getName());
                    model.setName(StringUtil.join(namespaces, "."));
                    model.addMetadataOrigin(bridge.generateMetadataOrigin());
                    model.getMetadataOrigin().setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__OPERATION);
                    model.setSystemType(storeModel.getSystemType());
                    model.setSystemTypeOld(storeModel.getSystemTypeOld());

                    MIRStoreConnection srcConnection = new MIRStoreConnection();
                    srcConnection.setName(storeModel.getName());
                    srcConnection.setStoreType((byte) 0);
                    srcConnection.setSystemType(storeModel.getSystemType());
                    // One connection serves as both the source and the destination of the model.
                    model.addStoreConnection(srcConnection); // add a (duplicated) placeholder connection

                    model.addSourceStoreConnection(srcConnection);
                    model.addDestinationStoreConnection(srcConnection);

                    MIRConnectionPackage parent = new MIRConnectionPackage();
                    parent.setName(database);
                    srcConnection.addConnectionPackage(parent);

                    MIRStoredProcedure sp = new MIRStoredProcedure();
                    sp.setName(storedProcedure.getName());
                    parent.addNamespaceElement(sp);

                    MIRDataSet resultDataset = new MIRDataSet();
                    resultDataset.setName(storedProcedure.getName());
                    sp.addResultDataSet(resultDataset);

                    MIRDataSet paramDataset = new MIRDataSet();
                    paramDataset.setName(storedProcedure.getName() + "_params");
                    sp.addParametersDataSet(paramDataset);

                    MIRClassifierMap classifierMap = new MIRClassifierMap();
                    classifierMap.setOperation(storedProcedure.getSemantics());
                    model.addClassifierMap(classifierMap);
                    classifierMap.addDestinationClassifier(resultDataset);

                    // The script line
                    MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, model.getElementType(), "Script", (byte) 0, "", "", "SQL_VARCHAR", true),
                            storedProcedure.getSemantics(), model);

                    String languageName = MIRUdpLib.getPropertyValueValue(MIRUdpLib.fetchPropertyType(storeModel, (short) 67, PROPERTY_TYPE__LANGUAGE, (byte) 0, "", "", "SQL_VARCHAR", true), storedProcedure);
                    // Procedures with no Language property are parsed as SQL. Those with a
                    // language are parsed only when an alternate parser is set; otherwise the
                    // model keeps only its script and result data set.
                    if ((languageName == null) || languageName.isEmpty()) {
                        // Default to SQL parsing
                        DiOperationParser parser = new DiOperationParser(model, parent, 0, MIRExpressionAnalyzer.getExpressionDatabaseType(model.getSystemType()), paramDataset);
                        parser.parse(classifierMap);
                    }
                    else {
                        if (alternateParser != null) {
                            String text = MIRUdpLib.getPropertyValueValue(MIRUdpLib.fetchPropertyType(storeModel, (short) 67, "Script", (byte) 0, "", "", "SQL_VARCHAR", true), storedProcedure);
                            alternateParser.parseOperation(model, parent, paramDataset, text, languageName);
                        }
                    }

                    // Fill the procedure's result and parameter data sets when they are empty.
                    MIRDataSet sp_resMeta = storedProcedure.getResultDataSet();
                    if (sp_resMeta == null) {
                        sp_resMeta = new MIRDataSet();
                        sp_resMeta.setName(storedProcedure.getName());
                        storedProcedure.addResultDataSet(sp_resMeta);
                    }
                    // The procedure's own result metadata is filled only when it is empty. It gets
                    // copies of the parsed result attributes, each given the undefined base type.
                    if (sp_resMeta.getFeatureCount() == 0) {
                        List<MIRFeature> features = (List<MIRFeature>) (List) resultDataset.getFeatureByPosition();
                        for (MIRFeature iter : features) {
                            if (iter instanceof MIRDataAttribute) {
                                MIRDataAttribute attr = new MIRDataAttribute((MIRDataAttribute) iter);
                                attr.addType(MIRTypeLib.getUndefinedBaseType(storeModel));
                                sp_resMeta.addFeature(attr);
                            }
                        }
                    }
                    MIRDataSet sp_paramMeta = storedProcedure.getParametersDataSet();
                    if (sp_paramMeta == null) {
                        sp_paramMeta = new MIRDataSet();
                        sp_paramMeta.setName(storedProcedure.getName() + "_params");
                        storedProcedure.addParametersDataSet(sp_paramMeta);
                    }
                    // Parameter metadata is built from the procedure arguments only when no
                    // parameter features exist yet. Each argument keeps its name, type and
                    // position.
                    if (sp_paramMeta.getFeatureCount() == 0) {
                        for (MIRArgument arg : (SortedSet<MIRArgument>) (SortedSet) storedProcedure.getArguments()) {
                            MIRDataAttribute attribute = new MIRDataAttribute();
                            attribute.setName(arg.getName());
                            attribute.addType(arg.getType());
                            attribute.setPosition(arg.getPosition());
                            sp_paramMeta.addFeature(attribute);
                        }
                    }

                    executable.addModel(model);
                    schemaParent.addFolderContentUniqueName(executable);

                    BLIB.DBG_DEBUG.log("Cleanup external connections");
                    // Runs only after a fresh build, not after a cache restore.
                    ModelProcessor.emptyConnectionsCleanup(storeModel);
                }
                // Runs on both the cached and rebuilt paths, so the connection rules for this
                // executable are recorded either way. The save comes after it, so the registered
                // connections are included in the cache.
                processConnections(connectionRules, knownConnections, dbConnectivityModel, executable);
                modelCacheManager.saveModelToCache(executable, null);

                // Construct a runtime content as a copy of the design content.
                MIRDiRuntimeContent rtContent = new MIRDiRuntimeContent();
                rtContent.setName(executable.getName());
                rtContent.setNativeType(executable.getNativeType());
                rtContent.setLastModificationTime(executable.getLastModificationTime());

                executable.addDiRuntimeContent(rtContent);
                executable.addExecutedDiRuntimeContent(rtContent);

                setOperationId(rtContent, storedProcedure);

                // The runtime content gets a file copy of the design model. The summary links are
                // then rebuilt on that loaded copy rather than on the design model.
                mixManager.copyModel(rtContent, mixManager.getFile(executable));
                MIRModel rtModel = mixManager.loadModel(rtContent);
                // Rebuild the summary links on the copied model.

                EtlSummarizer etlSummarizer = new EtlSummarizer(new MIRMixCache(mixManager), true);
                etlSummarizer.buildSummaryLinks((MIRDiModel) rtModel);

                // Also register the external connections for the runtime content.
                processConnections(connectionRules, knownConnections, dbConnectivityModel, rtContent);

                mixManager.saveModel(rtContent);
            }
            catch (Exception iiex) {
                executable.delete();
                BLIB.DBG_DEBUG.log("Failed importing operation model '" + executable.getName() + "': " + iiex.getMessage());
            }
        }
    }

    /**
     * Registers the connections used by a model with the content, so the proper
     * connection mappings can be made.
     *
     * @param connectionRules The matching rules for the connects associated with
     *                        model content
     * @param knownConnection connection names whose matching rules are recorded
     *                        instead of creating connections for them
     * @param folderModel     The model's schema hierarchy container.
     * @param content         A model content to register connections with.
     * @throws MIRException
     */
    protected void processConnections(Map<MIRContent, Map<String, Short>> connectionRules, Set<String> knownConnection, MIRFolderContentModel folderModel, MIRContent content) throws MIRException {
        MIRModel model = content.getModel();

        Set<MIRStoreConnection> connectionsToCreate = new LinkedHashSet<>();
        Map<String, Short> inConnectionRule = new LinkedHashMap<>();
        // Names in knownConnection only have their matching rule recorded. Every other store
        // connection gets a client connection and a supplier content.
        for (MIRStoreConnection sc : (SortedSet<MIRStoreConnection>) (SortedSet) model.getStoreConnections()) {
            String name = sc.getName();
            if (knownConnection.contains(name)) {
                inConnectionRule.put(name, sc.getMatchingRule());
                continue;
            }
            connectionsToCreate.add(sc);
        }

        createConnections((MIRDirectoryStructureModel) (Object) folderModel, content, connectionsToCreate);

        // Store the connection rules for the content.
        connectionRules.put(content, inConnectionRule);

        // Summarize the model's connections.
        MIRConnectionSummarizer.summarizeConnections(model);
    }

    private void setOperationId(MIRDiRuntimeContent rtcontent, MIRStoredProcedure operation) {
        String operationId = operation.getNativeId();
        // A procedure with no native id takes an MD5 digest of its semantics text, so the same
        // body always yields the same id. If both the id and the semantics are empty, no id is set
        // and no property is written.
        if (operationId.isEmpty() && !operation.getSemantics().isEmpty()) {
            operationId = StringDigest.getMd5().update(operation.getSemantics()).toString();
        }
        if (operationId.isEmpty()) {
            return;
        }

        List<String> folders = new LinkedList<>();
        MIRFolderContent content = rtcontent.getDiDesignContent();
        // Collects folder names from the nearest folder outward to the root, so the joined path
        // lists the innermost folder first. For folders "db" inside "store", the path is
        // "db/store/" and the id becomes "db/store/" plus the operation id.
        while (content.getFolder() != null) {
            content = content.getFolder();
            folders.add(content.getName());
        }

        // Prefix the id with the design content's folder path.
        String folderPath = "";
        if (!folders.isEmpty()) {
            folderPath = StringUtil.join(folders, "/") + "/";
        }
        rtcontent.setNativeId(folderPath + operationId);

        // Writes the final prefixed id back onto the source stored procedure as its "Operation Id"
        // property. This links the procedure to the runtime content built for it.
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(operation.getRootModel(), operation.getElementType(), "Operation Id", (byte) 0, "ALL", "", "SQL_VARCHAR", true), rtcontent.getNativeId(), operation);
    }

    /**
     * Promote all connection provided in connection set to the model manager
     *
     * @param modelManager Manager to promote external connections to.
     * @param content      Model content to add connections to.
     * @param connectionSet    Set of connections to be added to the model manager.
     * @throws MIRException
     */
    private void createConnections(MIRDirectoryStructureModel modelManager, MIRContent content, Set<MIRStoreConnection> connectionSet) throws MIRException {
        final CollationMode cMode = CollationMode.CaseInsensitive;
        for (MIRStoreConnection storeConnection : connectionSet) {
            String connectionName = storeConnection.getName();
            // A connection name the content already uses as a client is left untouched, which
            // keeps repeated calls from adding duplicates.
            if (content.getClientOfConnection(connectionName) == null) {
                MIRConnection mConnection = new MIRConnection();
                mConnection.setName(connectionName);

                // set the usage for connections based on their role
                short usage = 0;
                if ((storeConnection.getSourceOfMappingModel() != null) && (storeConnection.getDestinationOfMappingModel() != null)) {
                    usage = 2;
                }
                else {
                    if (storeConnection.getDestinationOfMappingModel() != null) {
                        usage = 1;
                    }
                }
                mConnection.setMatchingRule((short) 1);
                mConnection.setUsage((byte) (usage));
                content.addClientOfConnection(mConnection);

                // Lookups ignore case. The search tries a top-level folder content first and goes
                // one level into it if it is a folder, then tries the connection store contents,
                // and only then creates a new content.
                MIRFolderContent folderContent = (MIRFolderContent) (Object) MIRExpressionAnalyzerHelper.getItem(connectionName, false, modelManager.getFolderContents(), cMode);
                if (folderContent instanceof MIRFolder) {
                    MIRFolder folder = (MIRFolder) folderContent;
                    folderContent = (MIRFolderContent) (Object) MIRExpressionAnalyzerHelper.getItem(connectionName, false, folder.getFolderContents(), cMode);
                }
                if (folderContent == null) {
                    folderContent = (MIRFolderContent) (Object) MIRExpressionAnalyzerHelper.getItem(connectionName, false, modelManager.getConnectionStoreContents(), cMode);
                }
                if (folderContent == null) {
                    // Now we have to create an item.
                    MIRStoreContent rContent = new MIRStoreContent();
                    // The created content has no modification time and holds a store model that
                    // only carries the connection's system and store type.
                    rContent.setLastModificationTime(MIRDate.NONE);
                    rContent.setName(connectionName);
                    rContent.setNativeType("ExternalConnectionContent");
                    modelManager.addConnectionStoreContent(rContent);

                    folderContent = rContent;

                    // Placeholder store model for the external connection.
                    MIRStoreModel rStoreModel = new MIRStoreModel();
                    MIRMetadataOrigin bi = bridge.generateMetadataOrigin();
                    bi.setEncoding("UTF-8");
                    rStoreModel.addMetadataOrigin(bi);
                    bi.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
                    rStoreModel.setName(connectionName);
                    rStoreModel.setSystemType(storeConnection.getSystemType());
                    rStoreModel.setStoreType(storeConnection.getStoreType());

                    rContent.addModel(rStoreModel);
                }
                ((MIRStoreContent) folderContent).addSupplierOfConnection(mConnection);
            }
        }
    }

    public interface NonSqlAlternateParser {

        void parseOperation(MIRDiModel model, MIRConnectionPackage connPackage, MIRClassifier paramsClassifier, String source, String language) throws MIRException;
    }
}
