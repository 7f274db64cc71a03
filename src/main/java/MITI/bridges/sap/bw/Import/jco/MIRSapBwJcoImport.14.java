package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransformations;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWUpdateRules;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformationField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIREmbeddedTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.mix.MIRMixManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {
    /**
     * MIRStoreContent containing the BWStoreObject content, extended with a boolean variable indicating if this is a container which
     * it was extracted from.
     */
    public static class BWStoreContent {

        private final MIRStoreContent _storeContent;

        private final boolean _isContainer;

        public BWStoreContent(MIRStoreContent storeContent, boolean isContainer) {
            _storeContent = storeContent;
            _isContainer = isContainer;
        }

        public MIRStoreContent getStoreContent() {
            return _storeContent;
        }

        public boolean isContainer() {
            return _isContainer;
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof BWStoreContent) {
                BWStoreContent that = (BWStoreContent) other;
                // Equality and hash use only the store content, so a content listed as both a real
                // store and a container is kept once in a set, with the flag of the first one
                // added.
                return (this._storeContent.equals(that.getStoreContent()));

            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return _storeContent.hashCode();
        }
    }

    /** Manager of the current XMI file for persistence. */
    private MIRMixManager xmiManager = null;

    private final BWInfoObjects infoObjects = new BWInfoObjects(this);

    /**
     * Feature mapping rules. First level key is the object type defined in BWObjectType2, second level key is the name of the BW
     * object; each BW object can have one or more feature mapping items.
     */
    private Map<BWObjectType2, Map<String, Collection<FeatureMappingItem>>> featureMappingRules = new LinkedHashMap<>();

    /**
     * Find columns in stitching packages.<br>
     * This method retrieves source or destination columns by technical name.<br>
     * For store type 0 the classifier maps of the connection classifiers are followed, keeping only columns that belong to the given
     * embedded transformation.
     *
     * @param connectionPackage
     *            The connection Package where we expect to find columns
     * @param fieldName
     *            technical name of the column (MIRQueryColumn)
     * @param stitchingName
     *            name of the embedded transformation to use
     * @param isSource
     *            looking for a source or a destination column
     * @return the column or null if nothing was found
     */
    private MIRQueryColumn getMappingDataAttribute(MIRConnectionPackage connectionPackage, String fieldName,
            String stitchingName, boolean isSource) {
        // Store type 0 means the package holds the connection itself, so columns are reached
        // through the classifier maps of the connection classifiers rather than through the
        // package classifiers.
        if (connectionPackage.getStoreConnection().getStoreType() == 0) {
            // The target is the connection, look for a transformation to get the columns

            // columns are contained in classifiers
            for (MIRClassifier classifier : (SortedSet<MIRClassifier>) (SortedSet) connectionPackage.getStoreConnection()
                    .getConnectionClassifiers()) {
                // columns are in map
                MIRSummaryMap map = null;
                SortedSet<MIRClassifierMap> classifierMaps = (isSource ? classifier.getSourceOfClassifierMaps() : classifier
                        .getDestinationOfClassifierMaps());
                for (MIRClassifierMap classifierMap : classifierMaps) {
                    SortedSet<MIRClassifier> mClass = new TreeSet<>();

                    // For a source lookup the column sits on the map's single destination
                    // classifier; for a destination lookup it sits on the map's source
                    // classifiers.
                    if (isSource) {
                        mClass.add((MIRClassifier) classifierMap.getDestinationClassifier());
                    } else {
                        mClass = classifierMap.getSourceClassifiers();
                    }
                    for (MIRClassifier mClazz : mClass) {

                        MIRQueryColumn col = getQueryColumn(fieldName, stitchingName, mClazz);
                        if (col != null) {
                            return col;
                        }
                    }
                }
            }
            // not in package, maybe we are looking in the wrong direction
        } else {
            // the target is the store, look for a table to get the column

            // columns are contained in classifiers
            for (MIRClassifier classifier : (SortedSet<MIRClassifier>) (SortedSet) connectionPackage.getClassifiers()) {
                MIRQueryColumn col = getQueryColumn(fieldName, stitchingName, classifier);
                if (col != null) {
                    return col;
                }
            }
            // not in package, maybe we are looking in the wrong direction
        }
        return null;
    }

    /**
     * This method is used to get queryColumn that correspond to the field name provided and the rules name (transformation)
     */
    public MIRQueryColumn getQueryColumn(String fieldName, String transformationName, MIRClassifier classifier) {
        if (classifier instanceof MIRQueryTable) {
            MIRQueryTable qTable = (MIRQueryTable) classifier;
            MIREmbeddedTransformation et = qTable.getInputOfEmbeddedTransformation();
            if (et == null) {
                // Source may be a target !
                et = qTable.getOutputOfEmbeddedTransformation();
            }
            // A table with neither an input nor an output embedded transformation leaves et null
            // here; otherwise a name mismatch means the table belongs to another stitching and is
            // skipped.
            if (!et.getName().equals(transformationName)) {
                // it is not the good transformation
                return null;
            }

            MIRQueryColumn column = (MIRQueryColumn) getFeatureByTechnicalName(qTable, fieldName);
            if (column != null) {
                return column;
            }
        }
        return null;
    }

    /**
     * @param objects
     * @throws MIRException
     */
    private void importMIRConnections(BWContainerBase<? extends BWObject> objects) throws MIRException {
        for (BWObject obj : objects.getItems()) {
            importMIRConnection(obj, objects.getContainer());
        }
    }

    /**
     * Import Transformations from SAP BW to MIR.
     *
     * @param transformations
     * @throws MIRException
     */
    private void importMIRConnections(BWTransformations transformations) throws MIRException {

        // get the different maps that can link feature from source to feature in target
        Map<String, Collection<FeatureMappingItem>> mappingRulesByBWEntity = featureMappingRules
                .get(BWObjectType2.TRANSFORMATION);

        // Deal with Transformation Rules (stitching)
        // For each BW Transformation
        for (BWTransformation transformation : transformations.getItems()) {
            // Get Source and Destination

            // Check that there is at least 1 routine
            if (transformation.getTransformationRules().size() == 0) {
                String tranfoName = getName(transformation.getTechnicalName(), transformation.getDescription());
                // When neither technical name nor description gives a name, the plain object name
                // is used in the warning.
                if (tranfoName == null || tranfoName.length() == 0) {
                    tranfoName = transformation.getName();
                }
                MBI_SAPBW.WRN_TRANSFORMATION_WITHOUT_RULE_GROUP.log(tranfoName);
                continue;
            }

            // the "real" source of this stitching
            MIRFolder currentFolder = transformations.getContainer();
            Collection<BWStoreContent> sourceContents = new LinkedHashSet<BWStoreContent>();
            MIRStoreContent destContent = null;

            // check the Feature mapping rules in case the bridge has to refer to a source after all
            if (mappingRulesByBWEntity != null) {
                Collection<FeatureMappingItem> featureMappingItems = mappingRulesByBWEntity.get(transformation.getName());
                if (featureMappingItems != null) {
                    for (FeatureMappingItem fmItem : featureMappingItems) {
                        Iterator i = fmItem.getSrcFeatureNames();
                        while (i.hasNext()) {
                            FeatureMappingItem.Feature feature = (FeatureMappingItem.Feature) i.next();
                            // Only the first external object of a mapping item that resolves to an
                            // info object is used; the item's remaining source features are then
                            // skipped.
                            if (feature.getFeatureType() == FeatureMappingItem.FeatureType.ExternalObject) {
                                BWInfoObject infoObject = infoObjects.getItem(feature.getEntityDataElement());
                                if (infoObject == null) {
                                    BLIB.DBG_DEBUG.log(String.format(
                                            "There are no infoObjects defined for the, data element(%s) which is used for the entity %s(%s)!",
                                            feature.getEntityDataElement(), fmItem.getEntityId().getName(),
                                            fmItem.getEntityId().getType()));
                                    continue;
                                }
                                // the info object becomes a dependency of the transformation
                                transformation.getDependents()
                                        .add(new BWObjectDependency(infoObject.getName(), infoObject.getType()));
                                // The feature is renamed to the info object id so that later
                                // lookups by entity name find the imported content.
                                feature.setEntityName(infoObject.getObjectId());
                                break;
                            }
                        }
                    }
                }
            }

            // get source content from list "Receive Data From"
            List<BWObjectDependency> ourSources = new ArrayList<BWObjectDependency>();
            // Receive-from sources come first, then dependents, including the info objects added
            // above; the set drops duplicates of the same content.
            ourSources.addAll(transformation.getReceiveDataFrom());
            // add the dependents as well
            ourSources.addAll(transformation.getDependents());

            for (BWObjectDependency bwDep : ourSources) {
                // get the already imported content
                MIRStoreContent c = (MIRStoreContent) getMIRFolderContent(bwDep);

                // connect it if existing else warn the log
                if (c == null) {
                    MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(bwDep.getName(), bwDep.getType(), transformation.getName(),
                            transformation.getType());
                    // the missing source is not a blocker
                    continue;
                }

                // Is this source a real store or just a container?
                boolean isContainer = !(c.getNativeType().equals(getNativeType(bwDep)));
                sourceContents.add(new BWStoreContent(c, isContainer));
            }

            List<BWObjectDependency> ourDestinations = transformation.getSendDataTo();
            if (ourDestinations != null) {
                for (BWObjectDependency bwDep : ourDestinations) {
                    // get BW Object from Id
                    BWObject obj = getBWObject(bwDep);
                    if (obj == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(bwDep.getName(), bwDep.getType(), transformation.getName(),
                                transformation.getType());
                        continue;
                    }

                    // get the already imported content
                    destContent = (MIRStoreContent) getMIRFolderContent(bwDep);
                    if (destContent == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(bwDep.getName(), bwDep.getType(), transformation.getName(),
                                transformation.getType());
                        continue;
                    }
                }
            }

            // Design and runtime content are created only when at least one source and the final
            // destination resolved.
            if (sourceContents.size() != 0 && destContent != null) {
                // create the Design Model container
                MIRDiDesignContent design = new MIRDiDesignContent();
                setCommon(design, transformation);

                // create the Design Model inside the design content
                MIRDiModel designModel = initModel(new MIRDiModel());
                designModel.setName(design.getName());
                design.addModel(designModel);
                // The suffix keeps the design content native id distinct from the runtime content,
                // which shares the same common settings.
                design.setNativeId(design.getNativeId() + "_design");

                // The design content is saved before the runtime content is attached to it.
                currentFolder.addFolderContentUniqueName(design);
                xmiManager.saveModel(design);

                // create the Runtime Model
                MIRDiRuntimeContent runtime = new MIRDiRuntimeContent();
                setCommon(runtime, transformation);
                setIndex(transformation, runtime);
                design.addDiRuntimeContent(runtime);

                // create one stitching from each source
                for (BWStoreContent bwSource : sourceContents) {
                    MIRStoreContent sourceContent = bwSource.getStoreContent();
                    // create source stitching
                    MIRConnection connection = createStitching(sourceContent, runtime,
                            getTransformationSrcConnectionName(runtime.getNativeId(), destContent, sourceContent));
                    // Usage 0 marks a source stitching and usage 1 the destination stitching.
                    connection.setUsage((byte) 0);

                    if (bwSource.isContainer()) {
                        // containers get their own matching rule
                        connection.setMatchingRule((short) 6);
                    }
                }

                // create destination stitching
                MIRConnection connection = createStitching(destContent, runtime,
                        getTransformationDstConnectionName(runtime.getNativeId(), destContent, null, null));
                connection.setUsage((byte) 1);
            }
        }
    }

    /**
     * Import UpdateRules from SAP BW to MIR.
     *
     * @param updateRules
     * @throws MIRException
     */
    private void importMIRConnections(BWUpdateRules updateRules) throws MIRException {
        // Deal with Update Rules (stitching)
        // For each BW UpdateRule
        for (BWUpdateRule updateRule : updateRules.getItems()) {
            MIRStoreContent srcContent = null;
            MIRStoreContent destContent = null;

            // get source content
            List<BWObjectDependency> deps = updateRule.getReceiveDataFrom();
            if (deps != null) {
                for (BWObjectDependency bwDep : deps) {
                    BWObject obj = getBWObject(bwDep);
                    if (obj == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(bwDep.getName(), bwDep.getType(), updateRule.getName(),
                                updateRule.getType());
                        continue;
                    }

                    // get the already imported content
                    srcContent = (MIRStoreContent) getMIRFolderContent(bwDep);
                    if (srcContent == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(bwDep.getName(), bwDep.getType(), updateRule.getName(),
                                updateRule.getType());
                        continue;
                    }
                }
            }

            // get destination content
            deps = updateRule.getSendDataTo();
            if (deps != null) {
                for (BWObjectDependency bwDep : deps) {
                    BWObject obj = getBWObject(bwDep);
                    if (obj == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(bwDep.getName(), bwDep.getType(), updateRule.getName(),
                                updateRule.getType());
                        continue;
                    }

                    // get the already imported content
                    destContent = (MIRStoreContent) getMIRFolderContent(bwDep);
                    if (destContent == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(bwDep.getName(), bwDep.getType(), updateRule.getName(),
                                updateRule.getType());
                        continue;
                    }
                }
            }

            // Only the last resolved source and destination are used, so an update rule gives at
            // most one pair of stitchings.
            if (srcContent != null && destContent != null) {
                // create the Design Model container
                MIRDiDesignContent design = new MIRDiDesignContent();
                setCommon(design, updateRule);

                // create the Design Model inside the design content
                MIRDiModel designModel = initModel(new MIRDiModel());
                designModel.setName(design.getName());
                design.addModel(designModel);
                design.setNativeId(design.getNativeId() + "_design");

                updateRules.getContainer().addFolderContentUniqueName(design);
                xmiManager.saveModel(design);

                // create the Runtime Model
                MIRDiRuntimeContent runtime = new MIRDiRuntimeContent();
                setCommon(runtime, updateRule);
                setIndex(updateRule, runtime);
                design.addDiRuntimeContent(runtime);

                // create source and destination stitchings between this content and the input source models
                MIRConnection connection = createStitching(srcContent, runtime,
                        getUpdateRuleSrcConnectionName(runtime.getNativeId(), destContent, srcContent));
                connection.setUsage((byte) 0);

                connection = createStitching(destContent, runtime,
                        getUpdateRuleDstConnectionName(runtime.getNativeId(), destContent, srcContent, null));
                connection.setUsage((byte) 1);
            }
        }
    }

    /**
     * Import Transformations for design model of design content.
     *
     * @param transformation
     *            The BW Transformation
     * @param content
     *            The runtime content
     * @param m
     *            The general MIRModel for this transformation; when null, a new model is created.
     * @return the model of the transformation
     * @throws MIRException
     */
    @SuppressWarnings("null")
    private MIRModel importTransformation(final BWTransformation transformation, final MIRDiRuntimeContent content,
            MIRModel m) throws MIRException {
        // Both global code parts are read once and combined with each routine when building its
        // operation text.
        final String abapRepresentation1 = transformation.getGlbcode();
        final String abapRepresentation2 = transformation.getGlbcode2();

        // A null model means this transformation is imported for the first time, so the model, its
        // routines and the link to the runtime content are created here; with a model passed in
        // only the data mapping below is added.
        if (m == null) {
            m = initModel(new MIRDiModel());
            m.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__TRANSFORMATION);
            final MIRModel model = m;
            setCommon(model, transformation);
            model.setNativeId(transformation.getNativeId());
            model.setDesignLevel((byte) 1);
            model.addContent(content);

            // Transformation group of the source Expert Routine
            importTransformation_setExpertRoutine(transformation, model);

            // Transformation group Start Routine, Endroutine
            importTransformation_setStartRoutine(transformation, model);
            importTransformation_setEndRoutine(transformation, model);
        }

        // import the mapping data from the transformation fields
        // get source and destination
        MIRStoreContent realDestContent = null;
        // When several destinations are listed, the last one that resolves wins; a later
        // unresolved one sets the value back to null, and the method then returns without mapping.
        for (BWObjectDependency dep : transformation.getSendDataTo()) {
            realDestContent = (MIRStoreContent) getMIRFolderContent(dep);
        }

        if (realDestContent == null) {
            // no dest => nothing to create!
            return m;
        }

        // get the "real" source of this model
        MIRStoreContent realSourceContent = null;
        BWObject realSource = null;

        /**
         * The last source dependency is used as the main source for the data mapping; its BW object is kept only when the imported
         * content is of another native type.
         */
        for (BWObjectDependency dep : transformation.getReceiveDataFrom()) {
            // Reset on every pass so a BW object found for an earlier dependency never pairs with
            // the content of a later one; only the last dependency in the list counts.
            realSource = null;
            realSourceContent = (MIRStoreContent) getMIRFolderContent(dep);
            // Only a content whose native type differs from the dependency's own type keeps its BW
            // object, so the data mapping is then loaded through the master source model instead
            // of directly from the folder.
            if ((realSourceContent != null) && !(realSourceContent.getNativeType().equals(getNativeType(dep)))) {
                realSource = getBWObject(dep);
            }
        }

        if (realSourceContent == null) {
            // no source, strange, but we have no stitching to create!
            return m;
        }

        // split all fields in 2 groups : those coming from the source dataset and those coming from the destination dataset
        Map<String, Collection<String>> fieldFromSourceDataset = new LinkedHashMap<String, Collection<String>>();
        Map<String, Collection<String>> fieldFromDestinationDataset = new LinkedHashMap<String, Collection<String>>();

        for (BWTransformationField field : transformation.getTransformationFields()) {
            // Parameter type "1" marks an output field; every other value is treated as an input
            // field.
            if (field.getParamType().equals("1")) {
                // output (dest) field

                String contentName = realDestContent.getName();
                Collection<String> fields = fieldFromDestinationDataset.get(contentName);
                if (fields == null) {
                    fields = new LinkedHashSet<String>();
                    fieldFromDestinationDataset.put(contentName, fields);
                }
                fields.add(field.getFieldName());
            } else {
                // input (source) field
                if (realSourceContent == null) {
                    // no source, can't import
                    continue;
                }
                String contentName = (realSourceContent).getName();

                Collection<String> fields = fieldFromSourceDataset.get(contentName);
                if (fields == null) {
                    fields = new LinkedHashSet<String>();
                    fieldFromSourceDataset.put(contentName, fields);
                }
                fields.add(field.getFieldName());
            }
        }

        // create stitching
        MIRConnectionPackage realSourcePackage = null, realDestinationPackage = null;

        // look for the source-dataset of these fields and create relation between field source/dest
        for (BWTransformation.TransformationRulesGroup group : transformation.getTransformationRulesGroups().values()) {
            // reset variables
            realSourcePackage = null;
            realDestinationPackage = null;

            // Get Source and their features
            if (realSourceContent != null) {
                if (realSource == null) {
                    // Get source from folder
                    realSourcePackage = loadStitching(content, m, realSourceContent, true, getTransformationSrcConnectionName(
                            content.getNativeId(), realDestContent, realSourceContent),
                            fieldFromSourceDataset.get(realSourceContent.getName()), "Mapping_" + group.getId());
                } else {
                    // Get source from BW dependency
                    realSourcePackage = loadStitchingFromMasterSourceModel(content, m, realSourceContent, true,
                            getTransformationSrcConnectionName(content.getNativeId(), realDestContent, realSourceContent),
                            fieldFromSourceDataset.get(realSourceContent.getName()), realSource, "Mapping_" + group.getId());
                }
            }

            // Without a source package no rule of this group can be stitched, so the destination
            // package is not loaded either.
            if (realSourcePackage == null) {
                // no source package, nothing to do in this case
                continue;
            }

            // Get Destination and their features
            realDestinationPackage = loadStitching(content, m, realDestContent, false, getTransformationDstConnectionName(
                    content.getNativeId(), realDestContent, null, group),
                    fieldFromDestinationDataset.get(realDestContent.getName()), "Mapping_" + group.getId());

            // The destination package takes the group name as description, one package per group.
            realDestinationPackage.setDescription(group.getName());

            // Get the rules for the group
            Collection<BWTransformation.BWTransformationRule> transfoRules = new ArrayList<BWTransformation.BWTransformationRule>();
            for (BWTransformation.BWTransformationRule rule : transformation.getTransformationRules().values()) {
                // add only rules that belong to current group
                if (rule.getGroupId().equals(group.getId())) {
                    transfoRules.add(rule);
                }
            }

            Map<MIRStoreContent, MIRConnectionPackage> fchain_extPkgByContent = new LinkedHashMap<MIRStoreContent, MIRConnectionPackage>();

            // second step thanks to the RefRule, make the stitching
            for (BWTransformation.BWTransformationRule rule : transfoRules) {
                // Get the RefRuleId in case there is some, if it is the case we will get the same data mapping
                String refRuleId = rule.getRefRule();
                // A reference rule id of null, empty or "0" means no reference; any other value
                // makes this rule reuse the data mapping of the referenced rule, matching fields
                // by the referenced rule's id.
                if (refRuleId != null && refRuleId.length() > 0 && !refRuleId.equals("0")) {
                    BWTransformation.BWTransformationRule refRule = transformation.getTransformationRules().get(refRuleId);
                    if (refRule == null) {
                        // NOT EXPECTED!
                        BLIB.DBG_DEBUG.log(String.format(
                                "Reference rule no %s is not defined for the rule no %s, (%s).", refRuleId,
                                rule.getRuleId(), transformation.getNativeId()));
                        continue;
                    }
                    // get the RefRule
                    rule = refRule;
                }

                // Get the dest and their sources fields
                List<BWTransformationField> transFields = new ArrayList<BWTransformationField>();
                for (BWTransformationField field : transformation.getTransformationFields()) {
                    // add only fields that belong to current transformation rule
                    if (field.getRuleId().equals(rule.getRuleId())) {
                        transFields.add(field);
                    }
                }

                // search for destination field
                // create feature map for this destination field
                // build one summary map per dest field
                for (BWTransformationField field : transFields) {
                    if (field.getParamType().equals("1")) {
                        // OUT field
                        // Get destination column from packages
                        MIRQueryColumn dstClazz = getMappingDataAttribute(realDestinationPackage, field.getFieldName(),
                                "Mapping_" + group.getId(), false);
                        if (dstClazz == null) {
                            // Not Expected!
                            BLIB.DBG_DEBUG.log(String.format("could not find field %s.%s to stitch it in transformation %s",
                                    realDestContent.getNativeId(), field.getFieldName(), transformation.getNativeId()));
                        }

                        // A missing destination column is only logged above; what getFeatureMap
                        // returns for a null column decides whether the field is skipped here.
                        MIRFeatureMap featureMap = getFeatureMap(dstClazz);
                        if (featureMap == null) {
                            continue;
                        }

                        MIRSummaryMap summaryMap = new MIRSummaryMap();
                        summaryMap.addDestinationFeature(dstClazz);

                        // Now create link from source field to this destination field
                        for (BWTransformationField fieldSrc : transFields) {
                            if (fieldSrc.getParamType().equals("1")) {
                                continue;
                            }
                            MIRConnectionPackage extPackage = null;
                            if (fieldSrc.getExternalEntityName() != null) {
                                MIRStoreContent content2 = (MIRStoreContent) getMIRFolderContent(fieldSrc.getExternalEntityName());

                                // External entity packages are cached per content for the current
                                // rules group, so each external source is loaded once per group
                                // even when many fields reference it.
                                extPackage = fchain_extPkgByContent.get(content2);
                                if (null == extPackage) {
                                    // Load external entity and fields
                                    extPackage = loadStitching(content, m, content2, true,
                                            getTransformationSrcConnectionName(content.getNativeId(), realDestContent, content2),
                                            (Collection<String>) null, "Mapping_" + group.getId());
                                    fchain_extPkgByContent.put(content2, extPackage);
                                }
                            }

                            // if external entity is null, this is the main source. Otherwise some other source
                            if (extPackage == null) {
                                extPackage = realSourcePackage;
                            }

                            // Get source column from packages
                            MIRQueryColumn srcClazz = getMappingDataAttribute(extPackage, fieldSrc.getFieldName(),
                                    "Mapping_" + group.getId(), true);
                            if (srcClazz == null) {
                                // Not Expected!
                                String nid = realSourceContent != null ? realSourceContent.getNativeId() : "";
                                BLIB.DBG_DEBUG.log(String.format(
                                        "could not find field %s.%s to stitch it in transformation %s",
                                        nid, fieldSrc.getFieldName(), transformation.getNativeId()));
                            }

                            // Called even when no source column was found, so the feature map
                            // keeps one entry per source field of the rule.
                            addSourceFeature(featureMap, srcClazz);

                            // if this source can be on a summarymap, do it
                            if (srcClazz != null) {
                                // The store type of the package the column came from (external or
                                // main source) is passed on for the summary map.
                                byte connectionType = extPackage.getStoreConnection().getStoreType();
                                addSourceFeature(summaryMap, connectionType, srcClazz);
                            }
                        }

                        // Rule types are compared case sensitively; FORMULA and any other type
                        // leave the feature map without an operation.
                        if (rule.getRuleType().equals("ROUTINE")) {
                            String abapRepresentation = printAbap(abapRepresentation1, abapRepresentation2,
                                    rule.getRoutine(), rule.getInverseRoutine());
                            featureMap.setOperation(String.format("(%s) %s", rule.getRuleType(), abapRepresentation));
                        } else if (rule.getRuleType().equals("CONSTANT")) {
                            featureMap.setOperation(String.format("(%s) %s", rule.getRuleType(), rule.getConstant()));
                        } else if (rule.getRuleType().equals("FORMULA")) {
                            // formulas are not turned into an operation
                        }
                    }
                }

                MIRDiModel m1 = (MIRDiModel) m;
                // The transformation is looked up by the same "Mapping_" plus group id name used
                // for the stitchings loaded above.
                MIRTransformation tf = m1.getTransformation("Mapping_" + (group).getId());
                // loop on the dataset of the transfo
                for (MIRTransformationDataSet ds : (Collection<MIRTransformationDataSet>) (Collection) tf
                        .getOutputTransformationDataSets()) {
                    // look for feature out of mapping
                    for (MIRFeature f : (List<MIRFeature>) (List) ds.getFeatureByPosition()) {
                        // mapping?
                        if (MIRBridgeLib.getDestinationOfFeatureMap(f, false) == null) {
                            // set udp aside
                            String operation = getStrUdp(m, f, "TransferRoutine");
                            if (operation.length() > 0) {
                                getFeatureMap(f).setOperation(operation);
                            }
                        }
                    }
                }
            }
        }

        // Delete unused connection
        cleanupModelConnection(m);
        return m;
    }
}
