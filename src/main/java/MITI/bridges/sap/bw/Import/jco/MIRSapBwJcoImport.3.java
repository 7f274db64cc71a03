package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMIXImport;
import com.sap.conn.jco.JCoTable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {
    private BWInfoObject oneRowCount = null;
    private BWInfoObject oneCuDim = null;
    private BWInfoObject date = null;
    private BWObjectId oneRowCountId = new BWObjectId("1ROWCOUNT", BWObjectType2.INFOOBJECT);
    private BWObjectId oneCuDimId = new BWObjectId("1CUDIM", BWObjectType2.INFOOBJECT);

    private interface IFeaturePredicate {
        boolean checkCondition(MIRFeature feature);
    }

    /**
     * Returns the alias of the InfoSet table field named inside tableFieldName. It returns an
     * empty string, never null, when the cube has no source, the name lacks the InfoSet prefix and
     * "__" marker, or no InfoObject matches the field.
     */
    public String getInfoObjAlias(final BWInfoCube infoCube, final String tableFieldName) {
        String result = "";
        BWInfoObject infoObj = null;
        if (infoCube.getReceiveDataFrom() == null || infoCube.getReceiveDataFrom().size() == 0) {
            return result;
        }
        // Only the first dependency the cube receives data from is treated as its InfoSet. Any
        // further sources are not consulted for alias resolution.
        final BWObjectDependency dependency = (BWObjectDependency) infoCube.getReceiveDataFrom().get(0);
        final BWInfoSet infoSet = (BWInfoSet) this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOSET));
        if (infoSet != null && tableFieldName.startsWith(infoSet.getName())) {
            String aliasName = tableFieldName.substring(infoSet.getName().length());
            if (aliasName.startsWith("__")) {
                // The alias is read from the fourth character after the InfoSet name onward. For
                // example, with InfoSet name "ZIS" and field "ZIS__XALIAS", the remainder is
                // "__XALIAS" and the lookup uses "ALIAS".
                aliasName = aliasName.substring(3);
                final BWInfoSet.TableField tableField = infoSet.getTableFieldByAlias(aliasName);
                if (tableField != null) {
                    infoObj = (BWInfoObject) this.getBWObject(new BWObjectId(tableField.getName(), BWObjectType2.INFOOBJECT));
                    if (infoObj != null) {
                        result = tableField.getAlias();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resolves the same alias path as getInfoObjAlias but returns the InfoObject itself. The
     * result is null in every case where getInfoObjAlias would return an empty string.
     */
    public BWInfoObject getInfoObjUsingAlias(final BWInfoCube infoCube, final String tableFieldName) {
        BWInfoObject result = null;
        if (infoCube.getReceiveDataFrom() == null || infoCube.getReceiveDataFrom().size() == 0) {
            return result;
        }
        final BWObjectDependency dependency = (BWObjectDependency) infoCube.getReceiveDataFrom().get(0);
        final BWInfoSet infoSet = (BWInfoSet) this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOSET));
        if (infoSet != null && tableFieldName.startsWith(infoSet.getName())) {
            String aliasName = tableFieldName.substring(infoSet.getName().length());
            if (aliasName.startsWith("__")) {
                // Uses the same alias extraction as getInfoObjAlias, so the two methods agree on
                // which table field a name refers to.
                aliasName = aliasName.substring(3);
                final BWInfoSet.TableField tableField = infoSet.getTableFieldByAlias(aliasName);
                if (tableField != null) {
                    result = (BWInfoObject) this.getBWObject(new BWObjectId(tableField.getName(), BWObjectType2.INFOOBJECT));
                }
            }
        }
        return result;
    }

    /**
     * Finds the OLAP schema named after the model. A data package with that name that is not an
     * OLAP schema is skipped rather than reused. If none is found, a new schema is created and
     * attached, so the result is never null.
     */
    private MIROlapSchema getOlapSchema(final MIRStoreModel model) {
        MIROlapSchema olapSchema = null;
        final Iterator dataPackageIterator = model.getDataPackageIterator();
        while (dataPackageIterator.hasNext()) {
            final MIRDataPackage object = (MIRDataPackage) dataPackageIterator.next();
            if (object.getName().equals(model.getName())) {
                if (!(object instanceof MIROlapSchema)) {
                    continue;
                }
                olapSchema = (MIROlapSchema) object;
                break;
            }
        }
        if (olapSchema == null) {
            olapSchema = new MIROlapSchema();
            olapSchema.setName(model.getName());
            model.addDataPackage(olapSchema);
        }
        return olapSchema;
    }

    /**
     * Returns null for null content. It throws when the cache entry was never written, so a
     * missing cache file surfaces as an error naming the content id and type instead of a failed
     * load.
     */
    private MIRModel loadModelFromCache(final MIRContent content) throws MIRException {
        if (content == null) {
            return null;
        }
        final MIMBCacheResourceFile cachedFile = this.getCacheResource(content);
        if (!cachedFile.isWritten()) {
            throw new MIRException(MBI_SAPBW.ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE.getMessage(new Object[]{content.getNativeId(), content.getNativeType()}));
        }
        return (MIRModel) MIRMIXImport.load(cachedFile.getFile());
    }

    /**
     * Unlike getOlapSchema, this accepts a package of any kind whose name equals the model name.
     * It returns null when none matches and creates nothing.
     */
    private MIRDataPackage getDataPackage(final MIRStoreModel storeModel) {
        MIRDataPackage dataPackage = null;
        final Iterator dataPackageIterator = storeModel.getDataPackageIterator();
        while (dataPackageIterator.hasNext()) {
            final MIRDataPackage currentDataPackage = (MIRDataPackage) dataPackageIterator.next();
            if (!currentDataPackage.getName().equals(storeModel.getName())) {
                continue;
            }
            dataPackage = currentDataPackage;
            break;
        }
        return dataPackage;
    }

    /**
     * Reuses a store connection only if it exists and, in a DI model, is registered on the
     * requested side (source or destination). Otherwise a new connection is added under a unique
     * name with '_' as the suffix separator, so an existing connection on the wrong side is left
     * alone.
     */
    private MIRConnectionPackage getConnectionPackage(final MIRModel model, final String storeName, final String cpackName, final boolean isSourceStorage) {
        MIRStoreConnection storeConnection = model.getStoreConnection(storeName);
        boolean isValidStorage = true;
        if (storeConnection != null && model instanceof MIRDiModel) {
            final MIRDiModel dm = (MIRDiModel) model;
            if (isSourceStorage) {
                isValidStorage = dm.containsSourceStoreConnection(storeConnection);
            } else {
                isValidStorage = dm.containsDestinationStoreConnection(storeConnection);
            }
        }
        if (storeConnection == null || !isValidStorage) {
            storeConnection = new MIRStoreConnection();
            storeConnection.setName(storeName);
            model.addStoreConnectionUniqueName(storeConnection, '_');
            if (model instanceof MIRDiModel) {
                final MIRDiModel dm = (MIRDiModel) model;
                if (isSourceStorage) {
                    dm.addSourceStoreConnection(storeConnection);
                } else {
                    dm.addDestinationStoreConnection(storeConnection);
                }
            }
        }
        // The connection package is looked up by name on the chosen connection and created if
        // absent, so repeated calls with the same names return the same package.
        MIRConnectionPackage cpack = storeConnection.getConnectionPackage(cpackName);
        if (cpack == null) {
            cpack = new MIRConnectionPackage();
            cpack.setName(cpackName);
            storeConnection.addConnectionPackage(cpack);
        }
        return cpack;
    }

    private MIRClassifierMap getClassifierMap(final MIRClassifier classifier) {
        MIRClassifierMap classifierMap = null;
        if (classifier != null) {
            classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
        }
        return classifierMap;
    }

    private MIRFeatureMap getFeatureMap(final MIRFeature feature) {
        MIRFeatureMap featureMap = null;
        if (feature != null) {
            featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
        }
        return featureMap;
    }

    private void copyDataPackageInModel(final MIRConnectionPackage cpack, final MIRDataPackage dataPackage, final IFeaturePredicate featurePredicate, final boolean isSourceStorage, final String transformationName) throws MIRException {
        this.copyDataPackageInModel(cpack, dataPackage, null, featurePredicate, isSourceStorage, transformationName);
    }

    private void copyDataPackageInModel(final MIRConnectionPackage cpack, final MIRDataPackage dataPackage, final String dataSetName, final IFeaturePredicate featurePredicate, final boolean isSourceStorage, final String transformationName) throws MIRException {
        if (dataPackage == null) {
            return;
        }
        final MIRStoreConnection sconn = cpack.getStoreConnection();
        if (dataPackage instanceof MIROlapSchema) {
            // Store type 1 marks an OLAP store and 0 a database store. copyClassifierInModel
            // branches on this value, so it must be set before the elements are copied.
            sconn.setStoreType((byte) 1);
        } else if (dataPackage instanceof MIRDatabaseSchema) {
            sconn.setStoreType((byte) 0);
        }
        final Iterator namespaceElementIterator = dataPackage.getNamespaceElementIterator();
        while (namespaceElementIterator.hasNext()) {
            final MIRNamespaceElement element = (MIRNamespaceElement) namespaceElementIterator.next();
            // Every namespace element of the package is cast to MIRClassifier. When dataSetName is
            // given, every classifier is copied under that one name.
            this.copyClassifierInModel(cpack, (MIRClassifier) element, dataSetName, featurePredicate, isSourceStorage, transformationName);
        }
    }

    /**
     * Copies a classifier into the target model and returns the copy. In a DI model the copy
     * becomes an input or output data set of the named transformation; in a store model it goes
     * into the connection package. An existing copy found by name is reused and receives only the
     * features it lacks.
     */
    private MIRClassifier copyClassifierInModel(final MIRConnectionPackage cpack, final MIRClassifier classifier, final String inputClassifierName, final IFeaturePredicate featurePredicate, final boolean isSourceStorage, final String transformationName) throws MIRException {
        if (classifier == null) {
            return null;
        }
        final String classifierName = (inputClassifierName != null && inputClassifierName.length() > 0) ? inputClassifierName : classifier.getPhysicalName();
        final MIRStoreConnection sconn = cpack.getStoreConnection();
        final MIRModel model = sconn.getModel();
        MIRClassifier newClassifier = null;
        MIRConnectionClassifier connClassifier = null;
        MIRTransformation transformation = null;
        final boolean isDi = model instanceof MIRDiModel;
        if (isDi) {
            transformation = ((MIRDiModel) model).getTransformation(transformationName);
            if (transformation != null) {
                if (isSourceStorage) {
                    newClassifier = transformation.getInputTransformationDataSet(classifierName);
                } else {
                    newClassifier = transformation.getOutputTransformationDataSet(classifierName);
                }
            }
        } else {
            newClassifier = this.getClassifierByTechnicalName(cpack, classifierName);
        }
        boolean isNew = false;
        if (newClassifier == null) {
            if (isDi) {
                newClassifier = new MIRQueryTable();
                final MIRDiModel dm = (MIRDiModel) model;
                newClassifier.setFrom(classifier);
                newClassifier.setName(newClassifier.getPhysicalName());
                // The transformation is created as an SQL query on first use, so later classifiers
                // with the same transformation name attach to it.
                if (transformation == null) {
                    transformation = new MIRSqlQuery();
                    transformation.setName(transformationName);
                    dm.addTransformation(transformation);
                }
                if (transformation instanceof MIRSqlQuery) {
                    if (isSourceStorage) {
                        ((MIRSqlQuery) transformation).addInputTransformationDataSetUniqueName((MIRQueryTable) newClassifier);
                    } else {
                        ((MIRSqlQuery) transformation).addOutputTransformationDataSetUniqueName((MIRQueryTable) newClassifier);
                    }
                }
                // For database stores the query table is not placed in the package. Instead a
                // connection classifier keyed by the source name carries the physical link and is
                // used below to create connection features.
                if (sconn.getStoreType() == 0) {
                    connClassifier = sconn.getConnectionClassifier(classifier.getName());
                    if (connClassifier == null) {
                        connClassifier = new MIRConnectionClassifier();
                        connClassifier.setFrom(classifier);
                        sconn.addConnectionClassifier((MIRConnectionClassifier) connClassifier);
                    }
                } else {
                    cpack.addClassifier(newClassifier);
                }
                isNew = true;
            } else if (model instanceof MIRStoreModel) {
                // In a store model with a database store, the connection classifier becomes the
                // result only when newly created. If one already exists, newClassifier stays null
                // here.
                if (sconn.getStoreType() == 0) {
                    connClassifier = sconn.getConnectionClassifier(classifier.getName());
                    if (connClassifier == null) {
                        connClassifier = new MIRConnectionClassifier();
                        connClassifier.setFrom(classifier);
                        sconn.addConnectionClassifier((MIRConnectionClassifier) connClassifier);
                        newClassifier = (MIRClassifier) connClassifier;
                    }
                } else {
                    newClassifier = (MIRClassifier) classifier.clone();
                    newClassifier.setPhysicalName(classifierName);
                    newClassifier.setFrom(classifier);
                    newClassifier.setNativeId("");
                    cpack.addNamespaceElement(newClassifier);
                }
            } else {
                // Models that are neither DI nor store models receive no copy and get null back.
                return newClassifier;
            }
            // Clearing the native id keeps the copy from sharing the source object's identity.
            if (isDi) {
                newClassifier.setNativeId("");
            }
        }
        String summaryOperation = "";
        final String transferRoutine = "TransferRoutine";
        boolean exist = false;
        final Iterator featureIterator = classifier.getFeatureIterator();
        while (featureIterator.hasNext()) {
            final MIRFeature feature = (MIRFeature) featureIterator.next();
            // Only newly created classifiers carry the transfer routine over. Once any feature has
            // one, exist stays true and every later feature passes the predicate filter.
            if (isNew) {
                summaryOperation = this.getStrUdp(classifier.getRootModel(), feature, transferRoutine);
                if (summaryOperation.length() > 0) {
                    exist = true;
                }
            }
                // Conditions are not copied as features.
                if (feature instanceof MIRCondition) {
                    continue;
                }
                if (featurePredicate == null) {
                    final MIRFeature newFeature = this.copyFeature(newClassifier, feature, model);
                    // A null result means a feature with the same physical name already exists, so
                    // duplicates are skipped.
                    if (newFeature == null) {
                        continue;
                    }
                    if (isNew) {
                        newFeature.setName(newFeature.getPhysicalName());
                        if (summaryOperation.length() > 0) {
                            this.setUdp(model, newFeature, transferRoutine, summaryOperation);
                            final MIRSummaryMap map = new MIRSummaryMap();
                            map.addDestinationFeature(newFeature);
                            map.setOperation(summaryOperation);
                        }
                    }
                    newClassifier.addFeatureUniqueName(newFeature);
                    if (model instanceof MIRDiModel && sconn.getStoreType() == 0 && connClassifier != null) {
                        this.createConnectionFeature(isSourceStorage, model, (MIRClassifier) connClassifier, feature, newFeature);
                    }
                } else if (featurePredicate.checkCondition(feature) || exist) {
                    final MIRFeature newFeature = this.copyFeature(newClassifier, feature, model);
                    if (newFeature == null) {
                        continue;
                    }
                    if (isNew) {
                        newFeature.setName(newFeature.getPhysicalName());
                        if (summaryOperation.length() > 0) {
                            this.setUdp(model, newFeature, transferRoutine, summaryOperation);
                            final MIRSummaryMap map = new MIRSummaryMap();
                            map.addDestinationFeature(newFeature);
                            map.setOperation(summaryOperation);
                        }
                    }
                    newClassifier.addFeatureUniqueName(newFeature);
                    if (model instanceof MIRDiModel && sconn.getStoreType() == 0 && connClassifier != null) {
                        this.createConnectionFeature(isSourceStorage, model, (MIRClassifier) connClassifier, feature, newFeature);
                    }
                }
        }
        return newClassifier;
    }

    /**
     * Reuses a connection feature with the same physical name or creates one whose external id is
     * the classifier native id joined to the feature name by a dot. The feature map then runs from
     * connection to copy for sources and from copy to connection for destinations.
     */
    public void createConnectionFeature(final boolean isSourceStorage, final MIRModel model, final MIRClassifier connClassifier, final MIRFeature feature, final MIRFeature newFeature) {
        MIRFeature newConnFeature = this.getFeatureByTechnicalName(connClassifier, MIRBridgeLib.getPhysicalName(feature));
        if (newConnFeature == null) {
            newConnFeature = this.copyFeature(connClassifier, feature, model);
            ((MIRConnectionFeature) newConnFeature).setExternalId(connClassifier.getNativeId() + "." + newConnFeature.getName());
            connClassifier.addFeatureUniqueName(newConnFeature);
        }
        if (isSourceStorage) {
            this.addSourceFeature(this.getFeatureMap(newFeature), newConnFeature);
        } else {
            this.addSourceFeature(this.getFeatureMap(newConnFeature), newFeature);
        }
    }

    /**
     * Returns null when the classifier already has a feature with this physical name, and callers
     * treat that as "skip". The feature kind follows the target: query column, connection feature,
     * or a clone otherwise.
     */
    private MIRFeature copyFeature(final MIRClassifier newClassifier, final MIRFeature feature, final MIRModel model) {
        if (this.getFeatureByTechnicalName(newClassifier, MIRBridgeLib.getPhysicalName(feature)) != null) {
            return null;
        }
        MIRFeature newFeature = null;
        if (newClassifier instanceof MIRQueryTable) {
            newFeature = new MIRQueryColumn();
        } else if (newClassifier instanceof MIRConnectionClassifier) {
            newFeature = new MIRConnectionFeature();
            ((MIRConnectionFeature) newFeature).setExternalId(newClassifier.getNativeId() + "." + feature.getName());
        } else {
            newFeature = (MIRFeature) feature.clone();
        }
        newFeature.setFrom(feature);
        newFeature.setNativeId("");
        newFeature.addType(this.copyDatatypeInModel(feature.getType(), model));
        return newFeature;
    }

    /**
     * Returns the existing feature when one with the physical name already exists, so nothing is
     * overwritten. Key figures become optional measures with an imported default aggregation; all
     * other types become optional dimension attributes. A null localPhysicalName falls back to the
     * InfoObject name.
     */
    private MIRFeature importInfoObjectInClassifier(final BWInfoObject infoObject, final short position, final MIRStoreModel model, final MIRClassifier classifier, String localPhysicalName) throws MIRException {
        if (infoObject == null) {
            return null;
        }
        if (localPhysicalName == null) {
            localPhysicalName = infoObject.getName();
        }
        final String infoObjectType = infoObject.getInfoObjectType();
        MIRFeature feature = this.getFeatureByTechnicalName(classifier, localPhysicalName);
        if (feature == null) {
            MIRDimensionAttribute dimension = null;
            MIRMeasure measure = null;
            if (infoObjectType.equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) {
                measure = new MIRMeasure();
                measure.setOptional(true);
                feature = measure;
                final byte aggregator = this.importAggregation(infoObject.genericAggregation);
                measure.setDefaultAggregation(aggregator);
            } else {
                dimension = new MIRDimensionAttribute();
                dimension.setOptional(true);
                feature = dimension;
            }
            setCommon(feature, infoObject);
            feature.setPhysicalName(localPhysicalName);
            feature.setName(this.getName(localPhysicalName, infoObject.getDescription()));
            feature.setPosition(position);
            feature.setNativeType(this.getInfoObjectType(infoObject).getDescription());
            if (infoObject.getTransferRoutine() != null) {
                this.setUdp(model, feature, "TransferRoutine", infoObject.getTransferRoutine().getCode());
            }
            // The feature is added before its type is imported.
            classifier.addFeature(feature);
            feature.addType(this.importDatatype(model, infoObject));
        }
        return feature;
    }

    /**
     * Builds the 1ROWCOUNT key figure and 1CUDIM unit InfoObjects locally, stamped with the
     * current time in yyyyMMddHHmmss format, so cubes can refer to them without reading them from
     * the system.
     */
    private void initFakeInfoObjects() {
        this.oneRowCount = new BWInfoObject(this.oneRowCountId.getName());
        final Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        this.oneRowCount.setCreationDate(dateFormat.format(date));
        this.oneRowCount.setShortDescription("Number of Records");
        this.oneRowCount.setInfoObjectType(BWInfoObject.InfoObjectType.KeyFigure.getId());
        this.oneRowCount.datatypeInDictionary = "INT2";
        this.oneCuDim = new BWInfoObject(this.oneCuDimId.getName());
        this.oneCuDim.setCreationDate(dateFormat.format(date));
        this.oneCuDim.setShortDescription("Currency/unit");
        this.oneCuDim.setInfoObjectType(BWInfoObject.InfoObjectType.UnitOfMeasurement.getId());
        this.oneCuDim.datatypeInDictionary = "UNIT";
    }

    /**
     * An unknown type id is logged and treated as a regular characteristic, so the result is never
     * null.
     */
    private BWInfoObject.InfoObjectType getInfoObjectType(final BWInfoObject infoObject) {
        BWInfoObject.InfoObjectType type = BWInfoObject.InfoObjectType.getById(infoObject.getInfoObjectType());
        if (type == null) {
            BLIB.DBG_DEBUG.log(new Object[]{String.format("Type '%s' of InfoObject '%s' is incorrect and will be replaced with regular Characteristic type!", infoObject.getInfoObjectType(), infoObject.getNativeId())});
            type = BWInfoObject.InfoObjectType.Characteristic;
        }
        return type;
    }

    /**
     * The default format is yyyyMMddHHmmss, for example "20200101123000".
     */
    protected static Calendar decodeDate(final String dateString) {
        return decodeDate(dateString, "yyyyMMddHHmmss");
    }

    /**
     * Null, an empty string and "0" all mean "no date" and yield null. Parsing is done in UTC.
     */
    protected static Calendar decodeDate(final String dateString, final String dateFormat) {
        if (dateString == null || dateString.length() == 0 || dateString.equals("0")) {
            return null;
        }
        final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = dateFormatter.parse(dateString);
        } catch (ParseException ex) {
        }
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Each result row becomes one dependency built from OBJNM, TLOGO, ASC_TYPE and SUBTYPE. A null
     * table gives an empty list.
     */
    protected List<BWObjectDependency> queryRelatedObjects(final JCoTable tblResult) {
        final List<BWObjectDependency> relatedObjects = new ArrayList<BWObjectDependency>();
        if (tblResult != null) {
            for (int rows = 0; rows < tblResult.getNumRows(); ++rows) {
                tblResult.setRow(rows);
                final String name = tblResult.getString("OBJNM");
                final String type = tblResult.getString("TLOGO");
                final String assocType = tblResult.getString("ASC_TYPE");
                final String subType = tblResult.getString("SUBTYPE");
                final BWObjectDependency d = new BWObjectDependency(name, type);
                d.setSubType(subType);
                d.setAssocType(assocType);
                relatedObjects.add(d);
            }
        }
        return relatedObjects;
    }

    /**
     * Formats milliseconds as h:m:s.ms without zero padding; for example 3723004 gives "1:2:3.4".
     */
    private String formatTime(final long time) {
        final int MS_PER_SEC = 1000;
        final int MIN_PER_HOUR = 60;
        final int SEC_PER_MIN = 60;
        final int SEC_PER_HOUR = SEC_PER_MIN * MIN_PER_HOUR;
        final int millis = (int) time % MS_PER_SEC;
        final int sec = (int) (time / MS_PER_SEC) % SEC_PER_MIN;
        final int min = (int) (time / (MS_PER_SEC * SEC_PER_MIN)) % MIN_PER_HOUR;
        final int hour = (int) (time / (SEC_PER_HOUR * MS_PER_SEC));
        return hour + ":" + min + ":" + sec + "." + millis;
    }

    private String getNativeType(final BWObject object) {
        return this.getNativeType(object.getObjectId());
    }

    /**
     * The native type is the technical name registered for the object's type.
     */
    private String getNativeType(final BWObjectId objectId) {
        return BWObjectType2.getValue(objectId.getType()).getTechName();
    }
}
