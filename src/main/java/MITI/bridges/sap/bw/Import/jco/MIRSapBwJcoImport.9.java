package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAdvDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCompositeProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSourceApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWHybridProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenODSs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWSourceSystems;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCompositeProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWHybridProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenODS;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {
    private MIRMixManager xmiManager = null;
    private final BWInfoObjects infoObjects = new BWInfoObjects(this);
    private final BWDataSources dataSources = new BWDataSources(this, sourceSystems);
    private final IndexManager indexes = new IndexManager();
    private MIRDataTypeConverter dataTypeConverter;

    /**
     * Builds the composite providers and places each one in a folder. Each dependency in
     * depObjects is stitched to the provider as a usage-0 connection. When a dependency has no MIR
     * content yet, a warning is logged and only that connection is skipped. The elapsed
     * milliseconds are logged as a debug performance counter.
     */
    private void importCompositeProvidersContent(BWCompositeProviders cps, MIRFolder mirfSCP)
            throws MIRException {
        long startTimestamp = System.currentTimeMillis();
        for (BWCompositeProvider cp : cps.getItems()) {
            MIRContent mirCP = this.importBWItemWithModelBase(cp);
            for (Map.Entry<String, String> sd : cp.depObjects.entrySet()) {
                MIRStoreContent mirDS = (MIRStoreContent)this.getMIRFolderContent(new BWObjectDependency(sd.getKey(), sd.getValue()));
                if (mirDS == null) {
                    MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(sd.getKey(), sd.getValue(), cp.getName(), cp.getType());
                    continue;
                }
                this.createStitching(mirDS, mirCP, this.getInfoSetConnectioName(mirCP, sd.getKey())).setUsage((byte)0);
            }
            // A provider with no dependents goes straight into the root folder passed in, so it
            // always ends up somewhere.
            if (cp.getDependents().size() == 0) {
                mirfSCP.addFolderContentUniqueName(mirCP);
                continue;
            }
            // only the first dependent decides the folder
            for (BWObjectDependency bwDep : cp.getDependents()) {
                MIRFolder mirFolder = (MIRFolder)this.getMIRFolderContent(bwDep);
                if (mirFolder == null) {
                    mirFolder = (MIRFolder)this.getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", bwDep.getType()));
                }
                if (mirFolder == null) {
                    mirFolder = mirfSCP;
                }
                mirFolder.addFolderContentUniqueName(mirCP);
                break;
            }
        }
        long finishTimestamp = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("importCompositeProviderContent", String.valueOf(finishTimestamp - startTimestamp));
    }

    /**
     * Unlike composite providers, an advanced DSO is added to the folder of every non-InfoObject
     * dependent, so the same content can appear in several folders. It goes to the root folder
     * only when it has no dependents at all.
     */
    private void importAdvDSOContent(BWAdvDataStoreObjects ados, MIRFolder mirAadsFSrc) throws MIRException {
        for (BWAdvDataStoreObject ado : ados.getItems()) {
            MIRContent adoMir = this.importBWItemWithModelBase(ado);
            this.importReferences(adoMir, ado, ado.getReceiveDataFrom(), true);
            if (ado.getDependents().size() == 0) {
                mirAadsFSrc.addFolderContentUniqueName(adoMir);
                continue;
            }
            for (BWObjectDependency bwDep : ado.getDependents()) {
                MIRFolder mirFolder;
                // InfoObject dependents do not decide a folder. They become a usage-0 stitching
                // named "<adso nativeId>:<infoobject nativeId>", and they are skipped silently
                // when the InfoObject has no MIR content.
                if (bwDep.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
                    MIRStoreContent mirDS = (MIRStoreContent)this.getMIRFolderContent(bwDep);
                    if (mirDS == null) continue;
                    this.createStitching(mirDS, adoMir, String.format("%s:%s", adoMir.getNativeId(), mirDS.getNativeId())).setUsage((byte)0);
                    continue;
                }
                mirFolder = (MIRFolder)this.getMIRFolderContent(bwDep);
                if (mirFolder == null) {
                    mirFolder = (MIRFolder)this.getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", bwDep.getType()));
                }
                if (mirFolder == null) {
                    mirFolder = mirAadsFSrc;
                }
                mirFolder.addFolderContentUniqueName(adoMir);
            }
        }
    }

    /**
     * Each hybrid provider goes through the shared cached import, which calls
     * importHybridProviderDetails with the provider and its store content.
     */
    private void importHybridProviders(BWHybridProviders providers) throws MIRException {
        IBWImport imp = new IBWImport(){

            @Override
            public MIRStoreModel importIntoMir(BWObject source, MIRFolderContent target) throws MIRException {
                return MIRSapBwJcoImport.this.importHybridProviderDetails((BWHybridProvider)source, (MIRStoreContent)target);
            }
        };
        this.importBWObjectsWithCache(imp, providers);
    }

    /**
     * Builds the OLAP model for one hybrid provider: one measure group that holds the key figures,
     * one dimension per BW dimension, and a fixed 0INFOPROV attribute. The names gathered in
     * nodeKeys limit which source objects loadStitching brings in, so nodeKeys must be complete
     * before the stitching loop runs.
     */
    protected MIRStoreModel importHybridProviderDetails(BWHybridProvider hybridProvider, MIRStoreContent mirDS) throws MIRException {
        MIRStoreModel objectModel = this.<MIRStoreModel>initModel(new MIRStoreModel());
        objectModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__HYBRID_PROVIDER);
        this.setCommon(objectModel, hybridProvider);
        objectModel.setStoreType((byte)1);
        MIRDataTypeLib.setDataStore(objectModel, this.dataTypeConverter.getTargetDataStore());
        objectModel.addContent(mirDS);
        this.setInfoCubeUDPs(hybridProvider, objectModel);
        MIROlapSchema targetSchema = this.getOlapSchema(objectModel);
        targetSchema.setNativeType(this.getNativeType(hybridProvider));
        MIRDimension measureGroup = new MIRDimension();
        this.setCommon(measureGroup, hybridProvider);
        measureGroup.setNativeId(hybridProvider.getNativeId());
        measureGroup.setType((byte)0);
        targetSchema.addNamespaceElement(measureGroup);
        LinkedHashSet<String> nodeKeys = new LinkedHashSet<String>();
        BWInfoObject infoObject;
        // unknown InfoObjects are looked up by their alias in the provider
        for (BWObjectDependencyWithPosition dependency : hybridProvider.getInfoObjects()) {
            infoObject = (BWInfoObject)this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOOBJECT));
            if (infoObject != null && infoObject.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) {
                nodeKeys.add(infoObject.getName());
            }
            if (infoObject == null) {
                String alias = this.getInfoObjAlias(hybridProvider, dependency.getName());
                if (!alias.isEmpty()) {
                    nodeKeys.add(alias);
                }
            }
        }
        // Dimension InfoObjects always add one key: the InfoObject name, else the alias, else the
        // raw dependency name. Every dimension member is then covered by the stitching.
        for (BWInfoCube.Dimension d : hybridProvider.getDetails().getDimensions().values()) {
            for (BWObjectDependencyWithPosition dependency : d.getInfoObjects()) {
                infoObject = (BWInfoObject)this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOOBJECT));
                if (infoObject != null) {
                    nodeKeys.add(infoObject.getName());
                    continue;
                }
                String alias = this.getInfoObjAlias(hybridProvider, dependency.getName());
                if (!alias.isEmpty()) {
                    nodeKeys.add(alias);
                    continue;
                }
                nodeKeys.add(dependency.getName());
            }
        }
        // Dependencies with no MIR content are skipped. Each remaining one adds its own stitching
        // into the same model.
        for (BWObjectDependency dependency : hybridProvider.getReceiveDataFrom()) {
            MIRStoreContent mirDSTarget = (MIRStoreContent)this.getMIRFolderContent(dependency);
            if (mirDSTarget == null) continue;
            this.loadStitching(mirDS, objectModel, mirDSTarget, true, nodeKeys, null);
        }
        // Only key figures become measures, found by name first and then by alias. Each measure is
        // linked to every source feature that shares the dependency's technical name.
        for (BWObjectDependencyWithPosition dependency : hybridProvider.getInfoObjects()) {
            infoObject = (BWInfoObject)this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOOBJECT));
            if (infoObject == null) {
                infoObject = this.getInfoObjUsingAlias(hybridProvider, dependency.getName());
            }
            if (infoObject == null || !infoObject.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) continue;
            MIRMeasure m = (MIRMeasure) this.importInfoObjectInClassifier(infoObject, dependency.getPosition(), objectModel, measureGroup, dependency.getName());
            for (MIRFeature f : this.getAllSourceFeaturesByTechnicalName(objectModel, dependency.getName())) {
                this.addSourceFeature(this.getFeatureMap(m), f);
            }
        }
        for (BWInfoCube.Dimension btDimension5 : hybridProvider.getDetails().getDimensions().values()) {
            MIRDimension targetDimension = this.fetchDimension(btDimension5.getName(), btDimension5.getDescription(), measureGroup.getNamespace());
            targetDimension.setType(this.convertDimensionType(btDimension5.getType()));
            for (BWObjectDependencyWithPosition dependency : btDimension5.getInfoObjects()) {
                infoObject = (BWInfoObject)this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOOBJECT));
                Boolean isNavAttr = false;
                // When a name does not resolve directly, it is tried as a navigation attribute and
                // then as an alias. Such a feature is marked as a navigation attribute, even if
                // the alias lookup is the one that found it. Names that resolve nowhere are
                // dropped.
                if (infoObject == null) {
                    infoObject = this.infoObjects.getInfoObjectByNavigationAttributeName(dependency.getName());
                    if (infoObject == null) {
                        infoObject = this.getInfoObjUsingAlias(hybridProvider, dependency.getName());
                    }
                    if (infoObject == null) continue;
                    isNavAttr = true;
                }
                MIRFeature f = this.importInfoObjectInClassifier(infoObject, dependency.getPosition(), objectModel, targetDimension, dependency.getName());
                if (isNavAttr.booleanValue()) {
                    BWInfoObject.NavigationAttribute navAttribute = null;
                    for (BWInfoObject.NavigationAttribute navAttr : infoObject.getNavAttributes().values()) {
                        if (!navAttr.getTechName().equals(dependency.getName())) continue;
                        navAttribute = navAttr;
                        break;
                    }
                    // The navigation attribute's own name and description replace the imported
                    // ones only when its description is not empty.
                    if (navAttribute != null && !navAttribute.getDescription().isEmpty()) {
                        f.setName(this.getName(navAttribute.getTechName(), navAttribute.getDescription()));
                        f.setDescription(navAttribute.getDescription());
                    }
                    f.setNativeType(BWInfoObject.InfoObjectType.NavigationAttribute.getDescription());
                }
                for (MIRFeature mf : this.getAllSourceFeaturesByTechnicalName(objectModel, dependency.getName())) {
                    this.addSourceFeature(this.getFeatureMap(f), mf);
                }
            }
        }
        // Every hybrid provider gets a 0INFOPROV characteristic typed CHAR with length 30 and
        // scale 0. It is added with a unique name, so it cannot collide with an imported feature.
        MIRDimensionAttribute infoAttr = new MIRDimensionAttribute();
        infoAttr.setPhysicalName("0INFOPROV");
        infoAttr.setName(this.getName("0INFOPROV", "InfoProvider"));
        infoAttr.setDescription("InfoProvider");
        infoAttr.setNativeType(BWInfoObject.InfoObjectType.Characteristic.getDescription());
        infoAttr.addType(this.importDatatype(objectModel, "CHAR", 30, 0));
        measureGroup.addFeatureUniqueName(infoAttr);

        return objectModel;
    }

    private void importOODSs(BWOpenODSs oodss) throws MIRException {
        IBWImport imp = new IBWImport(){

            @Override
            public MIRStoreModel importIntoMir(BWObject source, MIRFolderContent target) throws MIRException {
                return MIRSapBwJcoImport.this.importOODS((BWOpenODS)source, (MIRStoreContent)target);
            }
        };
        this.importBWObjectsWithCache(imp, oodss);
    }

    /**
     * Builds the model for one Open ODS. Its fields become measures or dimension attributes of a
     * single namespace, which is then mapped from the source classifier of its DataSource
     * connection.
     */
    private MIRStoreModel importOODS(BWOpenODS ods, MIRStoreContent mirDS) throws MIRException {
        MIRStoreModel objectModel = this.<MIRStoreModel>initModel(new MIRStoreModel());
        this.setCommon(objectModel, ods);
        objectModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__OPEN_ODS);
        objectModel.setStoreType((byte)1);
        MIRDataTypeLib.setDataStore(objectModel, this.dataTypeConverter.getTargetDataStore());
        objectModel.addContent(mirDS);
        MIROlapSchema targetSchema = this.getOlapSchema(objectModel);
        targetSchema.setNativeType(this.getNativeType(ods));
        MIRDimension targetNamespace = new MIRDimension();
        this.setCommon(targetNamespace, ods);
        targetNamespace.setNativeId(ods.getNativeId());
        targetSchema.addNamespaceElement(targetNamespace);
        MIRStoreContent mirDSSrc = null;
        BWObject srcModelObject = null;
        List<BWObjectDependency> d = ods.getReceiveDataFrom();
        if (d != null) {
            // Only DATASOURCE dependencies count. Both mirDSSrc and srcModelObject keep their
            // values from the last dependency visited, so the order of getReceiveDataFrom matters
            // when there are several. srcModelObject is set only when the connected content's
            // native type differs from the dependency's, and that choice sends the stitching
            // through the master source model.
            for (BWObjectDependency ds : d) {
                if (!ds.getType().equals(BWObjectType2.DATASOURCE.getStrValue())) continue;
                mirDSSrc = (MIRStoreContent)this.getMIRFolderContent(ds);
                if (mirDSSrc == null) {
                    MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(ds.getName(), ds.getType(), ods.getName(), ods.getSourceType());
                    continue;
                }
                if (mirDSSrc.getNativeType().equals(this.getNativeType(ds))) continue;
                srcModelObject = this.getBWObject(ds);
            }
        }
        Map<String, MIRFeature> nodeKeys = new LinkedHashMap<String, MIRFeature>();
        // A field whose physical name is already in the namespace is skipped, so the first
        // occurrence wins.
        for (BWOpenODS.Field field : ods.getOodsFields()) {
            boolean exists = false;
            for (MIRFeature mrf : (SortedSet<MIRFeature>) (SortedSet) targetNamespace.getFeatures()) {
                if (!mrf.getPhysicalName().equals(field.getName())) continue;
                exists = true;
                break;
            }
            if (exists) continue;
            MIRFeature mf;
            // Key fields and sum, min and max key figures become measures. Every other field type
            // becomes a dimension attribute. Both kinds are optional.
            if (field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.KeyField.getId()) || field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.SumKeyFigure.getId()) || field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.MinKeyFigure.getId()) || field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.MaxKeyFigure.getId())) {
                MIRMeasure measure = new MIRMeasure();
                measure.setOptional(true);
                mf = measure;
            } else {
                MIRDimensionAttribute attribute = new MIRDimensionAttribute();
                attribute.setOptional(true);
                mf = attribute;
            }
            this.setCommon(mf, ods);
            mf.setPhysicalName(field.getName());
            mf.setName(this.getName(field.getName(), field.getDescription()));
            mf.setPosition(field.getPosition());
            mf.setDescription(field.getDescription());
            BWOpenODS.Field.OODSFieldType oodsFieldType = BWOpenODS.Field.OODSFieldType.getById(field.getFieldType());
            if (oodsFieldType != null) {
                mf.setNativeType(oodsFieldType.getDescription());
            }
            targetNamespace.addFeatureUniqueName(mf);
            // The data type is the base type "undefined" because no field type information is
            // mapped here.
            mf.addType(this.getBaseType(objectModel, "undefined"));
            // The keys are source field names. If two fields share a source field, the later one
            // replaces the earlier in the feature mapping below.
            nodeKeys.put(field.getSourceField(), mf);
        }
        MIRConnectionPackage connPackage = null;
        if (srcModelObject == null) {
            connPackage = this.loadStitching(mirDS, objectModel, mirDSSrc, true, nodeKeys.keySet(), null);
        } else {
            connPackage = this.loadStitchingFromMasterSourceModel(mirDS, objectModel, mirDSSrc, true, null, nodeKeys.keySet(), srcModelObject, null);
        }
        if (connPackage != null) {
            // A classifier whose physical name matches the source object takes precedence over the
            // one returned by getConnectionClassifier.
            MIRClassifier sourceClassifier = connPackage.getStoreConnection().getConnectionClassifier(ods.getSourceObject());
            for (MIRClassifier cls : (SortedSet<MIRClassifier>) (SortedSet) connPackage.getStoreConnection().getConnectionClassifiers()) {
                if (!cls.getPhysicalName().equals(ods.getSourceObject())) continue;
                sourceClassifier = cls;
                break;
            }
            if (sourceClassifier != null) {
                MIRClassifierMap map = new MIRClassifierMap();
                this.addSourceClassifier(map, sourceClassifier);
                map.addDestinationClassifier(targetNamespace);
                targetNamespace.addClassifierMap(map);
                for (MIRFeature mrf : (SortedSet<MIRFeature>) (SortedSet) sourceClassifier.getFeatures()) {
                    // Destination features are matched on the source feature's name first and then
                    // on its physical name, both looked up as source field names.
                    MIRFeature destinationFeature = nodeKeys.get(mrf.getName());
                    if (destinationFeature == null) {
                        destinationFeature = nodeKeys.get(mrf.getPhysicalName());
                    }
                    MIRFeatureMap featureMap = new MIRFeatureMap();
                    featureMap.addSourceFeature(mrf);
                    featureMap.addDestinationFeature(destinationFeature);
                    map.addFeatureMap(featureMap);
                }
            }
        }
        this.cleanupModelConnection(objectModel);
        return objectModel;
    }

    /**
     * All four detail sets are loaded before the loop because each source system reads its
     * applications and DataSources by name.
     */
    private void importSourceSystemDetails(BWSourceSystems sourceSystems, BWDataSources dataSources, BWDataSources3x dataSources3x, BWDataSourceApplications dataSourceApplications) throws MIRException {
        dataSourceApplications.setDetails(dataSourceApplications.getItems());
        dataSources.setDetails(dataSources.getItems());
        dataSources3x.setDetails(dataSources3x.getItems());
        sourceSystems.setDetails(sourceSystems.getItems());
        for (BWSourceSystem ss : sourceSystems.getItems()) {
            // Null entries in the source system list are skipped.
            if (ss == null) continue;
            Set<BWDataSourceApplication> dsaList = dataSourceApplications.getItemsBySourceSystem(ss.getName());
            Collection<BWDataSource> dsList = dataSources.getDataSources(ss.getName());
            Collection<BWDataSource3x> ds3xList = dataSources3x.getDataSources(ss.getName());
            MIRStoreContent mMIRStoreContent = (MIRStoreContent)this.getMIRFolderContent(ss.getObjectId());
            MIMBCacheResourceFile cacheResource = null;
            try {
                // The model is factorized and validated before being saved to the cache file.
                // setWritten comes only after a successful save. removeModel detaches the model
                // after it has been copied out, so only one source system model stays attached at
                // a time. Any IOException is rethrown as a MIRException.
                cacheResource = this.getCacheResource(mMIRStoreContent);
                MIRStoreModel mMSSModel = this.importSourceSystem(ss, mMIRStoreContent, dsaList, dsList, ds3xList);
                mMIRStoreContent.addModel(mMSSModel);
                MIRTypeLib.factorizeTypes(mMSSModel);
                this.validate(mMSSModel);
                File cf = cacheResource.getFile();
                this.xmiManager.saveModel(mMIRStoreContent, cf);
                cacheResource.setWritten();
                this.xmiManager.copyModel(mMIRStoreContent, cacheResource.getFile());
                mMIRStoreContent.removeModel();
            }
            catch (IOException e) {
                throw new MIRException(e);
            }
        }
        // Indexes are cleared only after every source system has been processed, so they stay
        // available throughout the loop.
        this.indexes.clearIndexes();
    }

    /**
     * Builds the store model of one source system. A DBMS that maps to Unknown leaves the system
     * type unset.
     */
    protected MIRStoreModel importSourceSystem(BWSourceSystem sourceSystem, MIRStoreContent mirSS, Collection<BWDataSourceApplication> dsas, Collection<BWDataSource> ds, Collection<BWDataSource3x> ds3x) throws MIRException {
        MIRStoreModel objectModel = this.<MIRStoreModel>initModel(new MIRStoreModel());
        objectModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__SOURCE_SYSTEM);
        this.setCommon(objectModel, sourceSystem);
        MIRDataTypeLib.setDataStore(objectModel, this.dataTypeConverter.getTargetDataStore());
        this.setSourceSystemUDPs(objectModel, sourceSystem, objectModel);
        objectModel.setStoreType((byte)0);
        BWSourceSystem.DatabaseSystem dbsystem = BWSourceSystem.DatabaseSystem.getFromSapName(sourceSystem.getDbms());
        if (dbsystem != BWSourceSystem.DatabaseSystem.Unknown) {
            objectModel.setSystemType(dbsystem.getMirName());
        }
        // DataSource applications are imported first because the DataSources are placed into the
        // design packages they return. Application cleanup runs last, after both DataSource kinds
        // have been added.
        Map<BWDataSourceApplication, MIRDesignPackage> dsaPackages = this.importDataSourceApplications(sourceSystem, objectModel, dsas);
        this.importDataSources(ds, objectModel, dsaPackages);
        this.importDataSources3x(ds3x, objectModel, dsaPackages);
        this.cleanupDataSourceApplications(objectModel);
        return objectModel;
    }

    private void importDataSources3x(Collection<BWDataSource3x> ds, MIRStoreModel model, Map<BWDataSourceApplication, MIRDesignPackage> dsaMap) throws MIRException {
        // A null collection means there are no 3.x DataSources, and nothing is imported.
        if (ds == null) {
            return;
        }
        for (BWDataSource3x dataSource : ds) {
            this.importDataSource3x(dataSource, model, dsaMap);
        }
    }
}
