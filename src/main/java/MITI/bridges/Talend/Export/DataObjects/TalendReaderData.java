package MITI.bridges.Talend.Export.DataObjects;

import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.sdk.MIRClassifier;

/**
 * Represent the reader of a tMap. once read by a convert, the reader will become the input of the tMap
 */
public class TalendReaderData {
    /**
     * The store connection component name. Not possible to find the link between the reader and the store if not set.
     */
    String storeConnectionName;

    /**
     * The component name of the reader.(IE tFileInputDelimited)
     */
    String componentName;

    /**
     * The mapping type.
     */
    String mappingType;

    /**
     * The MIRClassifier for the reader.
     */
    MIRClassifier classifier;

    /**
     * the unique talend id name created for this reader.
     */
    String talendInputName;

    /**
     *  The marketplace conversion toolbox
     */
    MIRDataTypeConverter typeConverter = null;

    /**
     * The inputName parameter is stored as talendInputName.
     */
    public TalendReaderData(String storeConnectionName, String componentName, String mappingType, MIRClassifier classifier, String inputName, MIRDataTypeConverter typeConverter) {
        this.storeConnectionName = storeConnectionName;
        this.componentName = componentName;
        this.mappingType = mappingType;
        this.classifier = classifier;
        this.typeConverter = typeConverter;
        this.talendInputName = inputName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getMappingType() {
        return mappingType;
    }

    public MIRDataTypeConverter getTypeConverter() {
        return this.typeConverter;
    }

    public MIRClassifier getClassifier() {
        return this.classifier;
    }

    public String getStoreConnectionName() {
        return this.storeConnectionName;
    }

    /**
     * Throws if this reader was built with a null classifier.
     */
    public boolean equalsClassifier(MIRClassifier classifier) {
        return this.classifier.equals(classifier);
    }

    public String getTalendInputName() {
        return this.talendInputName;
    }
}
