package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.SapJCo.ConnectionParameters;
import MITI.bridges.SapJCo.JCoClient;
import MITI.bridges.SapJCo.ObjectIteratorFactory;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransferRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransformations;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWUpdateRules;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransferRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleCharacteristicMapping;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleKeyFigureMapping;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.mix.MIRMixManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {

    private String functionModuleVersion = "7";
    private String bo_server = "";
    private String bo_router = "";
    private String bo_systemNumber = "";
    private String bo_client = "";
    private String bo_username = "";
    private String bo_password = "";
    private String bo_language = "";
    private String bo_techName = "";
    private String metadata_path = "";
    private String connectionFilePath = "";
    private boolean isOfflineMode;
    private MIRMixManager xmiManager = null;
    private final IndexManager indexes = new IndexManager();

    public static JCoClient jCoClient;

    private Map<BWObjectType2, Map<String, Collection<FeatureMappingItem>>> featureMappingRules = new LinkedHashMap<BWObjectType2, Map<String, Collection<FeatureMappingItem>>>();
    private long lastModifiedMapping = 0;

    /**
     * Creates a store connection from the given model to the content of the stitching node.
     *
     * @param parent - the BW object owning the connection
     * @param parentModel - the content the stitching is loaded into
     * @param anchorOBO - the store model receiving the connection
     * @param isSource - when true, the dimensions found are copied into the OLAP schema
     * @param stitchingNode - the id of the object to connect to
     * @param needNav - passed on to the stitching
     * @param stitchingName - the connection name
     * @param stopNodes - the features to load
     * @return true on success, false when the connected content or its model is missing
     * @throws MIRException
     */
    private boolean createStoreConnection(BWObject parent, MIRContent parentModel, MIRStoreModel anchorOBO, boolean isSource, BWObjectId stitchingNode, boolean needNav, String stitchingName, Collection<String> stopNodes) throws MIRException {
        // The stitching target must already have been imported and indexed; otherwise a warning is
        // logged and no connection is made.
        MIRStoreContent oboc = (MIRStoreContent) getMIRFolderContent(stitchingNode);
        if (oboc == null) {
            MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{stitchingNode.getName(), stitchingNode.getType(), parent.getName(), parent.getType()});
            return false;
        }
        MIRStoreModel stitchingGraph = (MIRStoreModel) loadModelFromCache(oboc);
        if (stitchingGraph == null) {
            return false;
        }
        BWObject masterSourceObject = null;
        // A differing native type means the indexed content belongs to another object, so the
        // stitching is loaded through that master source object's model.
        if (!oboc.getNativeType().equals(getNativeType(stitchingNode))) {
            masterSourceObject = getBWObject(stitchingNode);
        }
        MIRConnectionPackage stitchingCtx;
        if (masterSourceObject == null) {
            stitchingCtx = loadStitching(parentModel, anchorOBO, oboc, needNav, stitchingName, stopNodes, null);
        } else {
            stitchingCtx = loadStitchingFromMasterSourceModel(parentModel, anchorOBO, oboc, needNav, stitchingName, stopNodes, masterSourceObject, null);
        }
        // For a source connection, every dimension of the stitching is merged into a single
        // OLAP-schema dimension keyed by the parent's technical name, created on first need.
        if (isSource) {
            MIROlapSchema multiDimSchema = getOlapSchema(anchorOBO);
            Iterator it = stitchingCtx.getNamespaceElementIterator();
            while (it.hasNext()) {
                MIRClassifier element = (MIRClassifier) it.next();
                if (!(element instanceof MIRDimension)) {
                    continue;
                }
                MIRClassifier dimOfOlapSchema = getClassifierByTechnicalName(multiDimSchema, parent.getTechnicalName());
                if (dimOfOlapSchema == null) {
                    // Here creating of Dimension
                    dimOfOlapSchema = new MIRDimension();
                    setCommon(dimOfOlapSchema, parent);
                    dimOfOlapSchema.setNativeId(parent.getNativeId());
                    multiDimSchema.addNamespaceElementUniqueName(dimOfOlapSchema);
                }
                Iterator it2 = element.getFeatureIterator();
                while (it2.hasNext()) {
                    MIRFeature relOfStitchingCtx = (MIRFeature) it2.next();
                    // Conditions are not copied; each copied feature records the stitched feature
                    // as its source.
                    if ((relOfStitchingCtx instanceof MIRCondition)) {
                        continue;
                    }
                    MIRFeature copyFeat = copyFeature(dimOfOlapSchema, relOfStitchingCtx, multiDimSchema.getStoreModel());
                    if (copyFeat == null) {
                        continue;
                    }
                    dimOfOlapSchema.addFeatureUniqueName(copyFeat);
                    MIRFeatureMap fm = getFeatureMap(copyFeat);
                    addSourceFeature(fm, relOfStitchingCtx);
                }
            }
        }
        return true;
    }

    private MIRFolderContent getMIRFolderContent(final BWObject obj) {
        return indexes.getMIRFolderContent(obj);
    }

    /**
     * Returns a MIRFolderContent for a given BWObjectId
     *
     * @return a MIRFolderContent
     */
    private MIRFolderContent getMIRFolderContent(final BWObjectId objId) {
        return indexes.getMIRFolderContent(objId);
    }

    private BWObject getBWObject(final BWObjectId objId) {
        return indexes.getBWObject(objId);
    }

    private void setIndex(final BWObject obj, final MIRFolderContent oModel) {
        indexes.addMirObject(obj.getObjectId(), oModel);
    }

    /**
     * Builds the object's name from its technical key and its text, as set by the technical name option.
     * Returns the text when the key is empty.
     *
     * @return the built name
     */
    private String getName(String nativeId, String name) {
        // An empty or null key leaves the text unchanged. Example with key 0MAT and text Material:
        // key-text gives "[0MAT] Material", text-key gives "Material [0MAT]", text_key gives
        // "Material_0MAT"; an unknown option gives "[0MAT]".
        if (nativeId == null || nativeId.length() == 0) {
            return name;
        }
        if (name == null) {
            name = "";
        }
        // With an empty text, the text_key option gives the bare key while the other options give
        // the key in brackets.
        if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_KEY_TEXT.getId())) {
            if (name.length() > 0) {
                return String.format("[%s] %s", nativeId, name);
            }
            return String.format("[%s]", nativeId);
        } else if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_TEXT_KEY.getId())) {
            if (name.length() > 0) {
                return String.format("%s [%s]", name, nativeId);
            }
            return String.format("[%s]", nativeId);
        } else if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_TEXT_UND_KEY.getId())) {
            if (name.length() > 0) {
                return String.format("%s_%s", name, nativeId);
            }
            return nativeId;
        }
        return String.format("[%s]", nativeId);
    }

    /**
     * Tests the connection to the server given by the options. In offline mode, checks the function module
     * version instead.
     *
     * @param options the bridge options
     * @throws MIRException .
     */
    @Override
    public boolean test(final BridgeOptions options) throws MIRException {
        decodeOptions(options);
        // The iterator factory's settings are static, so they are set here before any connection
        // or offline check uses them.
        ObjectIteratorFactory.offlineMode = isOfflineMode;
        ObjectIteratorFactory.metadataPath = metadata_path;
        ObjectIteratorFactory.functionName = "Z_MITI_BW_DOWNLOAD";
        boolean result = true;
        if (!ObjectIteratorFactory.offlineMode) {
            connectToSAP();
            // The test only opens and closes a connection; the result is always true, and failures
            // surface only as exceptions.
            jCoClient.disconnect();
        } else {
            JCoClient.checkMITIFunctionModuleVersion(null, functionModuleVersion);
        }
        return result;
    }

    public void connectToSAP() throws MIRException {
        ObjectIteratorFactory.functionName = "Z_MITI_BW_DOWNLOAD";
        jCoClient = new JCoClient();
        ConnectionParameters connectionParams = new ConnectionParameters(bo_server, bo_router, bo_systemNumber, bo_client, bo_username, bo_password, bo_language, functionModuleVersion, connectionFilePath);
        jCoClient.connect(connectionParams);
    }

    private void importTransformations(final BWTransformations transformations) throws MIRException {
        IBWImport bwImporter = new IBWImport() {
            @Override
            public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                return importTransformation((BWTransformation) bwObject, (MIRDiRuntimeContent) targetFolderContent, null);
            }
        };
        transformations.setImportLauncher(new BWUpdateRules.ImportLauncher<BWTransformation>() {
            @Override
            public void Launch(BWTransformation transformation) throws MIRException {
                IBWImport bwImport = new IBWImport() {
                    @Override
                    public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                        return importTransformation((BWTransformation) bwObject, (MIRDiRuntimeContent) targetFolderContent, null);
                    }
                };
                // The launcher imports one transformation on demand, apart from the batch import
                // below.
                importBWObjectWithCache(bwImport, transformation, true);
            }
        });
        importBWObjectsWithCache(bwImporter, transformations, false);
        Iterator<BWTransformation> it = transformations.getTransformationsWithExpertRoutine();
        Map<String, Collection<FeatureMappingItem>> t_map = featureMappingRules.get(BWObjectType2.TRANSFORMATION);
        MIRDate lastModifiedMappingDate = null;
        // A zero time stamp means no mapping rules file date is known, and content dates and keys
        // are then left unchanged.
        if (lastModifiedMapping != 0) {
            lastModifiedMappingDate = new MIRDate(lastModifiedMapping);
        }
        while (it.hasNext()) {
            BWTransformation transf = it.next();
            MIRDiRuntimeContent mc = (MIRDiRuntimeContent) getMIRFolderContent(transf);
            MIRDiModel model = (MIRDiModel) loadModelFromCache(mc);
            if (model == null) {
                continue;
            }
            Collection<FeatureMappingItem> mappingRules = null;
            if (t_map != null) {
                // Mapping rules are looked up by transformation name; a transformation with no
                // rules gets a cartesian product of its features.
                mappingRules = t_map.get(transf.getName());
            }
            if (mappingRules == null) // cartesian product
            {
                transformation_applyCartesianProduct(model, transf);
            } else {
                transformation_applyMappingRules(transf, mappingRules);
                // The transformation is imported again into the already loaded model so that the
                // mapping rules just applied are taken into the model.
                importTransformation(transf, mc, model);
                // mark the content with the mapping rules' modification date
                if (lastModifiedMappingDate != null) {
                    // Adding the rules' date to the model key makes the key change whenever the
                    // mapping rules file changes. Example: key K with date D becomes "K_D".
                    mc.setModelKey(String.format("%s_%s", mc.getModelKey(), lastModifiedMappingDate.toString()));
                    // The modification time only moves forward, to the rules' date when that date
                    // is later.
                    if (lastModifiedMappingDate.compareTo(mc.getLastModificationTime()) > 0) {
                        mc.setLastModificationTime(lastModifiedMappingDate);
                    }
                }
            }
            {
                MIRTypeLib.factorizeTypes(model);
                validate(model);
                // Each model is saved and then unloaded right away, so only one expert-routine
                // model is held in memory at a time.
                xmiManager.saveModel(mc);
                mc.removeModel();
            }
        }
        // The indexes are cleared only once all transformations are done, because each loop pass
        // still looks up its content through them.
        indexes.clearIndexes();
    }

    private void importTransferRules(final BWTransferRules transferRules) throws MIRException {
        IBWImport bwImporter = new IBWImport() {
            @Override
            public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                return importTransferRule((BWTransferRule) bwObject, (MIRDiRuntimeContent) targetFolderContent);
            }
        };
        transferRules.setImportLauncher(new BWUpdateRules.ImportLauncher<BWTransferRule>() {
            @Override
            public void Launch(BWTransferRule transferRule) throws MIRException {
                IBWImport bwImport = new IBWImport() {
                    @Override
                    public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                        return importTransferRule((BWTransferRule) bwObject, (MIRDiRuntimeContent) targetFolderContent);
                    }
                };
                importBWObjectWithCache(bwImport, transferRule, true);
            }
        });
        importBWObjectsWithCache(bwImporter, transferRules);
    }

    private void importUpdateRules(final BWUpdateRules updateRules) throws MIRException {
        IBWImport bwImporter = new IBWImport() {
            @Override
            public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                return importUpdateRule((BWUpdateRule) bwObject, (MIRDiRuntimeContent) targetFolderContent);
            }
        };
        updateRules.setImportLauncher(new BWUpdateRules.ImportLauncher<BWUpdateRule>() {
            @Override
            public void Launch(BWUpdateRule updateRule) throws MIRException {
                IBWImport bwImport = new IBWImport() {
                    @Override
                    public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                        return importUpdateRule((BWUpdateRule) bwObject, (MIRDiRuntimeContent) targetFolderContent);
                    }
                };
                importBWObjectWithCache(bwImport, updateRule, true);
            }
        });
        importBWObjectsWithCache(bwImporter, updateRules);
    }

    private MIRModel importUpdateRule(BWUpdateRule updateRule, MIRDiRuntimeContent content) throws MIRException {
        MIRModel updRule;
        updRule = initModel(new MIRDiModel());
        updRule.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__UPDATE_RULE);
        setCommon(updRule, updateRule);

        updRule.setNativeId(updateRule.getNativeId());
        updRule.addContent(content);
        updRule.setDesignLevel((byte) 1);

        MIRStoreContent receiveDataFrom_mirObject = null;
        MIRStoreContent sendDataTo_mirObject = null;
        List<BWObjectDependency> receiveDataFromList = updateRule.getReceiveDataFrom();
        List<BWObjectDependency> sendDataToList = updateRule.getSendDataTo();
        if (receiveDataFromList != null) {
            for (BWObjectDependency receiveDataFrom : receiveDataFromList) {
                String objName = receiveDataFrom.getType();
                if (objName.equals(BWObjectType2.INFOSOURCE3X.getStrValue()) || objName.equals(BWObjectType2.INFOCUBE.getStrValue())
                        || objName.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) {
                    // When several dependencies match, the last one in the list wins; the same
                    // holds for the target below.
                    receiveDataFrom_mirObject = (MIRStoreContent) getMIRFolderContent(receiveDataFrom);
                }
            }
        }
        if (sendDataToList != null) {
            for (BWObjectDependency sendDataTo : sendDataToList) {
                String objName = sendDataTo.getType();
                if (objName.equals(BWObjectType2.INFOCUBE.getStrValue())
                        || objName.equals(BWObjectType2.INFOOBJECT.getStrValue())
                        || objName.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) {
                    sendDataTo_mirObject = (MIRStoreContent) getMIRFolderContent(sendDataTo);
                }
            }
        }
        // Without both a source and a target store content, no stitching can be loaded, so the
        // model is returned with its connections only cleaned up and no mappings.
        if (receiveDataFrom_mirObject == null || sendDataTo_mirObject == null) {
            cleanupModelConnection(updRule);
            return updRule;
        }
        BWUpdateRule.BWUpdateRuleRoutine globalRoutine = updateRule.getGlobalRoutine();
        Collection<BWUpdateRuleKeyFigureMapping> kf_list = updateRule.getDetails().getKeyFigureMappings();
        if (kf_list != null) {
            // Every source InfoObject of every key figure and characteristic mapping is a stop
            // node, so one source stitching serves all rules; the set keeps the first-seen order
            // and drops duplicates.
            Collection<String> stopNodes = new LinkedHashSet<String>();
            for (BWUpdateRuleKeyFigureMapping keyFigureMapping : kf_list) {
                stopNodes.add(keyFigureMapping.getSourceInfoObject());
            }
            List<BWUpdateRuleCharacteristicMapping> char_list = updateRule.getDetails().getCharacteristicMappings();
            if (char_list == null) {
                char_list = new ArrayList<BWUpdateRuleCharacteristicMapping>();
            }
            for (BWUpdateRuleCharacteristicMapping charMapping : char_list) {
                stopNodes.add(charMapping.getSourceInfoObject());
            }
            for (BWUpdateRuleKeyFigureMapping keyFigureMapping : kf_list) {
                // The source stitching is loaded once per key figure mapping, before the NOP
                // check, so even a skipped mapping leaves its source connection in the model.
                MIRConnectionPackage navCtx_src = loadStitching(content, updRule, receiveDataFrom_mirObject, true,
                        getUpdateRuleSrcConnectionName(content.getNativeId(), sendDataTo_mirObject, receiveDataFrom_mirObject),
                        stopNodes, "Mapping_" + keyFigureMapping.getRuleNo());
                String ruleNo = keyFigureMapping.getRuleNo();
                String dst_id = keyFigureMapping.getInfoObject();
                String updType = keyFigureMapping.getUpdType();
                // An update type of NOP gets no target stitching and no feature or summary maps.
                if (updType.equals("NOP")) {
                    continue;
                }
                // The target stitching is limited to this key figure plus the characteristics that
                // share its rule number, so each rule gets its own target connection.
                Collection<String> stopNodes_dst = new ArrayList<String>();
                stopNodes_dst.add(keyFigureMapping.getInfoObject());
                {
                    for (BWUpdateRuleCharacteristicMapping charMapping : char_list) {
                        if (!charMapping.getRuleNo().equals(ruleNo)) {
                            continue;
                        }
                        stopNodes_dst.add(charMapping.getTargetInfoObject());
                    }
                }
                MIRConnectionPackage navCtx_dst = loadStitching(content, updRule, sendDataTo_mirObject, false,
                        getUpdateRuleDstConnectionName(content.getNativeId(), sendDataTo_mirObject, receiveDataFrom_mirObject, keyFigureMapping),
                        stopNodes_dst, "Mapping_" + keyFigureMapping.getRuleNo());
                String src_id = keyFigureMapping.getSourceInfoObject();
                String src_unit_id = keyFigureMapping.getSourceUnitInfoObject();
                MIRQueryColumn src = getMappingDataAttribute(navCtx_src, src_id, "Mapping_" + keyFigureMapping.getRuleNo(), true);
                MIRQueryColumn dst = getMappingDataAttribute(navCtx_dst, dst_id, "Mapping_" + keyFigureMapping.getRuleNo(), false);
                MIRQueryColumn rsrc = getMappingDataAttribute(navCtx_src, src_unit_id, "Mapping_" + keyFigureMapping.getRuleNo(), true);
                // With no target column there is nothing to map the key figure onto; the
                // characteristics of the same rule are still processed below.
                if (dst != null) {
                    MIRFeatureMap kf_fm = getFeatureMap(dst);
                    MIRSummaryMap sum_map = null;
                    sum_map = new MIRSummaryMap();
                    sum_map.addDestinationFeature(dst);
                    // The source and unit columns may be null; only non-null ones are added to the
                    // summary map, while the feature map receives both as they are.
                    addSourceFeature(kf_fm, src);
                    addSourceFeature(kf_fm, rsrc);
                    if (src != null) {
                        addSourceFeature(sum_map, navCtx_src.getStoreConnection().getStoreType(), src);
                    }
                    if (rsrc != null) {
                        addSourceFeature(sum_map, navCtx_src.getStoreConnection().getStoreType(), rsrc);
                    }
                    String calculationType = keyFigureMapping.getCalculationType();
                    if (calculationType.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_INFO_OBJECT)) {
                        kf_fm.setOperation(src_id);
                    } else if (calculationType.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_FORMULA)) {
                        // formulas set no operation
                    } else if (calculationType.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_ROUTINE)) {
                        BWUpdateRule.BWUpdateRuleRoutine routine = updateRule.getRuleRoutineByNumber(keyFigureMapping.getRoutine());
                        if (routine != null) {
                            final StringBuilder operation = new StringBuilder();
                            // A routine mapping's operation is the global routine's code, when
                            // there is one, followed by the local routine's code; a routine number
                            // with no matching routine leaves the operation unset.
                            if (globalRoutine != null) {
                                operation.append(globalRoutine.getRoutineCodeT());
                            }
                            operation.append(routine.getRoutineCodeT()); // append local routine
                            kf_fm.setOperation(operation.toString());
                        }
                    }
                }
                for (BWUpdateRuleCharacteristicMapping charMapping : char_list) {
                    if (!charMapping.getRuleNo().equals(ruleNo)) {
                        continue;
                    }
                    String char_src_id = charMapping.getSourceInfoObject();
                    String char_det_id = charMapping.getTargetInfoObject();
                    MIRQueryColumn char_src = getMappingDataAttribute(navCtx_src, char_src_id, "Mapping_" + keyFigureMapping.getRuleNo(), true);
                    MIRQueryColumn char_dst = getMappingDataAttribute(navCtx_dst, char_det_id, "Mapping_" + keyFigureMapping.getRuleNo(), false);
                    if (char_dst == null) {
                        continue;
                    }
                    MIRFeatureMap fm = getFeatureMap(char_dst);
                    addSourceFeature(fm, char_src);
                    {
                        // The summary map built here is not kept in any variable after this block;
                        // it is linked only through the destination and source features added to
                        // it.
                        MIRSummaryMap sum_map = new MIRSummaryMap();
                        sum_map.addDestinationFeature(char_dst);
                        if (char_src != null) {
                            addSourceFeature(sum_map, navCtx_src.getStoreConnection().getStoreType(), char_src);
                        }
                    }
                }
            }
        }
        // Store-type 0 connections keep their columns only through the feature maps copied into
        // the summary maps, so their connection packages are deleted once the mappings are built;
        // connections of other types keep their packages.
        cleanupModelConnection(updRule);
        return updRule;
    }

    public void addSourceFeature(MIRSummaryMap aggrMap, byte connType, MIRQueryColumn fnSrc) {
        // for store type 0 the column's own sources are mapped instead of the column
        if (connType == 0) {
            for (MIRFeature feat : ((SortedSet<MIRFeature>) (SortedSet) fnSrc.getDestinationOfFeatureMap().getSourceFeatures())) {
                aggrMap.addSourceFeature(feat);
            }
        } else {
            aggrMap.addSourceFeature(fnSrc);
        }
    }

    public void cleanupModelConnection(MIRModel updRule) {
        // Only store-type 0 connections lose their packages; other connections are left as they
        // are.
        for (MIRStoreConnection conn : ((SortedSet<MIRStoreConnection>) (SortedSet) updRule.getStoreConnections())) {
            if (conn.getStoreType() == 0) {
                for (MIRConnectionPackage navCtx : ((SortedSet<MIRConnectionPackage>) (SortedSet) conn.getConnectionPackages())) {
                    navCtx.delete();
                }
            }
        }
    }
}
