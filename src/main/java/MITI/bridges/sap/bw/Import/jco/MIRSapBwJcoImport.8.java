package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.SapJCo.JCoClient;
import MITI.bridges.SapJCo.ObjectIteratorFactory;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAdvDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregationLevels;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWBexWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCompositeProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCrystalReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSourceApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWEnterpriseReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWHybridProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoAreas;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoCubes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjectCatalogs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSetQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSets;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSetsClassic;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSpokes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWMultiProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenHubs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenODSs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueryViews;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWRoles;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWSourceSystems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransferRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransformations;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWUpdateRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWorkbooks;
import MITI.bridges.sap.bw.Import.jco.BWContainers.InfoProviders;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bridge that imports SAP BW metadata, online over JCo or offline from dump files, into one
 * directory structure model. Each kind of BW object has its own container, and the containers are
 * filled in two passes: first the folders and object shells, then the details, in dependency
 * order.
 */
public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {
    private String functionModuleVersion = "7";
    private String bo_server = "";
    private String bo_router = "";
    private String bo_systemNumber = "";
    private String bo_client = "";
    private String bo_language = "";
    private String bo_customMapping = "";
    private String bo_techName = "";
    private boolean bo_incrementalImport = true;
    private String metadata_path = "";
    private String dump_path = "";
    private boolean isOfflineMode;

    private MIRDirectoryStructureModel directoryStructure = null;
    private MIRMixManager xmiManager = null;
    private MIMBCache cache = null;

    // field order matters: later containers take earlier ones in their constructors
    private final BWSourceSystems sourceSystems = new BWSourceSystems(this);
    private final BWApplications applications = new BWApplications(this);
    /**
     * The data source application container is given the applications and source systems
     * containers because it joins the two. Both of those fields must therefore be declared above
     * it, or it would receive null references.
     */
    private final BWDataSourceApplications dsApplications = new BWDataSourceApplications(this, null, applications,
            sourceSystems);
    private final BWInfoAreas infoAreas = new BWInfoAreas(this);
    private final BWRoles roles = new BWRoles(this);
    private final BWInfoCubes infoCubes = new BWInfoCubes(this);
    private final BWAggregationLevels aggregationLevels = new BWAggregationLevels(this);
    private final BWAggregates aggregates = new BWAggregates(this);
    private final BWDataStoreObjects odsos = new BWDataStoreObjects(this);
    private final BWOpenODSs oODSs = new BWOpenODSs(this);
    private final BWInfoObjects infoObjects = new BWInfoObjects(this);
    private final BWInfoSets infoSets = new BWInfoSets(this, odsos, infoObjects, infoCubes);
    private final BWMultiProviders mProviders = new BWMultiProviders(this);
    private final BWHybridProviders hProviders = new BWHybridProviders(this);
    private final BWCompositeProviders compositeProviders = new BWCompositeProviders(this);
    private final BWAdvDataStoreObjects advDataStores = new BWAdvDataStoreObjects(this);
    /**
     * InfoProviders collects every provider container that queries can point to. All nine of them
     * must be declared above this line.
     */
    private final InfoProviders iProviders = new InfoProviders(infoObjects, infoCubes, odsos, infoSets, mProviders,
            aggregationLevels, compositeProviders, oODSs, advDataStores);
    private final BWOpenHubs oHubs = new BWOpenHubs(this);
    private final BWInfoSources iSources = new BWInfoSources(this);
    private final BWInfoSources3x iSources3x = new BWInfoSources3x(this);
    private final BWInfoObjectCatalogs iObjectCatalogs = new BWInfoObjectCatalogs(this);
    private final BWWorkbooks workbooks = new BWWorkbooks(this);
    private final BWQueries queries = new BWQueries(this, infoObjects, iProviders);
    private final BWQueryViews queryViews = new BWQueryViews(this);
    private final BWEnterpriseReports enterpriseReports = new BWEnterpriseReports(this);
    private final BWCrystalReports crystalReports = new BWCrystalReports(this);
    private final BWBexWebTemplates bexWebTemplates = new BWBexWebTemplates(this, queries);
    private final BWDataSources dataSources = new BWDataSources(this, sourceSystems);
    private final BWDataSources3x dataSources3x = new BWDataSources3x(this, sourceSystems);
    private final BWTransferRules transferRules = new BWTransferRules(this, dataSources3x, sourceSystems);
    private final BWTransformations transformations = new BWTransformations(this, dataSources3x, dataSources);
    private final BWUpdateRules updateRules = new BWUpdateRules(this, infoCubes, odsos, infoObjects, iSources3x);
    private final BWInfoSpokes infoSpokes = new BWInfoSpokes(this);
    private final BWInfoSetsClassic infoSetsClassic = new BWInfoSetsClassic(this);
    private final BWInfoSetQueries infoSetQueries = new BWInfoSetQueries(this);
    private final BWWebTemplates webTemplates = new BWWebTemplates(this, queries);
    private MIRDataTypeConverter dataTypeConverter;

    /**
     * Each pool is built with five threads in run(). Both pools are null until run() reaches that
     * point.
     */
    public MIRThreadPoolManager bapiThreadPoolManager = null;
    public MIRThreadPoolManager sqlThreadPoolManager = null;

    private BWInfoObject shortTexts = null;
    private BWInfoObject mediumTexts = null;
    private BWInfoObject longTexts = null;
    private BWInfoObject oneRowCount = null;
    private BWInfoObject langu = null;
    private BWInfoObject dateFrom = null;
    private BWInfoObject dateTo = null;

    /**
     * The field is static, so every instance shares it. It stays null in offline mode because only
     * connectToSAP() is expected to set it. Code that reads it must allow for null, as the
     * disconnect step below does.
     */
    public static JCoClient jCoClient;

    /**
     * Builds and returns the whole repository model. The first pass registers objects and folders,
     * and the second pass reads their details. Later details refer to objects from the first pass,
     * so each detail step expects every shell step to have finished first.
     */
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
        this.xmiManager = xmiManager;
        // The containers must be initialised before decodeOptions and before any container
        // receives its language or dump path.
        initContainers();

        MIRDataStoreVersion version = new MIRDataStoreVersion("SAP_BW", 1, 0, 0);
        dataTypeConverter = new MIRDataTypeConverter(version, "SAP_BW");

        decodeOptions(options);
        directoryStructure = initModel(new MIRDirectoryStructureModel());
        directoryStructure.setNativeType("Repository");
        directoryStructure.setType((byte) 1);

        // init offline mode variables in factory class
        ObjectIteratorFactory.offlineMode = isOfflineMode;
        ObjectIteratorFactory.dumpPath = dump_path;
        ObjectIteratorFactory.metadataPath = metadata_path;
        ObjectIteratorFactory.functionName = "Z_MITI_BW_DOWNLOAD";

        if (!isOfflineMode) {
            connectToSAP();
            directoryStructure.setName(jCoClient.systemID);
        } else {
            directoryStructure.setName("SapBw");
            // With no live connection, the function module version is checked against null instead
            // of a client.
            JCoClient.checkMITIFunctionModuleVersion(null, functionModuleVersion);
        }

        processManualFeatureMapping(bo_customMapping);

        // jCoClient is null when offline. The version therefore has to come from somewhere other
        // than the connection, and it is used later to decide whether OpenODSs are imported.
        int sapVersion = JCoClient.getSAPVersion(jCoClient);

        bapiThreadPoolManager = new MIRThreadPoolManager(5);
        sqlThreadPoolManager = new MIRThreadPoolManager(5);

        // When incremental import is switched off, the XMI cache is reset, so nothing is reused
        // from an earlier run.
        if (!bo_incrementalImport)
            MIMBCache.setResetXmiCache(true);

        /*
         * Cache init
         */
        String bridgeParams = bo_server;
        bridgeParams += ";" + bo_router;
        bridgeParams += ";" + bo_systemNumber;
        bridgeParams += ";" + bo_client;
        bridgeParams += ";" + bo_language;
        bridgeParams += ";" + bo_techName;
        bridgeParams += ";" + metadata_path;
        cache = new MIMBCache("SapBwImport", bridgeParams, 11, 0);

        // This creates the placeholder InfoObjects for texts, row count, language and date range.
        // It must run before any import that can refer to them, and all of them are removed again
        // at the end of run().
        initFakeInfoObjects();

        // The top-level folders are attached before anything is imported into them. The folder
        // order here fixes the order in which they appear in the model.
        directoryStructure.addFolderContent(sourceSystems.getContainer());
        directoryStructure.addFolderContent(iSources.getContainer());
        directoryStructure.addFolderContent(infoAreas.getContainer());
        directoryStructure.addFolderContent(roles.getContainer());
        directoryStructure.addFolderContent(infoObjects.getContainer());
        directoryStructure.addFolderContent(workbooks.getContainer());
        directoryStructure.addFolderContent(queries.getContainer());
        directoryStructure.addFolderContent(enterpriseReports.getContainer());
        directoryStructure.addFolderContent(crystalReports.getContainer());
        directoryStructure.addFolderContent(bexWebTemplates.getContainer());
        directoryStructure.addFolderContent(webTemplates.getContainer());
        directoryStructure.addFolderContent(queryViews.getContainer());
        directoryStructure.addFolderContent(transferRules.getContainer());
        directoryStructure.addFolderContent(transformations.getContainer());
        directoryStructure.addFolderContent(updateRules.getContainer());
        directoryStructure.addFolderContent(infoSetsClassic.getContainer());
        directoryStructure.addFolderContent(infoSetQueries.getContainer());
        directoryStructure.addFolderContent(infoSpokes.getContainer());

        MBI_SAPBW.STS_IMPORTING_SOURCESYSTEMS.log();
        sourceSystems.setLanguage(bo_language);
        sourceSystems.setPathToDump(metadata_path);
        sourceSystems.setBaseData();
        // Source systems must be imported before everything else, because data source
        // applications, data sources and transfer rules look them up.
        importSourceSystems(sourceSystems); // import sourceSystemsContainer first
        
        MBI_SAPBW.STS_IMPORTING_APPLICATIONS.log();
        applications.setLanguage(bo_language);
        applications.setPathToDump(metadata_path);
        applications.setBaseData();
        // Applications are placed under the InfoSources container.
        importFolders(applications, iSources.getContainer());

        MBI_SAPBW.STS_INIT_DSAPPLICATIONS.log();
        dsApplications.setLanguage(bo_language);
        dsApplications.setPathToDump(metadata_path);
        // Only the base data is prepared here. Data sources are connected to it later, once they
        // have their own base data.
        dsApplications.setBaseData();

        MBI_SAPBW.STS_IMPORTING_INFOAREAS.log();
        infoAreas.setLanguage(bo_language);
        infoAreas.setPathToDump(metadata_path);
        infoAreas.setBaseData();
        importFolders(infoAreas);

        /*
         * Importing InfoObject Catalogs
         */
        MBI_SAPBW.STS_IMPORTING_INFOOBJECTCATALOGS.log();
        iObjectCatalogs.setLanguage(bo_language);
        iObjectCatalogs.setPathToDump(metadata_path);
        iObjectCatalogs.setBaseData();
        // Catalogs go under the InfoArea folders, so InfoAreas have to be imported first.
        importFolders(iObjectCatalogs, infoAreas.getContainer());

        /*
         * Importing InfoObjects
         */
        MBI_SAPBW.STS_IMPORTING_INFOOBJECTS.log();
        infoObjects.setLanguage(bo_language);
        infoObjects.setPathToDump(metadata_path);
        infoObjects.setBaseData();
        // Catalogs link to the InfoObjects they list. This needs the InfoObject base data set just
        // above.
        iObjectCatalogs.setConnections(infoObjects);
        connectFolderContentsRecursively(infoObjects);

        /*
         * Importing InfoCubes
         */
        MBI_SAPBW.STS_IMPORTING_INFOCUBES.log();
        infoCubes.setLanguage(bo_language);
        infoCubes.setPathToDump(metadata_path);
        infoCubes.setBaseData();
        importInfoCubesContent(infoCubes, infoAreas.getContainer());

        /*
         * Importing ODSOs
         */
        MBI_SAPBW.STS_IMPORTING_ODSOS.log();
        odsos.setLanguage(bo_language);
        odsos.setPathToDump(metadata_path);
        odsos.setBaseData();
        importFolderContent(odsos, infoAreas.getContainer()); // odsos

        /*
         * Importing AODSOs
         */
        MBI_SAPBW.STS_IMPORTING_AODSOS.log();
        advDataStores.setLanguage(bo_language);
        advDataStores.setPathToDump(metadata_path);
        advDataStores.setBaseData();
        importAdvDSOContent(advDataStores, infoAreas.getContainer()); // advanced DSOs

        /*
         * Importing Composite Providers
         */
        MBI_SAPBW.STS_IMPORTING_COMPOSITE_PROVIDERS.log();
        compositeProviders.setLanguage(bo_language);
        compositeProviders.setPathToDump(metadata_path);
        compositeProviders.setBaseData();
        importCompositeProvidersContent(compositeProviders, infoAreas.getContainer()); // composite providers

        /*
         * Importing InfoSets
         */
        MBI_SAPBW.STS_IMPORTING_INFOSETS.log();
        infoSets.setLanguage(bo_language);
        infoSets.setPathToDump(metadata_path);
        infoSets.setBaseData();
        // InfoSets are built from ODSOs, InfoObjects and InfoCubes, so all three must already
        // exist as shells.
        importInfoSetContent(infoSets); // depends on ODS, InfoObjects and InfoCubes

        /*
         * Importing MultiProviders
         */
        MBI_SAPBW.STS_IMPORTING_MULTIPROVIDERS.log();
        mProviders.setLanguage(bo_language);
        mProviders.setPathToDump(metadata_path);
        // Both kinds of provider resolve their parts through InfoProviders. setInfoProvider must
        // be called before setBaseData.
        mProviders.setInfoProvider(iProviders);
        mProviders.setBaseData();
        importFolderContent(mProviders, infoAreas.getContainer()); // depends on InfoObjects, InfoCubes and InfoSets

        /*
         * Importing HybridProviders
         */
        MBI_SAPBW.STS_IMPORTING_HYBRIDPROVIDERS.log();
        hProviders.setLanguage(bo_language);
        hProviders.setPathToDump(metadata_path);
        hProviders.setInfoProvider(iProviders);
        hProviders.setBaseData();
        importFolderContent(hProviders, infoAreas.getContainer()); // depends on InfoObjects, InfoCubes and InfoSets

        /*
         * Importing AggregationLevels
         */
        MBI_SAPBW.STS_IMPORTING_AGGREGATIONLEVELS.log();
        aggregationLevels.setLanguage(bo_language);
        aggregationLevels.setPathToDump(metadata_path);
        aggregationLevels.setBaseData();
        importFolderContent(aggregationLevels, infoAreas.getContainer()); // AggregationLevels

        /*
         * Importing Aggregates
         */
        MBI_SAPBW.STS_IMPORTING_AGGREGATES.log();
        aggregates.setLanguage(bo_language);
        aggregates.setPathToDump(metadata_path);
        aggregates.setBaseData();
        importFolderContent(aggregates, infoAreas.getContainer()); // Aggregates

        /*
         * Importing 7.0 Datasources
         */
        MBI_SAPBW.STS_IMPORTING_DATASOURCES.log();
        dataSources.setLanguage(bo_language);
        dataSources.setPathToDump(metadata_path);
        dataSources.setBaseData();
        // Both generations of data source are connected under the same data source applications.
        dsApplications.setConnections(dataSources);

        MBI_SAPBW.STS_IMPORTING_DATASOURCES3x.log();
        dataSources3x.setLanguage(bo_language);
        dataSources3x.setPathToDump(metadata_path);
        dataSources3x.setBaseData();
        dsApplications.setConnections(dataSources3x);

        /*
         * Importing InfoSpokes
         */
        MBI_SAPBW.STS_IMPORTING_INFOSPOKES.log();
        infoSpokes.setLanguage(bo_language);
        infoSpokes.setPathToDump(metadata_path);
        infoSpokes.setBaseData();
        connectFolderContent(infoSpokes);

        /*
         * Importing OpenHub Destinations
         */
        MBI_SAPBW.STS_IMPORTING_OPENHUBS.log();
        oHubs.setLanguage(bo_language);
        oHubs.setPathToDump(metadata_path);
        oHubs.setBaseData();
        importFolderContent(oHubs, infoAreas.getContainer()); // Open Hubs

        /*
         * Importing 7.0 InfoSources
         */
        MBI_SAPBW.STS_IMPORTING_INFOSOURCES.log();
        iSources.setLanguage(bo_language);
        iSources.setPathToDump(metadata_path);
        iSources.setBaseData();
        importFolderContent(iSources, applications.getContainer()); // InfoSources

        /*
         * Importing 3.x InfoSources
         */
        MBI_SAPBW.STS_IMPORTING_INFOSOURCES3X.log();
        iSources3x.setLanguage(bo_language);
        iSources3x.setPathToDump(metadata_path);
        iSources3x.setBaseData();
        importFolderContent(iSources3x, applications.getContainer()); // InfoSources

        // OpenODSs are read only from systems at version 740 or above. The same check guards the
        // details step further down, so neither step runs on older systems.
        if (sapVersion >= 740) {
            /*
             * Importing OpenODSs
             */
            MBI_SAPBW.STS_IMPORTING_OPENODS.log();
            oODSs.setLanguage(bo_language);
            oODSs.setPathToDump(metadata_path);
            oODSs.setBaseData();
            importFolderContent(oODSs, infoAreas.getContainer()); // OpenODSs
        }

        /*
         * Importing Queries
         */
        MBI_SAPBW.STS_IMPORTING_QUERIES.log();
        queries.setLanguage(bo_language);
        queries.setPathToDump(metadata_path);
        queries.setBaseData();
        // Queries refer to InfoObjects and to every InfoProvider, so they are connected after all
        // provider shells exist.
        connectFolderContent(queries);

        /*
         * Importing Transformations
         */
        MBI_SAPBW.STS_IMPORTING_TRANSFORMATIONS.log();
        transformations.setLanguage(bo_language);
        // No dump path is set for the rule and transformation containers.
        transformations.setBaseData();
        // Transformations and rules connect sources to targets. They come after every object shell
        // those connections may point to.
        importMIRConnections(transformations);

        /*
         * Importing Transfer Rules
         */
        MBI_SAPBW.STS_IMPORTING_TRANSFERRULES.log();
        transferRules.setLanguage(bo_language);
        transferRules.setBaseData();
        importMIRConnections(transferRules);

        /*
         * Importing Update Rules
         */
        MBI_SAPBW.STS_IMPORTING_UPDATERULES.log();
        updateRules.setLanguage(bo_language);
        updateRules.setBaseData();
        importMIRConnections(updateRules);

        /*
         * Importing InfoObjects details
         */
        MBI_SAPBW.STS_IMPORTING_INFOOBJECTS_DETAILS.log();
        // From here on, the details steps fill in the shells built above. The order follows their
        // dependencies, with queries coming after all providers and the rules coming last.
        importInfoObjects(infoObjects);

        /*
         * Importing InfoCubes details
         */
        MBI_SAPBW.STS_IMPORTING_INFOCUBES_DETAILS.log();
        importInfoCubes(infoCubes);

        /*
         * Importing ODSOs details
         */
        MBI_SAPBW.STS_IMPORTING_ODSOS_DETAILS.log();
        importODSOs(odsos);

        /*
         * Importing AODSOs details
         */
        MBI_SAPBW.STS_IMPORTING_AODSOS_DETAILS.log();
        importAODSOs(advDataStores);

        /*
         * Importing InfoSet details
         */
        MBI_SAPBW.STS_IMPORTING_INFOSETS_DETAILS.log();
        importInfoSets(infoSets);

        /*
         * Importing MultiProviders details
         */
        MBI_SAPBW.STS_IMPORTING_MULTIPROVIDERS_DETAILS.log();
        importMultiProviders(mProviders);

        /*
         * Importing HybridProviders details
         */
        MBI_SAPBW.STS_IMPORTING_HYBRIDPROVIDERS_DETAILS.log();
        importHybridProviders(hProviders);

        /*
         * Importing AggregationLevels details
         */
        MBI_SAPBW.STS_IMPORTING_AGGREGATIONLEVELS_DETAILS.log();
        importAggregationLevels(aggregationLevels);

        /*
         * Importing aggregates details
         */
        MBI_SAPBW.STS_IMPORTING_AGGREGATES_DETAILS.log();
        importAggregates(aggregates);

        /*
         * Importing 3.x InfoSources details
         */
        MBI_SAPBW.STS_IMPORTING_INFOSOURCES3X_DETAILS.log();
        importInfoSources3x(iSources3x);

        /*
         * Importing 7.x InfoSources details
         */
        MBI_SAPBW.STS_IMPORTING_INFOSOURCES_DETAILS.log();
        importInfoSources(iSources);

        /*
         * Importing Datasources and source systems
         */
        MBI_SAPBW.STS_IMPORTING_DATASOURCES.log();
        // Data sources and source systems get their details in one combined step.
        importSourceSystemDetails(sourceSystems, dataSources, dataSources3x, dsApplications);

        /*
         * Importing CompositeProviders
         */
        MBI_SAPBW.STS_IMPORTING_COMPOSITE_PROVIDERS_DETAILS.log();
        importCompositeProviders(compositeProviders);

        if (sapVersion >= 740) {
            /*
             * Importing OpenODSs
             */
            MBI_SAPBW.STS_IMPORTING_OPENODS_DETAILS.log();
            importOODSs(oODSs);
        }

        /*
         * Importing InfoSpokes
         */
        MBI_SAPBW.STS_IMPORTING_INFOSPOKES_DETAILS.log();
        importInfoSpokes(infoSpokes);

        /*
         * Importing Open Hub Destinations details
         */
        MBI_SAPBW.STS_IMPORTING_OPENHUBS_DETAILS.log();
        importOpenHubs(oHubs);

        /*
         * Importing Queries details
         */
        MBI_SAPBW.STS_IMPORTING_QUERIES_DETAILS.log();
        importQueries(queries);

        /*
         * Importing Transformations details
         */
        MBI_SAPBW.STS_IMPORTING_TRANSFORMATIONS_DETAILS.log();
        importTransformations(transformations);

        /*
         * Importing UpdateRules details
         */
        MBI_SAPBW.STS_IMPORTING_UPDATERULES_DETAILS.log();
        importUpdateRules(updateRules);

        /*
         * Importing TransferRules details
         */
        MBI_SAPBW.STS_IMPORTING_TRANSFERRULES_DETAILS.log();
        importTransferRules(transferRules);

        // The connection is closed only after the last read. jCoClient is null when offline, so
        // the check skips the call in that case.
        if (jCoClient != null)
            jCoClient.disconnect();

        // drop connection store contents that no connection uses
        ArrayList<MIRStoreContent> zeroDep = new ArrayList<>();
        Iterator connectionStoreContentIterator = directoryStructure.getConnectionStoreContentIterator();
        while (connectionStoreContentIterator.hasNext()) {
            MIRStoreContent storeContent = (MIRStoreContent) connectionStoreContentIterator.next();
            if (storeContent.getSupplierOfConnectionCount() == 0)
                zeroDep.add(storeContent);
        }
        for (MIRStoreContent orphan : zeroDep) {
            directoryStructure.removeConnectionStoreContent(orphan);
            orphan.delete();
        }
        // cleanup
        cleanupInfoObject(shortTexts);
        cleanupInfoObject(mediumTexts);
        cleanupInfoObject(longTexts);
        cleanupInfoObject(oneRowCount);
        cleanupInfoObject(langu);
        cleanupInfoObject(dateFrom);
        cleanupInfoObject(dateTo);

        // Old cache files are removed only after a full import. An I/O failure during this cleanup
        // is rethrown as an MIRException.
        if (cache != null)
            try {
                BLIB.DBG_DEBUG.log("cache cleanup");
                cache.garbageCollectOldFiles();
                BLIB.DBG_DEBUG.log("cache cleanup finished");
            } catch (IOException ioe) {
                throw new MIRException(ioe);
            }

        // Stripping empty folders comes last, because the orphan removal above can leave more
        // folders empty.
        MIRBridgeLib.stripUnusedFolders(directoryStructure);

        return directoryStructure;
    }

}
