package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCompositeProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCompositeProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Import for Bw model (JCO)
 */
public class MIRSapBwJcoImport extends JavaBridge
    implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {

    private final BWInfoObjects infoObjects = new BWInfoObjects(this);
    private MIRDataTypeConverter dataTypeConverter;
    private BWInfoObject oneRowCount = null;

    /**
     * Import an InfoSet
     * @param infoSet to import
     * @param mirContent master content
     * @return the store model
     * @throws MITI.MIRException
     */
    private MIRStoreModel importInfoSet(BWInfoSet infoSet, MIRContent mirContent) throws MIRException {
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, infoSet);
        model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSET);
        model.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
        model.addContent(mirContent);
        MIROlapSchema olapSchema = getOlapSchema(model);
        olapSchema.setNativeType(getNativeType(infoSet));
        
        MIRDesignPackage mirDesignPackage = null;
        // The design package exists only when the InfoSet has joins; the join loop below skips
        // every join while it is null.
        if (infoSet.getTableJoins() != null && infoSet.getTableJoins().size() > 0) {
            // Design package holding the joins
            mirDesignPackage = new MIRDesignPackage();
            mirDesignPackage.setName(infoSet.getName());
            mirDesignPackage.setUserDefined(false);
            model.addDesignPackage(mirDesignPackage);
        }
        
        // Import Store connections between the table and the infoset...
        for (BWInfoSet.TableItem tableItem : infoSet.getTableItems()) {
            // The column set is rebuilt for every dependency but only used by the one whose name
            // matches the table item; the break stops after the first match, so each table item
            // gets at most one store connection.
            for (BWObjectDependency dep : infoSet.getReceiveDataFrom()) {
                Collection<String> columnList = new LinkedHashSet<>();
                for (BWInfoSet.TableField field : tableItem.getFields())
                    columnList.add(field.getName());
                if (dep.getName().equals(tableItem.getName())) {
                    createStoreConnection(infoSet, mirContent, model, false,
                        dep, true, getInfoSetConnectioName(mirContent, tableItem.getAlias()), columnList);
                    break;
                }
            }
        }

        // All the tableItem are in the Infoset
        MIRDimension mirDim = new MIRDimension();
        setCommon(mirDim, infoSet);
        mirDim.setNativeId(infoSet.getNativeId());
        olapSchema.addNamespaceElementUniqueName(mirDim);
        
        // key = field alias, value = InfoObject (field.getName())
        Map<String, String> listAliases = new LinkedHashMap<>();
        for (BWInfoSet.TableItem tableItem : infoSet.getTableItems()) {
            for (BWInfoSet.TableField field : tableItem.getFields()) {
                BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(field.getName(), BWObjectType2.INFOOBJECT));
                if (infoObject == null)
                    infoObject = infoObjects.getInfoObjectByNavigationAttributeName(field.getName());
                MIRFeature feature = null;

                // Creation of dimension feature/measure
                if (getInfoObjectType(infoObject) == BWInfoObject.InfoObjectType.KeyFigure) {
                    feature = new MIRMeasure();
                }
                else {
                    feature = new MIRDimensionAttribute();
                }
                feature.setPhysicalName(field.getAlias());
                // The name is built from table alias and field alias, e.g. alias T1 and field F
                // gives "T1_F", passed with the InfoObject name to getName.
                feature.setName(getName(String.format("%s_%s", tableItem.getAlias(), field.getAlias()), field.getName()));
                feature.setDescription(field.getName());
                feature.addType(getBaseType(model, "undefined")); //BW has no type
                mirDim.addFeatureUniqueName(feature);
                if (infoObject != null) {
                    feature.setNativeType(getInfoObjectType(infoObject).getDescription());
                }
                // On cree le featureMap entre le feature InfoSet et le feature du store (modele generique)
                // On veut que le feature Infoset soit lie a tous les feature du modele store (ici le feature qui a le meme nom..)
                // Donc on va chercher le feature du store ayant le meme nom
                MIRFeatureMap featureMap = getFeatureMap(feature);
                // The store feature must come from the classifier whose physical name equals the
                // table item name, so a same-named field in another table of the same connection
                // is not linked.
                for (MIRFeature storeFeature : getAllSourceFeaturesByTechnicalName(model, field.getName(),
                    getInfoSetConnectioName(mirContent, tableItem.getAlias()))) {
                    if (storeFeature.getClassifier().getPhysicalName().equals(tableItem.getName())) {
                        addSourceFeature(featureMap, storeFeature);
                    }
                }
                
                // Join conditions need the field alias unique to be fully qualified
                listAliases.put(field.getAlias(), field.getName());
            }
            
            // Adds the one-row-count InfoObject to the dimension
            importInfoObjectInClassifier(oneRowCount, (short) (mirDim.getFeatureCount() + 1), model, mirDim, null);
        }

        // On cree les join de l'InfoSet
        for (BWInfoSet.TableJoins tableJoin: infoSet.getTableJoins()) {
            // No design package means no join table was declared, so there is nowhere to attach
            // the join.
            if (mirDesignPackage == null) {
                continue;
            }

            // Assuming all joins are inner joins
            int type = 0; // inner join
            String multLeft = "1..*";
            String multRight = "1..*";
            
            // Retrieve the classifiers on the left and on the right
            boolean error = false;
            MIRClassifier classifLeft = getSourceClassifierByPackageTechnicalName(model, getInfoSetConnectioName(mirContent, tableJoin.getTableAliasLeft()));
            MIRClassifier classifRight = getSourceClassifierByPackageTechnicalName(model, getInfoSetConnectioName(mirContent, tableJoin.getTableAliasRight()));
            if (classifLeft == null) {
                BLIB.DBG_DEBUG.log(String.format("Cannot retreive source classifier '%s' for infoSet '%s'", tableJoin.getTableAliasLeft(), infoSet.getNativeId()));
                error = true;
            }
            if (classifRight == null) {
                BLIB.DBG_DEBUG.log(String.format("Cannot retreive destination classifier '%s' for infoSet '%s'", tableJoin.getTableAliasRight(), infoSet.getNativeId()));
                error = true;
            }
            // A join is dropped, with only a debug message, when either side's classifier cannot
            // be found.
            if (error) continue;
            
            // Le join entre les 2 store
            MIRJoin join = new MIRJoin();
            join.setName(tableJoin.getTableAliasLeft()+"-"+tableJoin.getTableAliasRight());
            join.setType((byte)type);
            join.setUserDefined(true);
            mirDesignPackage.addNamespaceElementUniqueName(join);
            
            //Les roles du join, classifiers & multiplicity
            MIRJoinRole roleT1 = new MIRJoinRole();
            roleT1.setLeft(true);
            roleT1.setMultiplicity(multLeft);
            roleT1.addJoin(join);
            roleT1.addClassifier(classifLeft);
            MIRJoinRole roleT2 = new MIRJoinRole();
            roleT2.setLeft(false);
            roleT2.setMultiplicity(multRight);
            roleT2.addJoin(join);
            roleT2.addClassifier(classifRight);
            
            // On stocke la condition
            MIRCondition condition = new MIRCondition();
            condition.setName(join.getName());
            condition.addClassifier(join);

            // On stocke le classifier map
            MIRClassifierMap classifMap = new MIRClassifierMap();
            classifMap.addDestinationClassifier(join);
            addSourceClassifier(classifMap, classifLeft);
            addSourceClassifier(classifMap, classifRight);
            classifMap.addClassifier(join);
            
            // On stocke les features
            MIRFeature feature1 = getFeatureByTechnicalName(classifLeft, listAliases.get(tableJoin.getFieldAliasLeft()));
            MIRFeature feature2 = getFeatureByTechnicalName(classifRight, listAliases.get(tableJoin.getFieldAliasRight()));
            
            // Both features are required; otherwise the join and its condition exist without an
            // operation.
            if (feature1 != null && feature2 != null) {
                MIRFeatureMap featureMap = new MIRFeatureMap();
                featureMap.addClassifierMap(classifMap);
                featureMap.addSourceFeature(feature1);
                featureMap.addSourceFeature(feature2);
                featureMap.addDestinationFeature(condition);
                // The position is the count of feature maps already on the classifier map at this
                // point.
                featureMap.setPosition((short) classifMap.getFeatureMapCount());
                String left = classifLeft != null ? classifLeft.getPhysicalName() : "";
                String right = classifRight != null ? classifRight.getPhysicalName() : "";
                // Operation text has the form "LEFT.COL = RIGHT.COL" using physical names.
                featureMap.setOperation(String.format("%s.%s = %s.%s", left, feature1.getPhysicalName(), right, feature2.getPhysicalName()));
            }
        }
        return model;
    }

    /**
     * Imports the Composite Providers into MIR.
     * @param compositeProviders
     *
     * @throws MITI.MIRException
     */
    private void importCompositeProviders(BWCompositeProviders compositeProviders) throws MIRException {
        // Each Composite Provider is imported through the cache helper, which passes its folder
        // content as a MIRStoreContent.
        importBWObjectsWithCache(new IBWImport() {// Import Composite Providers
            @Override
            public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent mirDataFolder) throws MIRException {
                return importCompositeProvider((BWCompositeProvider) bwObject, (MIRStoreContent) mirDataFolder);
            }
        }, compositeProviders);
    }

    /**
     * Convert a Composite Provider into MIR and import it.
     * @param compositeProvider to import
     * @param mirContent master content
     * @return the store model
     * @throws MITI.MIRException
     */
    private MIRStoreModel importCompositeProvider(BWCompositeProvider compositeProvider, MIRContent mirContent)
            throws MIRException {
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, compositeProvider);
        model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__COMPOSITE_PROVIDER);
        model.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
        model.addContent(mirContent);

        MIRDesignPackage mirDp = new MIRDesignPackage();
        mirDp.setName(model.getName());
        model.addDesignPackage(mirDp);

        MIROlapSchema mos = getOlapSchema(model);
        mos.setNativeType(getNativeType(compositeProvider));

        // Views already imported, by name, so later views can refer to them
        Map<String, MIRDimension> viewMap = new LinkedHashMap<>();
        // One-based counter; the view where i equals the view count is the last one and also feeds
        // the model-level dimension.
        int i = 1;
        for (BWCompositeProvider.View v : compositeProvider.views) {
            List<MIRClassifier> sourceClassifiers = new ArrayList<>();
            MIRDimension mirDimension = new MIRDimension();
            mirDimension.setName(v.name);
            mirDp.addNamespaceElementUniqueName(mirDimension);
            viewMap.put(mirDimension.getName(), mirDimension);
            
            if (v.type.equals("View:JoinNode")) {
                mirDimension.setNativeType("Join");
                List<MIRClassifier> leftClassifiers = new ArrayList<>();
                List<MIRClassifier> rightClassifiers = new ArrayList<>();
                for (BWCompositeProvider.Input inp : v.inputs) {
                    if (inp.type.equals("external")) {
                        createStoreConnection(compositeProvider, mirContent, model, inp);
                        // Inputs are matched to join sides by suffix of the alias, so one input
                        // can land on both sides if both names end with its alias.
                        if (v.join.leftInput.endsWith(inp.alias)) {
                            leftClassifiers = getSourceClassifiersByPackageTechnicalName(model, getInfoSetConnectioName(mirContent, inp.name));
                            if (leftClassifiers != null) sourceClassifiers.addAll(leftClassifiers);
                        }
                        if (v.join.rightInput.endsWith(inp.alias)) {
                            rightClassifiers = getSourceClassifiersByPackageTechnicalName(model, getInfoSetConnectioName(mirContent, inp.name));
                            if (rightClassifiers != null) sourceClassifiers.addAll(rightClassifiers);
                        }
                    } else if (inp.type.equals("internal")) {
                        if (v.join.leftInput.endsWith(inp.alias)) {
                            // An internal input adds the earlier view's dimension, or null when
                            // the name is unknown; the whole side list is then appended to
                            // sourceClassifiers again, so entries can be repeated.
                            leftClassifiers.add(viewMap.get(inp.name));
                            if (leftClassifiers != null) sourceClassifiers.addAll(leftClassifiers);
                        }
                        if (v.join.rightInput.endsWith(inp.alias)) {
                            rightClassifiers.add(viewMap.get(inp.name));
                            if (rightClassifiers != null) sourceClassifiers.addAll(rightClassifiers);
                        }
                    }
                }

                // Columns and join condition are only built when both sides resolved to at least
                // one classifier.
                if (leftClassifiers.size() > 0 && rightClassifiers.size() > 0) {
                    // 0 = inner, 3 = right, 2 otherwise
                    int type = 2;
                    if (v.join.joinType.equals("inner"))
                        type = 0;
                    else if (v.join.joinType.equals("right"))
                        type = 3;
                    mirDimension.setType((byte)type);
                    createViewColumns(model, v, sourceClassifiers, mirDimension, i == compositeProvider.views.size(), mos);
                    createJoinCondition(v, leftClassifiers, rightClassifiers, mirDimension);
                }
            } else if (v.type.equals("View:Union")) {
                mirDimension.setNativeType("Union");
                for (BWCompositeProvider.Input inp : v.inputs) {
                    if (inp.type.equals("external")) {
                        // Create store connection
                        createStoreConnection(compositeProvider, mirContent, model, inp);
                        // For unions every input contributes its classifiers without any side
                        // split.
                        sourceClassifiers.addAll(getSourceClassifiersByPackageTechnicalName(model, getInfoSetConnectioName(mirContent, inp.name)));
                    } else if (inp.type.equals("internal")) {
                        sourceClassifiers.add(viewMap.get(inp.name));
                    }
                }
                createViewColumns(model, v, sourceClassifiers, mirDimension, i == compositeProvider.views.size(), mos);
            }
            i++;
        }
        return model;
    }

    /**
     * Builds one condition per join view; each left/right column pair adds an equality, joined
     * with " AND " in the condition comment.
     */
    private void createJoinCondition(BWCompositeProvider.View v, List<MIRClassifier> leftClassifiers, List<MIRClassifier> rightClassifiers, MIRDimension dimension) {
        MIRCondition cond = new MIRCondition();
        cond.setName(dimension.getName());
        cond.setNativeType("JoinCondition");
        cond.addClassifier(dimension);
        // A new classifier map is created only when the dimension has none yet.
        MIRClassifierMap map = dimension.getClassifierMap();
        if (map == null) {
            map = new MIRClassifierMap();
            map.addDestinationClassifier(dimension);
            map.addClassifier(dimension);
        }
        
        int idxCol = 0;
        for (String name : v.join.leftColumnNames) {
            // Left and right column lists are paired by index; a shorter right list makes get
            // throw.
            String rightName = v.join.rightColumnNames.get(idxCol);
            idxCol++;
            MIRFeature inputFeature1 = null;
            MIRFeature inputFeature2 = null;
            // The first classifier that owns the column wins and is registered as a source of the
            // map.
            for (MIRClassifier classifier : leftClassifiers) {
                inputFeature1 = getFeatureByTechnicalName(classifier, name);
                if (inputFeature1 != null) {
                    addSourceClassifier(map, classifier);
                    break;
                }
            }
            for (MIRClassifier classifier : rightClassifiers) {
                inputFeature2 = getFeatureByTechnicalName(classifier, rightName);
                if (inputFeature2 != null) {
                    addSourceClassifier(map, classifier);
                    break;
                }
            }
            if (inputFeature1 != null && inputFeature2 != null) {
                MIRFeatureMap featureMap = new MIRFeatureMap();
                featureMap.addClassifierMap(map);
                featureMap.addSourceFeature(inputFeature1);
                featureMap.addSourceFeature(inputFeature2);
                featureMap.addDestinationFeature(cond);
                featureMap.setPosition((short) map.getFeatureMapCount());
                String classifierName1 = inputFeature1.getClassifier().getPhysicalName();
                // Empty physical names fall back to logical names, both for the classifier and the
                // feature.
                if ("".equals(classifierName1))
                    classifierName1 =inputFeature1.getClassifier().getName();
                String classifierName2 = inputFeature2.getClassifier().getPhysicalName();
                if ("".equals(classifierName2))
                    classifierName2 =inputFeature2.getClassifier().getName();
                String feature1Name = inputFeature1.getPhysicalName().isEmpty() ? inputFeature1.getName() : inputFeature1.getPhysicalName();
                String feature2Name = inputFeature2.getPhysicalName().isEmpty() ? inputFeature2.getName() : inputFeature2.getPhysicalName();
                String operation = String.format("%s.%s = %s.%s",
                        classifierName1, feature1Name, classifierName2, feature2Name);
                if (cond.getComment().equals("")) {
                    cond.setComment(operation);
                } else {
                    cond.setComment(cond.getComment() + " AND " + operation);
                }
                featureMap.setOperation(operation);
            }
        }
    }

    /**
     * Adds the view's columns to its dimension and links each to the matching source features; for
     * the last view it also builds a model-level dimension named after the model.
     */
    private void createViewColumns(MIRStoreModel model, BWCompositeProvider.View view, List<MIRClassifier> sourceClassifiers, MIRDimension mirDimension, boolean isLastView, MIROlapSchema mos) {
        MIRDimension storeModelDimension = null;
        if (isLastView) {
            storeModelDimension = new MIRDimension();
            storeModelDimension.setName(model.getName());
            storeModelDimension.setDescription(model.getDescription());
            storeModelDimension.setPhysicalName(model.getPhysicalName());
            storeModelDimension.setNativeType("Composite Provider");
            mos.addNamespaceElementUniqueName(storeModelDimension);
        }

        for (BWCompositeProvider.Column column : view.columns) {
            MIRType type = null;
            // A column without a type name gets the "undefined" base type.
            if (!"".equals(column.typeName))
                type = importDatatype(model, column.typeName, column.typeLenght, 0);
            else
                type = getBaseType(model, "undefined");

            MIRFeature feature = getFeatureByTechnicalName(mirDimension, column.name);
            // Existing features are reused so a column listed twice is added once.
            if (feature == null) {
                feature = new MIRDimensionAttribute();
                feature.setName(column.name);
                feature.addType(type);
                mirDimension.addFeature(feature);
            }
            if (isLastView) {
                if (getFeatureByTechnicalName(storeModelDimension, column.name) == null) {
                    MIRFeature feature2 = new MIRDimensionAttribute();
                    feature2.setName(column.name);
                    feature2.setPhysicalName(column.name);
                    feature2.addType(type);
                    storeModelDimension.addFeature(feature2);
                    MIRFeatureMap featureMap = getFeatureMap(feature2);
                    addSourceFeature(featureMap, feature);
                }
            }

            for (BWCompositeProvider.Input inp : view.inputs) {
                // Only inputs that map this column contribute sources; every source classifier is
                // searched for the mapped name.
                String outName = inp.mapping.get(column.name);
                if (outName == null) continue;
                MIRFeatureMap unionFeatureMap = getFeatureMap(feature);
                for (MIRClassifier storeClassifier : sourceClassifiers) {
                    MIRFeature storeFeature = getFeatureByTechnicalName(storeClassifier, outName);
                    if (storeFeature != null)
                        addSourceFeature(unionFeatureMap, storeFeature);
                }
            }
        }
    }

    private void createStoreConnection(BWCompositeProvider compositeProvider, MIRContent mirContent,
                    MIRStoreModel mirStoreModel, BWCompositeProvider.Input inp) throws MIRException {
        // The column set holds the input's mapped source names without duplicates, keeping order.
        Collection<String> columnList = new LinkedHashSet<>();
        for (String columnName : inp.mapping.values())
            columnList.add(columnName);
        // The object type of the input comes from the provider's dependency table keyed by input
        // name.
        String objType = compositeProvider.depObjects.get(inp.name);
        createStoreConnection(compositeProvider, mirContent, mirStoreModel, false, new BWObjectId(inp.name, objType),
            true, getInfoSetConnectioName(mirContent, inp.name), columnList);
    }

    private void addSourceClassifier(MIRClassifierMap map, MIRClassifier classifier) {
        // Null map or classifier is ignored, and a classifier already present is not added twice.
        if (map != null && classifier != null) {
            if (!map.containsSourceClassifier(classifier))
                map.addSourceClassifier(classifier);
        }
    }
    
    private void cleanupInfoObject(BWInfoObject infoObject) {
        if (infoObject == null) return;
        // Connections are collected before the content is deleted and removed afterwards, since
        // the iterator reads them from the content.
        List<MIRConnection> list = new ArrayList<>();
        MIRStoreContent mirStoreContent = (MIRStoreContent) getMIRFolderContent(infoObject.getObjectId());
        if (mirStoreContent != null) {
            for (Iterator<MIRConnection> it = mirStoreContent.getSupplierOfConnectionIterator(); it.hasNext(); ) {
                MIRConnection mirConnection = it.next();
                list.add(mirConnection);
            }
            
            mirStoreContent.delete();
        }
        for (MIRConnection mirConnection : list) {
            mirConnection.delete();
        }
    }

    private MIRContent importBWItemWithModelBase(BWObject bwitem) throws MIRException {
        // Create mir store content for database model
        return createMirContent(bwitem);
    }

    private MIRStoreContent createMirContent(BWObject bwitem) {
        MIRStoreContent mirStoreContent = new MIRStoreContent();
        setCommon(mirStoreContent, bwitem);
        setIndex(bwitem, mirStoreContent);
        return mirStoreContent;
    }

    private void importBWItem(BWObject bwitem, MIRStoreContent mirStoreContent, MIRStoreModel mirStoreModel, boolean oneTable, List<BWObjectDependency> references, Collection<String> columnNames) throws MIRException {
        mirStoreModel.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(mirStoreModel, dataTypeConverter.getTargetDataStore());
        boolean linked = false;
        for (BWObjectDependency reference : references) {
            boolean result = createStoreConnection(bwitem, mirStoreContent, mirStoreModel, oneTable, reference, true, null, columnNames);
            // Becomes true as soon as any reference produced a connection and stays true
            // afterwards.
            linked  = (!linked && !result) ? false : true;
        }
        
        // When a single table found no connection, an empty dimension still represents the item in
        // the OLAP schema.
        if (!linked && oneTable) {
            MIRDimension mirDim = new MIRDimension();
            setCommon(mirDim, bwitem);
            mirDim.setNativeId(bwitem.getNativeId());
            MIROlapSchema ms = getOlapSchema(mirStoreModel);
            ms.addNamespaceElementUniqueName(mirDim);
        }
    }


}
