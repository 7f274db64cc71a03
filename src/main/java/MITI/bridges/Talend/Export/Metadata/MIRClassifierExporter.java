/*
 * Shared column export for Talend tables and views built from classifiers. exportFeatures walks a
 * classifier's features by position and makes one TdColumn for each typed feature. Each column
 * gets its name, label, nullability, default, comment, key flag, length and precision. A
 * MIRDataTypeConverter supplies the Talend type and SQL type. setTalendComment merges description
 * and comment into one Talend comment, and isExported admits only classifiers whose design level
 * is not 1.
 */
package MITI.bridges.Talend.Export.Metadata;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.bridges.Talend.Export.Wrappers.CwmResourceFactoryWrapper;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;

import org.talend.core.model.metadata.builder.connection.AbstractMetadataObject;
import org.talend.core.model.properties.User;
import org.talend.cwm.relational.RelationalFactory;
import org.talend.cwm.relational.TdColumn;
import org.talend.cwm.relational.TdSqlDataType;

public abstract class MIRClassifierExporter extends AbstractExporter{

    protected String dateFormat="";
    protected RelationalFactory relationalFactory; //for store model object and for relation objects
    
    public MIRClassifierExporter(MIRLogger log, TalendStringValidator sv, User user, CwmResourceFactoryWrapper fileFactory, 
            RelationalFactory relationalFactory, String dateFormat)
    {
        super(log, sv, user, fileFactory);
        this.dateFormat = dateFormat;
        this.relationalFactory = relationalFactory;
    }    

    @Override
    protected boolean isExported(MIRObject obj) {
        if(obj instanceof MIRClassifier){
            MIRClassifier mirRel = (MIRClassifier)obj;
            // Any object that is not a classifier is never exported.
            return mirRel.getDesignLevel() != 1;
        }
        return false;
    }    

    protected void setTalendComment(String description, String comment, AbstractMetadataObject talendMetadataObject) {
        // Equal texts, ignoring case, are written once.
        if (description != null && description.equalsIgnoreCase(comment)) {
            talendMetadataObject.setComment(description);
        } else if (BridgeUtils.isNullOrEmpty(description)) {
            if (!BridgeUtils.isNullOrEmpty(comment)) {
                talendMetadataObject.setComment(comment);
            }
        } else if (BridgeUtils.isNullOrEmpty(comment)) {
            talendMetadataObject.setComment(description);
        } else {
            talendMetadataObject.setComment(description + "; " + comment);
        }
    }
        

    protected void exportFeatures(MIRClassifier mirRel, Collection<TdColumn> tableFeatures,
            MIRDataTypeConverter dateTypeConverter)
    {
        MIRCandidateKey primaryCandidateKey = null;
        // Only element type 13 is asked for a primary candidate key, and the classifier is cast to
        // MIRClass for it; other classifiers get no key columns.
        if (mirRel.getElementType() == 13) {
            primaryCandidateKey = ((MIRClass) mirRel).getPrimaryCandidateKey();
        }
        
        for (MIRFeature feature : (List<MIRFeature>) (List) mirRel.getFeatureByPosition()) {
            
            TdColumn column = relationalFactory.createTdColumn();

            column.setName(feature.getName());
            column.setLabel(buildLabel(feature));
                        
            if (feature instanceof MIRStructuralFeature) {
                MIRStructuralFeature structuralFeature = (MIRStructuralFeature) feature;
                column.setNullable(structuralFeature.getOptional());
                column.setDefaultValue(structuralFeature.getInitialValue());
            }
            
            setTalendComment(feature.getDescription(), feature.getComment(), column);
            
            MIRType type = feature.getType();
            
            // A column is marked as key when the primary key has an attribute with the feature's
            // name.
            if ( primaryCandidateKey != null && primaryCandidateKey.getAttribute(feature.getName()) != null) {
                column.setKey(true);
            }
            
            if(type != null) {
                column.setLength(type.getLength());
                // The type's scale is stored as the column precision.
                column.setPrecision(type.getScale());
                ExportDataTypeInfo dataTypes = null;
                String storeType = "";
                // If the converter fails, the Talend type falls back to "id_String" and dataTypes
                // stays null, so no SQL data type is set below.
                try {
                    dataTypes = dateTypeConverter.getExportType(type);
                    storeType = dataTypes.getStoreDatatype();
                } catch (MIRException e) {
                    MBE_TALEND.DBG_WRONG_DATATYPE_CODE.log(mirRel.getName(), feature.getName(), storeType);
                    storeType = "id_String";
                }
                column.setTalendType(storeType);
                // Date columns take the date pattern given to the constructor.
                if (storeType.equalsIgnoreCase("id_Date")) {
                    column.setPattern(this.dateFormat);
                }
                // Flat text files get no SQL data type or source type; for other classifiers both
                // come from the converter's tool data.
                if (!(mirRel instanceof MIRFlatTextFile) && (dataTypes != null)) {
                    TdSqlDataType sqlDataType = this.relationalFactory.createTdSqlDataType();
                    String dbType = dataTypes.getToolData();
                    sqlDataType.setName(dbType);
                    column.setSqlDataType(sqlDataType);
                    column.setSourceType(dbType);
                    
                }
                
                tableFeatures.add(column);
            }else {
                MBE_TALEND.DBG.log("MIR feature '" + mirRel.getName() + "." + feature.getName() + " hasn't any type");
            }
        }
    }
    
}
