package MITI.bridges.jdbc4.Import.database.objects;

import MITI.messages.MIRModelBridge.BLIB;

/**
 * A column of a table, view or type (and, through Argument, a procedure argument): its data type,
 * position, nullability, default, identity and computed definition.
 */
public class Feature extends DbObject {
    private static final long serialVersionUID = -2519337470853950813L;

    private String catalogName = null;
    private String schemaName = null;
    private String classifierName = null;
    private Classifier.ClassifierType classifierType = Classifier.ClassifierType.UNKNOWN;
    private int objectId = 0;
    private String typeName = null;
    private String typeDisplayName = null;
    private String dataTypeSchema = null;
    private boolean userDefinedType = false;
    private long size = 0;
    private int scale = 0;
    /**
     * Columns are nullable unless set otherwise.
     */
    private boolean nullable = true;
    private int position = 0;
    private String defaultValue = null;
    private String title = null;
    private String definition = null;
    private boolean isIdentity = false;
    /**
     * Identity settings are kept as the text read, so no numeric range or parsing applies here.
     */
    private String startValue = null;
    private String increment = null;
    private String maxValue = null;
    /**
     * Position of the column in the partition key, 0 when the column is not a partition key.
     */
    private int partitionPosition = 0;

    /**
     * When the canonical name differs from the name, the feature is marked case-sensitive; a null
     * canonical name leaves it case-insensitive.
     */
    public Feature(String catalog, String schema, String classifier, String name, String canonicalName) {
        super(getNameString(name));
        catalogName = getNameString(catalog);
        schemaName = getNameString(schema);
        classifierName = getNameString(classifier);
        setCanonicalName(canonicalName);
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getClassifierName() {
        return classifierName;
    }

    /**
     * Builds a new Classifier of the owner's type from the stored names on each call.
     */
    public Classifier getClassifier() {
        // Each call returns a new object, so changes to the returned Classifier never reach this
        // feature. Its type stays UNKNOWN until setFeatureClassifierType is called.
        Classifier classifier = new Classifier(catalogName, schemaName, classifierName);
        classifier.setMIRType(classifierType);
        return classifier;
    }

    public void setFeatureClassifierType(Classifier.ClassifierType classifierType) {
        this.classifierType = classifierType;
    }

    /**
     * The server's id of the owning object.
     */
    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    /**
     * Builds a new Type from the type name, display name, size and scale on each call.
     */
    public Type getType() {
        // The Type is qualified by this feature's own catalog and schema. dataTypeSchema is kept
        // apart and is not passed here.
        Type type = new Type(catalogName, schemaName, typeName, typeDisplayName);
        type.setSize(size);
        type.setScale(scale);
        type.setUserDefinedType(userDefinedType);
        return type;
    }

    public void setTypeName(String typeName) {
        // The type name goes through the same name conversion as the catalog, schema and owner
        // names.
        this.typeName = getNameString(typeName);
    }

    public void setTypeDisplayName(String typeDisplayName) {
        this.typeDisplayName = getNameString(typeDisplayName);
    }

    /**
     * Schema of a user-defined data type, used to resolve the type after the import.
     */
    public String getDataTypeSchema() {
        return dataTypeSchema;
    }

    public void setDataTypeSchema(String dataTypeSchema) {
        this.dataTypeSchema = getNameString(dataTypeSchema);
    }

    public void setUserDefinedType(boolean userDefinedType) {
        this.userDefinedType = userDefinedType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The expression of a computed column, null for a stored one.
     */
    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public boolean getIsIdentity() {
        return isIdentity;
    }

    /**
     * Setting this flag does not touch the start, increment or max values, and setting those does
     * not set it.
     */
    public void setIsIdentity(boolean isIdentity) {
        this.isIdentity = isIdentity;
    }

    public String getStartValue() {
        return startValue;
    }

    public void setStartValue(String startValue) {
        this.startValue = startValue;
    }

    public String getIncrement() {
        return increment;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isPartitioned() {
        // Partition positions count from 1, so 0 and any negative value mean not partitioned.
        return partitionPosition > 0;
    }

    public int getPartitionPosition() {
        return partitionPosition;
    }

    public void setPartitionPosition(int partitionPosition) {
        this.partitionPosition = partitionPosition;
    }

    public void debugFeature() {
        // A type name that was never set prints as "null" through String.format.
        BLIB.DBG_DEBUG.log(String.format("\t%s.%s.%s.%s (%s)", catalogName, schemaName, classifierName, getName(), typeName));
    }
}
