package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregationLevels;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoCubes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWMultiProviders;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregationLevel;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller
{
    private MIRDataTypeConverter dataTypeConverter;

    private final BWInfoObjects infoObjects = new BWInfoObjects(this);

    private BWInfoObject oneRowCount = null;

    private BWInfoObject date = null;

    private void setCommon(MIRModelObject obj, BWObject bwObj) {
        // model creation and last modification dates
        String dateStr;
        // With no calculated last modification the epoch is formatted in the same yyyyMMddHHmmss
        // form as real values, so decodeDate always gets one format.
        if(bwObj.isCalculatedLastModificationEmpty()){
            // default to the epoch when there is no calculated last modification
            Date incorrectDate = new Date(0);
            dateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(incorrectDate);
        } else {
            dateStr=bwObj.getCalculatedLastModification();
        }
        Calendar creationDateCal=decodeDate(bwObj.getCreationDate());
        MIRDate modificationDate=new MIRDate(decodeDate(dateStr));

        _setCommonInternal(obj,bwObj);
        java.lang.String name=bwObj.getTechnicalName();
        obj.setPhysicalName(name);
        obj.setComment(bwObj.getShortDescription());
        if (obj instanceof MIRModel) {
            MIRModel mirModel = (MIRModel)obj;
            mirModel.setAuthor(bwObj.getOwner());

            mirModel.setModificationTime(modificationDate);
            // The creation time is set only when the creation date decodes; the modification time
            // is always set.
            if(creationDateCal!=null)
                mirModel.setCreationTime(new MIRDate(creationDateCal));
        }
    }

    private void setCommon(MIRFolderContent content, BWObject bwObj){
        String dateStr;
        // Same epoch fallback as the model overload, so decodeDate sees one format.
        if(bwObj.isCalculatedLastModificationEmpty()){
            // default to the epoch when there is no calculated last modification
            Date incorrectDate = new Date(0);
            SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            dateStr=dtFormat.format(incorrectDate);
        } else {
            dateStr=bwObj.getCalculatedLastModification();
        }


        MIRDate modificationDate=new MIRDate(decodeDate(dateStr));
        _setCommonInternal(content, bwObj);
        Calendar creationDate=decodeDate(bwObj.getCreationDate());
        if (creationDate != null)
            content.setCreationTime(new MIRDate(creationDate));
        content.setLastModificationTime(modificationDate);
        content.setNativeId(bwObj.getNativeId());
    }

	private void _setCommonInternal(MIRElement obj,BWObject bwObj){
        String description=bwObj.getDescription();
        String technicalName=bwObj.getTechnicalName();
        obj.setDescription(description);
        obj.setNativeType(getNativeType(bwObj));

        String transcribedName=null;
        transcribedName=getName(technicalName,description);
        // Falls back to the object's name when the name from technical name and description is
        // null or empty.
        if(transcribedName==null || transcribedName.length()==0)
            transcribedName=bwObj.getName();
        obj.setName(transcribedName);
	}

    private void importAggregationLevels(BWAggregationLevels aggregationLevels) throws MIRException{
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRStoreModel importIntoMir(BWObject obj, MIRFolderContent parentContent) throws MIRException {
                return importAggregationLevel((BWAggregationLevel) obj, (MIRStoreContent) parentContent);
            }
        }, aggregationLevels);
    }

    /**
     * Import single aggregation level
     * @param aggregationLevel - aggregation level to be imported
     * @param parent - content the model is added to
     * @return MIRModel - model to be saved in repository
     * @throws MIRException
     */
    private MIRStoreModel importAggregationLevel(BWAggregationLevel aggregationLevel, MIRStoreContent parent) throws MIRException {
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, aggregationLevel);

        // The profile id marks the model kind; aggregates, InfoCubes, MultiProviders and DSOs each
        // use their own.
        model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__AGGREGATION_LEVEL);
        model.setStoreType((byte) 1);

        MIRDataTypeLib.setDataStore(model, this.dataTypeConverter.getTargetDataStore());

        model.addContent(parent);

        MIROlapSchema schema = getOlapSchema(model);
        schema.setNativeType(getNativeType(aggregationLevel));

        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, aggregationLevel);
        dimension.setNativeId(aggregationLevel.getNativeId());
        schema.addNamespaceElement(dimension);

        // A LinkedHashSet keeps the field order of the aggregation level and drops an InfoObject
        // listed twice, so each source feature is copied at most once.
        Collection<String> sourceFieldNames = new LinkedHashSet<String>();
        for (BWField field : aggregationLevel.getFields())
            sourceFieldNames.add(field.getInfoObject());

        // one source per import
        MIRConnectionPackage sourcePackage = null;
        BWObjectDependency sourceInfo = null;
        MIRContent mirDest = (MIRContent)this.getMIRFolderContent(aggregationLevel);
        // Only the first receiveDataFrom entry is stitched; the loop breaks after one pass, so any
        // further sources are ignored. With no sources the dimension gets no features.
        for (Iterator it = aggregationLevel.getReceiveDataFrom().iterator(); it.hasNext(); ) {
            BWObjectDependency firstSource = (BWObjectDependency)it.next();

            MIRStoreContent mirSource = (MIRStoreContent)this.getMIRFolderContent(firstSource);
            sourcePackage = this.loadStitching(mirDest, model, mirSource, true, sourceFieldNames, null);
            sourceInfo = firstSource;
            break;
        }

        if (sourcePackage != null && sourceInfo != null){
            for (Iterator it = sourcePackage.getNamespaceElementIterator(); it.hasNext(); ) {
                MIRNamespaceElement element = (MIRNamespaceElement)it.next();
                if (element instanceof MIRClassifier) {
                    MIRClassifier sourceClassifier = (MIRClassifier)element;

                    // Features are created in the order of sourceFieldNames, not the order inside
                    // the source classifier, and are repeated for every classifier in the package
                    // that has a match.
                    for (Iterator<String> nameIterator = sourceFieldNames.iterator(); nameIterator.hasNext(); ) {
                        String name = nameIterator.next();

                        MIRFeature sourceFeature = getFeatureByTechnicalName(sourceClassifier, name);

                        // Field names with no matching feature in this classifier are skipped
                        // without notice.
                        if (sourceFeature == null)
                            continue;

                        MIRFeature feature;
                        // Measures keep their measure kind and optional flag; every other source
                        // feature becomes a dimension attribute.
                        if (sourceFeature instanceof MIRMeasure) {
                            MIRMeasure measure = new MIRMeasure();
                            measure.setOptional(((MIRMeasure)sourceFeature).getOptional());
                            feature = measure;

                        } else {
                            feature = new MIRDimensionAttribute();
                        }

                        feature.setName(sourceFeature.getName());
                        feature.setPhysicalName(sourceFeature.getPhysicalName());
                        feature.setDescription(sourceFeature.getDescription());

                        feature.addType(sourceFeature.getType());

                        feature.setNativeType(sourceFeature.getNativeType());

                        dimension.addFeature(feature);
                        // The feature map links the new feature back to the stitched source
                        // feature, which is how lineage to the source is kept.
                        this.addSourceFeature(getFeatureMap(feature), sourceFeature);

                    }
                }

            }
        }

        return model;
    }

    private void importAggregates(BWAggregates aggregates) throws MIRException{
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRStoreModel importIntoMir(BWObject obj, MIRFolderContent parentContent) throws MIRException {
                return importAggregate((BWAggregate) obj, (MIRStoreContent) parentContent);
            }
        }, aggregates);
    }

    /**
     * Import an aggregate cube.
     * @param aggregate - import to repo this aggregate
     * @param parent - content the model is added to
     * @return model to be imported to repository
     * @throws MIRException
     */
    private MIRStoreModel importAggregate(BWAggregate aggregate, MIRStoreContent parent) throws MIRException{
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, aggregate);
        model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__AGGREGATE_CUBE);
        model.setStoreType((byte) 1);

        MIRDataTypeLib.setDataStore(model, this.dataTypeConverter.getTargetDataStore());

        model.addContent(parent);

        MIROlapSchema schema = getOlapSchema(model);
        schema.setNativeType(getNativeType(aggregate));

        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, aggregate);
        dimension.setNativeId(aggregate.getNativeId());
        schema.addNamespaceElement(dimension);

        // one source per import
        MIRConnectionPackage sourcePackage = null;
        MIRContent mirDest = (MIRContent)this.getMIRFolderContent(aggregate);
        BWObjectDependency sourceInfo = null;

        final Collection<String> sourceFieldNames = new LinkedHashSet<String>();
        for (BWInfoCube.Dimension bwDimension : aggregate.getDetails().getDimensions().values())
            for (BWObjectDependencyWithPosition assoc : bwDimension.getInfoObjects()) {
                sourceFieldNames.add(assoc.getName());
            }
        // Measures always pass the filter; other features pass only when their physical name
        // matches an InfoObject listed in one of the aggregate's dimensions.
        IFeaturePredicate featurePredicate = new IFeaturePredicate() {
            @Override
            public boolean checkCondition(MIRFeature feature) {
                return feature instanceof MIRMeasure || sourceFieldNames.contains(feature.getPhysicalName());
            }
        };
        // Only the first receiveDataFrom entry is stitched; the loop always breaks after one pass.
        // With an empty list the model keeps only the empty top dimension.
        for(Iterator it = aggregate.getReceiveDataFrom().iterator(); it.hasNext();) {
            BWObjectDependency firstSource = (BWObjectDependency)it.next();
            MIRStoreContent mirSource = (MIRStoreContent)this.getMIRFolderContent(firstSource);
            sourcePackage = this.loadStitching(mirDest, model, mirSource, true, null, featurePredicate, null);
            sourceInfo = firstSource;
            break;
        }

        if(sourcePackage != null && sourceInfo != null) {
            // Copy measures from the source package to aggregate cube
            MIRClassifier sourceClassifier = (MIRClassifier) sourcePackage.getNamespaceElement(sourceInfo.getName());

            // The classifier named after the first source holds the measures; a missing or empty
            // classifier leaves the aggregate without measures.
            if (sourceClassifier != null && sourceClassifier.getFeatureCount() > 0) {
                for ( Iterator featureIterator = sourceClassifier.getFeatureIterator(); featureIterator.hasNext(); ) {
                    MIRFeature f = (MIRFeature) featureIterator.next();
                    if (f instanceof MIRMeasure) {
                        MIRMeasure ma = (MIRMeasure) f;
                        MIRMeasure measure = new MIRMeasure();
                        measure.setName(ma.getName());
                        measure.setPhysicalName(ma.getPhysicalName());
                        measure.setDescription(ma.getDescription());
                        measure.addType(ma.getType());
                        measure.setOptional(ma.getOptional());
                        dimension.addFeature(measure);
                        this.addSourceFeature(this.getFeatureMap(measure), ma);
                    }
                }
            }

            // Copy dimension attributes from the source package to aggregate cube

            Map<String, MIRFeature> presentFeatures = new LinkedHashMap<String, MIRFeature>();
            for (BWInfoCube.Dimension bwDimension : aggregate.getDetails().getDimensions().values()) {
                // Each InfoCube dimension is translated into a dimension table
                MIRDimension table = fetchDimension(bwDimension.getName(), bwDimension.getDescription(), dimension.getNamespace());
                table.setType(convertDimensionType(bwDimension.getType()));

                for (BWObjectDependencyWithPosition assoc : bwDimension.getInfoObjects()) {
                    // Only InfoObjects included in the aggregate are copied
                    BWAggregate.AggregateInfoObjectItem aggrInfoObjectItem = aggregate.getAggregateInfoObject(assoc.getName());
                    // InfoObjects of the cube dimension that are not part of the aggregate are
                    // left out.
                    if (aggrInfoObjectItem == null)
                        continue;

                    short position = assoc.getPosition();
                    // The source classifier is looked up by the cube dimension name, so the source
                    // package must hold a classifier per dimension for attributes to be copied.
                    MIRFeature sourceFeature = getFeatureByTechnicalName((MIRClassifier) sourcePackage.getNamespaceElement(bwDimension.getName()), assoc.getName());
                    if(sourceFeature != null){
                        MIRDimensionAttribute dim = new MIRDimensionAttribute();
                        dim.setOptional(true);
                        dim.setName(getName(assoc.getName(), sourceFeature.getDescription()));
                        dim.setPhysicalName(assoc.getName());
                        // This position is overwritten after addFeature below, so the final
                        // position is the one from the dimension association.
                        dim.setPosition(sourceFeature.getPosition());
                        dim.addType(sourceFeature.getType());
                        dim.setNativeType(sourceFeature.getNativeType());
                        table.addFeature(dim);
                        // Set after addFeature so the association position is the one kept.
                        dim.setPosition(position);
                        // A later attribute with the same physical name replaces the earlier entry
                        // in this map.
                        presentFeatures.put(dim.getPhysicalName(), dim);

                        MIRFeatureMap map = getFeatureMap(dim);
                        this.addSourceFeature(map, sourceFeature);

                        // The aggregation operation of the InfoObject in the aggregate is stored
                        // on the feature map.
                        map.setOperation(aggrInfoObjectItem.getOperation());
                    }
                }
            }
        }
        return model;
    }

    private void importInfoCubes(BWInfoCubes infoCubes) throws MIRException{
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRStoreModel importIntoMir(BWObject obj, MIRFolderContent parentContent) throws MIRException {
                // MultiProviders are skipped here and return null; they are imported by the
                // MultiProviders container instead.
                if(obj instanceof BWMultiProvider){
                    return null; //will be processed in MultiProviders container
                } else {
                    return importInfoCube((BWInfoCube) obj, (MIRStoreContent) parentContent);
                }
            }
        }, infoCubes);
    }

    /**
     * Imports info cube metadata from the repository.
     * @param infoCube - import to repo this infoCube
     * @param parent - content the model is added to
     * @return model to be imported to repo
     * @throws MIRException
     */
    private MIRStoreModel importInfoCube(BWInfoCube infoCube, MIRStoreContent parent) throws MIRException {
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, infoCube);
        // A MultiProvider passed in here gets the MultiProvider profile; any other cube gets the
        // InfoCube profile.
        if(infoCube instanceof BWMultiProvider){
            model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__MULTIPROVIDER);
        } else {
            model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOCUBE);
        }
        model.setStoreType((byte) 1);

        MIRDataTypeLib.setDataStore(model, this.dataTypeConverter.getTargetDataStore());

        model.addContent(parent);

        setInfoCubeUDPs(infoCube, model);

        MIROlapSchema schema = getOlapSchema(model);
        schema.setNativeType(getNativeType(infoCube));

        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, infoCube);
        dimension.setNativeId(infoCube.getNativeId());
        dimension.setType((byte) 0);
        schema.addNamespaceElement(dimension);

        importInfoCubeDetails(infoCube, dimension, model);

        return model;
    }

    private void setInfoCubeUDPs(BWInfoCube infoCube, MIRStoreModel model){

        setInfoCubeType(infoCube, model);
        setInfoCubeSubtype(infoCube, model);

        // Extra properties apply only to virtual cubes, with type "v" in any case. getCubeType
        // must not be null.
        if(infoCube.getCubeType().toLowerCase().equals("v")){
            // virtual cubes:  Function Module, Class for Write Interface
            if (!infoCube.getFuncName().isEmpty())
                setUdp(model, model, "Function Module_Class_SAP HANA Model", infoCube.getFuncName());
            if(!infoCube.getClassWriteInterface().isEmpty()){
                setUdp(model, model, "Class for Write Interface", infoCube.getClassWriteInterface());
            }
        }
    }

    private void setInfoCubeSubtype(BWInfoCube infoCube, MIRStoreModel model){
        String infoCubeSubtype="";
        // Matching is case-insensitive. Any unknown or empty code is written as "Flat InfoCube",
        // so the property is always set.
        switch(infoCube.getCubeSubType().toLowerCase()){
            case "r":
                infoCubeSubtype="Based on BAPI";
                break;
            case "s":
                infoCubeSubtype="Based on DTP/3.x InfoSource";
                break;
            case "c":
                infoCubeSubtype="Based on Function Module";
                break;
            case "h":
                infoCubeSubtype="Based on an SAP HANA Model";
                break;
            case "t":
                infoCubeSubtype="Based on an SAP HANA Proxytable";
                break;
            default:
                infoCubeSubtype="Flat InfoCube";
        }
        setUdp(model, model, "InfoCube Subtype", infoCubeSubtype);
    }

    private void setInfoCubeType(BWInfoCube infoCube, MIRStoreModel model){
        String infoCubeType="";
        // Matching is case-insensitive. Any unknown or empty code is written as "InfoCube", so the
        // property is always set.
        switch(infoCube.getCubeType().toLowerCase()){
            case "a":
                infoCubeType="Aggregate cube";
                break;
            case "b":
                infoCubeType="Standard InfoCube";
                break;
            case "h":
                infoCubeType="HybridProvider";
                break;
            case "r":
                infoCubeType="Renote InfoCube";
                break;
            case "m":
                infoCubeType="MultiProvider";
                break;
            case "p":
                infoCubeType="Append";
                break;
            case "v":
                infoCubeType="Virtual InfoProvider";
                break;
            default:
                infoCubeType="InfoCube";
        }
        setUdp(model, model, "InfoCube Type", infoCubeType);
    }

    private void importMultiProviders(BWMultiProviders mpParent) throws MIRException{
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRStoreModel importIntoMir(BWObject obj, MIRFolderContent parentContent) throws MIRException {
                return importMultiProviderDetails((BWMultiProvider) obj, (MIRStoreContent) parentContent);
            }
        }, mpParent);
    }

    private MIRStoreModel importODSO(BWObject obj, MIRContent parent) throws MIRException{
        // imports the InfoObjects contained in the DSO as features of a single dimension
        // a feature representing 1 row is added at the end
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, obj);
        model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__DATASTORE_OBJECT);
        model.setStoreType((byte) 1);

        MIRDataTypeLib.setDataStore(model, this.dataTypeConverter.getTargetDataStore());
        model.addContent(parent);

        MIROlapSchema schema = getOlapSchema(model);
        schema.setNativeType(getNativeType(obj));

        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, obj);
        dimension.setNativeId(obj.getNativeId());
        schema.addNamespaceElement(dimension);

        for(BWObjectDependency dependent : obj.getDependents()){
            // Dependents without a position get 0.
            short position=0;
            if(dependent instanceof BWObjectDependencyWithPosition){
                position=((BWObjectDependencyWithPosition) dependent).getPosition();
            }
            BWInfoObject.InfoObjectType type=BWInfoObject.InfoObjectType.Characteristic;
            BWInfoObject infoObject=null;
            // Only InfoObject dependents become features; dependents of other types are ignored.
            if(dependent.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())){
                // Any other association type leaves infoObject null and ends in the debug log
                // below.
                if(dependent.getAssocType().equals("002")){
                    // regular info object, reference 002
                    infoObject = (BWInfoObject)this.getBWObject(dependent);
                    type=getInfoObjectType(infoObject);
                } else if(dependent.getAssocType().equals("102")){
                    // navigation attribute
                    infoObject=infoObjects.getInfoObjectByNavigationAttributeName(dependent.getName());
                    // there is no position for nav attrs, so we assign position depending on the number of columns
                    position=(short)(dimension.getFeatureCount()+1);
                    type= BWInfoObject.InfoObjectType.NavigationAttribute;

                }
                // A dependent that matches no InfoObject is only logged, so the import goes on.
                if(infoObject!=null){
                    MIRFeature feature=importInfoObjectInClassifier
                            (infoObject, position, model, dimension, dependent.getName());
                    feature.setNativeType(type.getDescription());

                } else {
                    BLIB.DBG_DEBUG.log(new Object[]{String.format("Feature '%s' in DSO '%s' doesn't correspond to any InfoObject in the repository!", dependent.getName(), obj.getNativeId())});
                }
            }
        }
        // a predefined InfoObject is added to every model representing 1 row in a dataset
        importInfoObjectInClassifier(oneRowCount, (short)(dimension.getFeatureCount()+1), model, dimension, null);

        return model;
    }

    private interface IFeaturePredicate {
        boolean checkCondition(MIRFeature feature);
    }
}
