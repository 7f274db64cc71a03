/*
 * Describes a schema by catalog and name, with a system flag, a list of dependent schema names, a
 * feature count, a case-sensitivity byte and creation and modification date strings. parseFrom
 * builds one from a line of five comma-separated fields.
 */
package MITI.bridges.jdbc4.Import.database.objects;

import MITI.messages.MIRModelBridge.BLIB;

import java.util.ArrayList;
import java.util.List;

public class Schema extends DbObject {
    private static final long serialVersionUID = 7694575194603003296L;

    private String catalogName = null;
    private boolean system = false;
    /**
     * Keeps the order in which names were added and allows duplicates.
     */
    private List<String> dependencies = new ArrayList<>();
    private int featuresCount = 0;
    /**
     * Stored and returned as given.
     */
    private byte caseSensitive = 0;
    /**
     * The dates default to an empty string, not null.
     */
    private String creationDate = "";
    private String modificationDate = "";
    
    public Schema(String catalog, String schema) {
        super(getNameString(schema));
        catalogName = getNameString(catalog);
        system = false;
    }

    public Schema(String catalog, String schema, int featuresCount) {
        this(catalog, schema);
        this.featuresCount = featuresCount;
    }

    public String getCatalogName() {
        return catalogName;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean isSystem) {
        system = isSystem;
    }

    // Expected format: nativeId,name,catalog,comment,S (system flag)
    public static Schema parseFrom(String str) {
        // split drops trailing empty strings, so "1,S1,C,," yields 3 fields and parseFrom returns
        // null. A comma inside the comment gives more than 5 fields and also returns null.
        String[] values = str.split(",");

        Schema result = null;
        if (values.length == 5) {
            String nativeId = values[0];
            String name = values[1];
            String catalog = values[2];
            String comment = values[3];
            // The check is case-insensitive, so "s" or "S" mark a system schema and any other
            // value means not system.
            boolean isSystem = values[4].equalsIgnoreCase("S");

            result = new Schema(catalog, name);
            result.setNativeId(nativeId);
            result.setComment(comment);
            result.setSystem(isSystem);
        }
        return result;
    }

    public void addDependentSchema(String schema) {
        dependencies.add(schema);
    }

    public void printSchemaDependencies() {
        dependencies.forEach(schema -> BLIB.DBG_DEBUG.log(String.format("%s - %s", getName(), schema)));
    }

    public List<String> getDependentShemas() {
        // Returns the live list, so changes a caller makes to it also change this schema.
        return dependencies;
    }

    public int getFeaturesCount() {
       return this.featuresCount;
    }

    public void setCaseSensitiveModel(byte caseSensitiveModel) {
       this.caseSensitive = caseSensitiveModel;
    }

    public byte getCaseSensitiveModel() {
       return this.caseSensitive;
    }

    public void setCreationDate(String creationDate) {
       this.creationDate = creationDate;
    }

    public String getCreationDate() {
       return this.creationDate;
    }

    public void setModificationDate(String modificationDate) {
       this.modificationDate = modificationDate;
    }

    public String getModificationDate() {
       return this.modificationDate;
    }
}
