package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAdvDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.validation.MIRValidation;
import MITI.sdk.validation.MIRValidationLevel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {

    private MIMBCache cache = null;
    private final IndexManager indexes = new IndexManager();
    private MIRDataTypeConverter dataTypeConverter;
    private BWInfoObject shortTexts = null, mediumTexts = null,
            longTexts = null, oneRowCount = null,
            langu = null, date = null, dateFrom = null, dateTo = null;

    private BWObjectId shortTextsId = new BWObjectId("0TXTSH", BWObjectType2.INFOOBJECT);
    private BWObjectId mediumTextsId = new BWObjectId("0TXTMD", BWObjectType2.INFOOBJECT);
    private BWObjectId longTextsId = new BWObjectId("0TXTLG", BWObjectType2.INFOOBJECT);
    private BWObjectId languId = new BWObjectId("0LANGU", BWObjectType2.INFOOBJECT);
    private BWObjectId dateId = new BWObjectId("0DATE", BWObjectType2.INFOOBJECT);
    private BWObjectId dateFromId = new BWObjectId("0DATEFROM", BWObjectType2.INFOOBJECT);
    private BWObjectId dateToId = new BWObjectId("0DATETO", BWObjectType2.INFOOBJECT);

    /**
     * Builds a store model holding one dimension for the advanced DSO. It adds the request field,
     * one field per InfoObject dependent that resolves in the repository, and then the object's
     * own extra fields.
     */
    private MIRStoreModel importAODSO(BWObject object, MIRContent source) throws MIRException {
        final MIRStoreModel mir = initModel(new MIRStoreModel());

        setCommon(mir, object);
        mir.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__ADVANCED_DATASTORE_OBJECT);
        mir.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(mir, dataTypeConverter.getTargetDataStore());
        mir.addContent(source);

        final MIROlapSchema os = getOlapSchema(mir);
        os.setNativeType(getNativeType(object));
        MIRDimension dim = new MIRDimension();
        setCommon(dim, object);
        dim.setNativeId(object.getNativeId());
        os.addNamespaceElement(dim);

        // Every advanced DSO gets this request field, with an empty datatype.
        MIRDimensionAttribute field = new MIRDimensionAttribute();
        field.setName(getName("0REQTSN", "Request Transaction Sequence Number"));
        field.setPhysicalName("0REQTSN");
        field.setDescription("Request Transaction Sequence Number");
        field.addType(importDatatype(mir, "", 0, 0));
        dim.addFeature(field);

        for (BWObjectDependency dependent : object.getDependents()) {
            // Position stays 0 unless the dependency carries one.
            short position = 0;
            if (dependent instanceof BWObjectDependencyWithPosition) {
                BWObjectDependencyWithPosition objectDepWithPosition = (BWObjectDependencyWithPosition) dependent;
                position = objectDepWithPosition.getPosition();
            }
            BWInfoObject.InfoObjectType type = BWInfoObject.InfoObjectType.Characteristic;
            BWInfoObject fieldIo = null;
            if (dependent.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
                // Only InfoObject dependencies with association type "002" become fields. Other
                // InfoObject dependencies reach the folder-content lookup with fieldIo null and
                // end in the debug message. Non-InfoObject dependents are skipped entirely.
                if (dependent.getAssocType().equals("002")) {
                    fieldIo = (BWInfoObject) getBWObject(dependent);
                    type = getInfoObjectType(fieldIo);
                }
            } else {
                continue;
            }
            MIRStoreContent s = (MIRStoreContent) getMIRFolderContent(dependent);
            if (s == null) {
                MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{
                    dependent.getName(),
                            dependent.getType(),
                            object.getName(),
                            object.getType()
                });
                continue;
            }
            if (fieldIo != null) {
                Collection<String> techNames = new ArrayList<String>();
                techNames.add(fieldIo.getName());
                // Stitching loads the source InfoObject model restricted to this one technical
                // name, so its feature can serve as the lineage source of the new field.
                MIRClassifier sMi = getClassifierByTechnicalName(loadStitching(source, mir, s, true, techNames,
                        null), fieldIo.getName()); //get parent infoobjects
                if (sMi == null) {
                    // The ODSO Field Info Object may not exist in the repository.
                    continue;
                }
                MIRFeature sourceMf = getFeatureByTechnicalName(sMi, fieldIo.getName());

                MIRFeature mf = importInfoObjectInClassifier(fieldIo, position, mir, dim, dependent.getName());
                mf.setNativeType(type.getDescription());
                addSourceFeature(getFeatureMap(mf), sourceMf);
            } else {
                BLIB.DBG_DEBUG.log(new Object[]{ String.format(
                        "Feature '%s' in DSO '%s' doesn't correspond to any InfoObject in the repository!",
                        dependent.getName(), object.getNativeId()) });
            }
        }
        // The extra fields are keyed by physical name, and the value is used as both description
        // and name. Their type is built with an empty datatype, length 0 and 0 decimals.
        final BWAdvDataStoreObject aodso = (BWAdvDataStoreObject) object;
        for (Map.Entry<String, String> f : aodso.fields.entrySet()) {
            field = new MIRDimensionAttribute();
            field.setPhysicalName(f.getKey());
            field.setName(getName(f.getKey(), f.getValue()));
            field.setDescription(f.getValue());
            dim.addFeature(field);
            field.addType(importDatatype(mir, "", 0, 0));
        }
        return mir;
    }

    /**
     * Throws on any validation failure at the default level, so an invalid model is never
     * returned.
     */
    private void validate(MIRModel currentModel) throws MIRException {
        final boolean isValid = MIRValidation.validate(currentModel, MIRValidationLevel.getDefaultLevel());
        if (!isValid) {
            throw new MIRException(MBCM.ERR_VALIDATION_ERROR.getMessage());
        }
    }

    /**
     * Only the first InfoObject in the receive-data-from list counts as the parent. Returns false
     * when there is no parent or the parent is already imported.
     */
    private boolean hasIncompleteInfoObjectDependencies(BWInfoObject object) throws MIRException {
        BWInfoObject parentObject = null;

        for (BWObjectDependency dependent : object.getReceiveDataFrom()) {
            if (dependent.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
                parentObject = (BWInfoObject) getBWObject(dependent);
                break;
            }
        }

        if (parentObject != null && !isImported(parentObject)) {
            return true;
        }

        return false;
    }

    /**
     * Imported means the object's cache resource has been written.
     */
    private boolean isImported(BWObject bwobject) throws MIRException {
        return  getCacheResource((MIRStoreContent) getMIRFolderContent(bwobject)).isWritten();
    }

    /**
     * The index is checked first so that each content is fetched from the cache only once per run.
     * The entry is keyed by content, and the file is looked up by native id and last modification
     * time.
     */
    private MIMBCacheResourceFile getCacheResource(final MIRContent content) throws MIRException {
        MIMBCacheResourceFile result = indexes.getResource(content);

        if (result == null) {
            // The resource is missing in cache first look up.
            result = cache.getXmiFile(content.getNativeId(), content.getLastModificationTime());
            indexes.addResource(content, result);
        }

        return result;
    }

    private void importInfoObjects(BWInfoObjects infoObjects) throws MIRException {
        shortTexts = (BWInfoObject) getBWObject(shortTextsId);
        mediumTexts = (BWInfoObject) getBWObject(mediumTextsId);
        longTexts = (BWInfoObject) getBWObject(longTextsId);

        langu = (BWInfoObject) getBWObject(languId);
        date = (BWInfoObject) getBWObject(dateId);
        dateFrom = (BWInfoObject) getBWObject(dateFromId);
        dateTo = (BWInfoObject) getBWObject(dateToId);

        final List<BWInfoObject> updatedList = new ArrayList<BWInfoObject>();

        //Electing InfoObjects to have their details loaded
        for (BWInfoObject infoObject : infoObjects.getItems()) {
            final MIRContent infoObjectFolderContent = (MIRContent) getMIRFolderContent(infoObject.getObjectId());

            // InfoObjects with no folder content, or whose cache resource is already written, get
            // no details loaded. The cached model is reused instead.
            if (infoObjectFolderContent == null || getCacheResource(infoObjectFolderContent).isWritten()) {
                continue;
            }
            updatedList.add(infoObject);
        }

        //Loading the details for the elected InfoObjects
        infoObjects.setDetails(updatedList);

        // Make sure that all special attributes are added to the lists of attributes
        for (BWInfoObject infoObject : infoObjects.getItems()) {
            BWInfoObject.InfoObjectDetails details = infoObject.getDetails();

            LinkedHashSet<BWInfoObject.Attribute> attributes = details.getAttributes();
            if (details.hasShortTexts && shortTexts != null) {
                attributes.add(new BWInfoObject.Attribute(shortTexts, (short) (attributes.size() + 1)));
            }
            if (details.hasMediumTexts && mediumTexts != null) {
                attributes.add(new BWInfoObject.Attribute(mediumTexts, (short) (attributes.size() + 1)));
            }
            if (details.hasLongTexts && longTexts != null) {
                attributes.add(new BWInfoObject.Attribute(longTexts, (short) (attributes.size() + 1)));
            }
            if (details.isLanguageDependent && langu != null) {
                attributes.add(new BWInfoObject.Attribute(langu, (short) (attributes.size() + 1)));
            }
            if (details.isTimeDependent && dateFrom != null) {
                attributes.add(new BWInfoObject.Attribute(dateFrom, (short) (attributes.size() + 1)));
            }
            if (details.isTimeDependent && dateTo != null) {
                attributes.add(new BWInfoObject.Attribute(dateTo, (short) (attributes.size() + 1)));
            }
        }

        // Wraps importInfoObject so the shared cache import helper can call it.
        IBWImport importer = new IBWImport() {
            public MIRModel importIntoMir(BWObject object, MIRFolderContent source) throws MIRException {
                return importInfoObject((BWInfoObject) object, (MIRStoreContent) source);
            }
        };

        // Importing the special infoobjects first
        importBWObjectWithCache(importer, shortTexts, true);
        importBWObjectWithCache(importer, mediumTexts, true);
        importBWObjectWithCache(importer, longTexts, true);
        importBWObjectWithCache(importer, langu, true);
        importBWObjectWithCache(importer, date, true);
        importBWObjectWithCache(importer, dateFrom, true);
        importBWObjectWithCache(importer, dateTo, true);

        //Importing classifiers while not finished
        LinkedHashSet<BWInfoObject> pending = new LinkedHashSet<BWInfoObject>(infoObjects.getItems()), newPending = new LinkedHashSet<BWInfoObject>();
        boolean finished;
        //Importing all the infoobjects, following the appropriate order
        do {
            finished = true;
            for (BWInfoObject object : pending) {
                // An object is deferred while the first InfoObject it receives data from has no
                // written cache resource yet.
                if (hasIncompleteInfoObjectDependencies(object)) {
                    newPending.add(object);
                    finished = false;
                    continue;
                }
                finished = false;
                importBWObjectWithCache(importer, object, true);
            }
            pending = newPending;
            newPending = new LinkedHashSet<BWInfoObject>();
        } while (!finished);

        // Clearing the object details since they won't be used anymore
        for (BWInfoObject object : pending) {
            object.clearDetails();
        }

        // Cleaning up the resource indexes.
        // All the objects are now cached.
        indexes.clearIndexes();
    }

    /**
     * Builds the InfoObject model. When the object receives data from a parent InfoObject, the
     * parent's attributes are copied with lineage to the parent's features. Otherwise the object's
     * own attributes are used. Compound attributes and the row-count key are always appended.
     */
    private MIRStoreModel importInfoObject(BWInfoObject object, MIRStoreContent source) throws MIRException {
        final MIRStoreModel mir = initModel(new MIRStoreModel());

        mir.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOOBJECT);
        setCommon(mir, object);
        mir.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(mir, dataTypeConverter.getTargetDataStore());
        mir.addContent(source);
        MIRDataPackage os = getOlapSchema(mir);
        // The dimension is reused if the olap schema already holds a classifier with this
        // technical name.
        MIRDimension dim = (MIRDimension) getClassifierByTechnicalName(os, object.getName());
        if (dim == null) {
            dim = new MIRDimension();
            setCommon(dim, object);
            dim.setType(convertDimensionType(object.getInfoObjectType()));
            os.addNamespaceElement(dim);
        }

        //import attribute
        importInfoObjectInClassifier(object, (short) 0, mir, dim, null);
        //feed the attribute

        BWInfoObject sourceIo = null;
        for (BWObjectDependency dependent : object.getReceiveDataFrom()) {
            if (dependent.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
                sourceIo = (BWInfoObject) getBWObject(dependent);
                break;
            }
        }
        if (sourceIo != null) {
            //copy the source infoobject if possible
            MIRStoreContent s = (MIRStoreContent) getMIRFolderContent(sourceIo);
            if (s != null) {
                MIRClassifier sMi = getClassifierByTechnicalName(loadStitching(source, mir, s, true, null,
                        null), sourceIo.getName());  //get parent infoobjects
                // The parent's own feature becomes the source of this object's feature once all
                // attributes exist.
                MIRFeature sourceMf = getFeatureByTechnicalName(sMi, sourceIo.getName()); //get parent feature
                //import all attributes of parent
                for (BWInfoObject.Attribute atr : sourceIo.getDetails().getAttributes()) {
                    MIRFeature sourceAtr = getFeatureByTechnicalName(sMi, atr.getInfoObject().getName());  //get parent infoobjects
                    MIRFeature atrMir = importInfoObjectInClassifier(atr.getInfoObject(),
                            atr.getPosition(),
                            mir,
                            dim,
                            null);
                    addSourceFeature(getFeatureMap(atrMir), sourceAtr);
                }

                importInfoObjectInClassifier(oneRowCount, (short) 0, mir, dim, null);

                addSourceFeature(getFeatureMap(getFeatureByTechnicalName(dim, object.getName())), sourceMf);
            }
        } else { //dont have parent information object
            //import all attributes of my self
            for (BWInfoObject.Attribute atr : object.getDetails().getAttributes()) {
                importInfoObjectAttribute(object, source, mir, atr.getInfoObject(), atr.getPosition());
            }
        }
        //import all compaundattributes of myself
        for (BWInfoObject.Attribute atr : object.getCompaundAttributes()) {
            importInfoObjectAttribute(object, source, mir, atr.getInfoObject(), atr.getPosition());
        }

        //import composite key
        importInfoObjectInClassifier(oneRowCount, (short) (dim.getFeatureCount() + 1), mir, dim, null);

        return mir;
    }

    /**
     * Attributes whose InfoObject has no folder content are skipped silently.
     */
    private void importInfoObjectAttribute(BWObject bwobject, MIRStoreContent source, MIRStoreModel mir, BWInfoObject atr, short position) throws MIRException {
        MIRStoreContent s = (MIRStoreContent) getMIRFolderContent(atr);
        if (s == null) {
            return;
        }
        importInfoObjectInClassifier(atr, position, mir, getClassifierByTechnicalName(getOlapSchema(mir),
                bwobject.getName()), null);
    }

    /**
     * Returns the last base type in the model with this name, creating and adding one if none
     * exists. This keeps one base type per name in a model.
     */
    private MIRBaseType getBaseType(final MIRModel model, final String name) {
        MIRBaseType result = null;
        final Iterator<MIRType> typeAndDerivedTypeIterator = model.getTypeIterator();

        while (typeAndDerivedTypeIterator.hasNext()) {
            final MIRType type = typeAndDerivedTypeIterator.next();
            if (type instanceof MIRBaseType && type.getName().equals(name)) {
                result = (MIRBaseType) type;
            }
        }

        if (result == null) {
            result = new MIRBaseType();
            result.setName(name);
            result.setDataType(MIRBaseTypeList.getDataTypeName(name));
            result.setPhysicalName(MIRBaseTypeList.getDataTypeName(name));
            model.addType(result);
        }

        return result;
    }

    /**
     * Derived types are cloned into the target model and re-linked to a base type of that model.
     * Base types resolve to the model's own instance. Any other type yields null.
     */
    private MIRType copyDatatypeInModel(final MIRType datatype, final MIRModel model) {
        MIRType result = null;
        if (datatype instanceof MIRDerivedType) {
            //copy maxlength and decimal places
            final MIRDerivedType inputDatatype = (MIRDerivedType) datatype;
            final MIRDerivedType newDerivedType = (MIRDerivedType) inputDatatype.clone();
            newDerivedType.addDerivedFromConcreteType(
                    (MIRBaseType) copyDatatypeInModel(inputDatatype.getDerivedFromConcreteType(), model));
            model.addType(newDerivedType);
            result = newDerivedType;
        } else if (datatype instanceof MIRBaseType) {
            //get existing base type
            result = getBaseType(model, ((MIRBaseType) datatype).getName());
        }
        return result;
    }

    /**
     * The derived type is marked non-user-defined and linked to the model's base type for its
     * logical data type name.
     */
    private MIRDerivedType importDatatype(MIRModel mir, String type, int length, int decimals) {
        MIRDerivedType result = dataTypeConverter.getImportType(type, length, decimals, type);
        result.setUserDefined(false);
        mir.addType(result);
        result.addDerivedFromConcreteType(getBaseType(mir, MIRBaseTypeList.getLogicalName(result.getDataType())));
        return result;
    }

    private MIRDerivedType importDatatype(MIRStoreModel mir, BWField field) {
        return importDatatype(mir, field.getDatatype(), Integer.valueOf(field.getLength()), Integer.valueOf(field.getDecimalPlaces()));
    }

    private MIRDerivedType importDatatype(MIRModel mir, BWInfoObject field) {
        return importDatatype(mir, field.datatypeInDictionary, field.outputLength, field.decimalPlaces);
    }

    /**
     * SUM, MIN, MAX and AVG map to their own codes. Null, the no-aggregation and first/last codes,
     * and any unknown value all map to the same default 7.
     */
    private byte importAggregation(String aggrfunc) {
        if (aggrfunc == null) {
            return 7;
        }
        if (aggrfunc.equals("SUM")) {
            return 0;
        }
        if (aggrfunc.equals("MIN")) {
            return 3;
        }
        if (aggrfunc.equals("MAX")) {
            return 4;
        }
        if (aggrfunc.equals("AVG")) {
            return 1;
        }
        if (aggrfunc.equals("NOP") || aggrfunc.equals("NO1") || aggrfunc.equals("NO2") || aggrfunc.equals("LAS") || aggrfunc.equals("FIR")) {
            return 7;
        }
        return 7;
    }

    private void importODSOs(BWDataStoreObjects odsos) throws MIRException {
        // Each importer adapts one object kind to the shared cached import loop.
        IBWImport importer = new IBWImport() {
            public MIRModel importIntoMir(BWObject object, MIRFolderContent source) throws MIRException {
                return importODSO(object, (MIRStoreContent) source);
            }
        };
        importBWObjectsWithCache(importer, odsos);
    }

    private void importAODSOs(BWAdvDataStoreObjects aodsos) throws MIRException {
        IBWImport importer = new IBWImport() {
            public MIRModel importIntoMir(BWObject object, MIRFolderContent source) throws MIRException {
                return importAODSO(object, (MIRStoreContent) source);
            }
        };
        importBWObjectsWithCache(importer, aodsos);
    }

    private void importInfoSources3x(BWInfoSources3x sources) throws MIRException {
        IBWImport importer = new IBWImport() {
            public MIRModel importIntoMir(BWObject object, MIRFolderContent source) throws MIRException {
                return importInfoSource3x((BWInfoSource3x) object, (MIRStoreContent) source);
            }
        };
        importBWObjectsWithCache(importer, sources);
    }
}
