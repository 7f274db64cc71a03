/*
 * Describes a table-like database object by catalog, schema and name, along with its kind, a
 * native type string, a physical name, a quoting flag and names for an external source. Names
 * passed to the constructors are normalized by getNameString. Setting the kind also overwrites the
 * native type with the kind's name, so a more specific native type must be set after setMIRType.
 */
package MITI.bridges.jdbc4.Import.database.objects;

import MITI.messages.MIRModelBridge.BLIB;

public class Classifier extends DbObject {
    private static final long serialVersionUID = 7676242301263936786L;

    public enum ClassifierType {
        UNKNOWN,
        TABLE,
        VIEW,
        MATERIALIZED_VIEW,
        PACKAGE,
        TYPE,
        EXTERNAL_TABLE,
        EXTERNAL_TABLE_DB,
        CALCULATION_VIEW,
        VIRTUAL_TABLE,
        INTERNAL_STAGE,
        EXTERNAL_STAGE,
        STREAM,
        BASE_TABLE
    }

    private String catalogName = null;
    private String schemaName = null;
    private String externalDBName = null;
    private String externalDatastoreName = null;
    private String externalOwnerPath = null;
    private String externalName = null;
    /**
     * UNKNOWN until setMIRType is called; the native type stays null until then as well.
     */
    private ClassifierType type = ClassifierType.UNKNOWN;
    private String externalOwnerName = null;
    private String physicalName = null;
    /**
     * Defaults to true until it is set otherwise.
     */
    private boolean quotedIdentifier = true;
    private String nativeType = null;

    /**
     * The canonical name goes to setCanonicalName, which marks the classifier as case-sensitive
     * when it differs from the name. A null canonical name leaves the flag unchanged.
     */
    public Classifier(String catalog, String schema, String name, String canonicalName){
        this(catalog, schema, name);
        setCanonicalName(canonicalName);
    }

    public Classifier(String catalog, String schema, String name) {
        super(getNameString(name));
        catalogName = getNameString(catalog);
        schemaName = getNameString(schema);
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public ClassifierType getMIRType() {
        return type;
    }

    public void setMIRType(ClassifierType type) {
        this.type = type;
        // Example: setMIRType(VIEW) sets the native type to "VIEW", replacing any earlier
        // setNativeType value.
        nativeType = type.toString();
    }

    public String getNativeType() {
        return this.nativeType;
    }

    public void setNativeType(String type) {
        this.nativeType = type;
    }

    public String getPhysicalName() {
        return physicalName;
    }

    /**
     * Builds a new Schema on each call from this classifier's catalog and schema names.
     */
    public Schema getSchema() {
        return new Schema(catalogName, schemaName);
    }

    public void setExternalDBName(String externalDBName) {
        this.externalDBName = externalDBName;
    }

    public String getExternalDBName() {
        return externalDBName;
    }

    public String getExternalDatastoreName() {
        return this.externalDatastoreName;
    }

    public void setExternalDatastoreName(String externalDatastoreName) {
        this.externalDatastoreName = externalDatastoreName;
    }

    public String getExternalOwnerPath() {
        return this.externalOwnerPath;
    }

    public void setExternalOwnerPath(String externalOwnerPath) {
        this.externalOwnerPath = externalOwnerPath;
    }

    public void setExternalOwnerName(String externalOwnerName){
        this.externalOwnerName = externalOwnerName;
    }

    public String getExternalOwnerName(){
        return this.externalOwnerName;
    }

    public String getExternalName() {
        return this.externalName;
    }

    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    /**
     * Both arguments are ignored and nothing is stored.
     */
    public void addConstraint(String name, String text) {
        // dummy: constraints are not kept for classifiers
    }

    public void setPhysicalName(String physicalName) {
        this.physicalName = physicalName;
    }

    public boolean getQuotedIdentifier() {
        return quotedIdentifier;
    }

    public void setQuotedIdentifier(boolean quotedIdentifier) {
        this.quotedIdentifier = quotedIdentifier;
    }

    public void debugClassifier() {
        // Logs catalog.schema.name followed by the physical name in parentheses; any unset value
        // prints as "null".
        BLIB.DBG_DEBUG.log(String.format("\t%s.%s.%s (%s)", catalogName, schemaName, getName(), physicalName));
    }
}
