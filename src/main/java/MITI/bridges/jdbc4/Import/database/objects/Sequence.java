/*
 * Holds one sequence as plain fields. The constructor fixes its names and its start and increment
 * values, and setters fill in the rest. getSchema and getType build new Schema and Type objects
 * from the stored names on each call. Start, increment, bounds and cache are kept as the strings
 * the caller gives, unparsed, so no range or overflow check is done here.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/**
 * A sequence of a schema: its data type and the start, increment, bounds, cycle and cache values
 * as the server gives them.
 */
public class Sequence extends DbObject {
    private static final long serialVersionUID = 5186024873309413254L;

    private String catalogName = null;
    private String schemaName = null;
    private String startValue = null;
    private String incrementalValue = null;
    private String minValue = null;
    private String maxValue = null;
    private String cacheOption = null;
    /**
     * Stays false unless setCycleOption is called.
     */
    private boolean cycleOption = false;
    private String typeName = null;
    private String typeDisplayName = null;
    /**
     * Size and scale stay 0 until set, and getType passes them on as they are.
     */
    private int size = 0;
    private int scale = 0;
    /**
     * False unless set: the sequence then becomes a model type imported by its schema rather than
     * an element of the schema.
     */
    private boolean parentIsSchema = false;

    /**
     * Catalog, schema and name go through getNameString, while the start and increment strings are
     * stored as given. They have no setters, so they are fixed once the object is built.
     */
    public Sequence(String catalog, String schema, String name, String startValue, String incrementalValue) {
        super(getNameString(name));
        catalogName = getNameString(catalog);
        schemaName = getNameString(schema);
        this.startValue = startValue;
        this.incrementalValue = incrementalValue;
    }

    /**
     * Builds a new Schema on each call from the catalog and schema names only; no other state of
     * the sequence goes into it.
     */
    public Schema getSchema() {
        return new Schema(catalogName, schemaName);
    }

    /**
     * Builds a new Type from the type name, display name, size and scale on each call.
     */
    public Type getType() {
        Type type = new Type(catalogName, schemaName, typeName, typeDisplayName);
        type.setSize(size);
        type.setScale(scale);
        return type;
    }

    public String getStartValue() {
        return startValue;
    }

    public String getIncrementalValue() {
        return incrementalValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getCacheOption() {
        return cacheOption;
    }

    public void setCacheOption(String cacheOption) {
        this.cacheOption = cacheOption;
    }

    public boolean getCycleOption() {
        return cycleOption;
    }

    public void setCycleOption(boolean cycleOption) {
        this.cycleOption = cycleOption;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * The type names go through getNameString, while the min, max and cache setters store their
     * strings as given.
     */
    public void setTypeName(String typeName) {
        this.typeName = getNameString(typeName);
    }

    public String getTypeDisplayName() {
        return typeDisplayName;
    }

    public void setTypeDisplayName(String typeDisplayName) {
        this.typeDisplayName = getNameString(typeDisplayName);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean getParentIsSchema() {
        return parentIsSchema;
    }

    public void setParentIsSchema(boolean parentIsSchema) {
        this.parentIsSchema = parentIsSchema;
    }
}
