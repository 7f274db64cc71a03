/*
 * Describes a procedure by catalog, schema, optional owning classifier and name, with a native
 * type string, a position and a quoting flag. The constructor normalizes all names and the type
 * with getNameString.
 */
package MITI.bridges.jdbc4.Import.database.objects;

public class Procedure extends DbObject {
    private static final long serialVersionUID = 8936929135105550221L;

    private String catalogName = null;
    private String schemaName = null;
    private String classifierName = null;
    /**
     * An int here, while key and index positions are shorts.
     */
    private int  position = 0;
    private String type = null;
    private boolean quotedIdentifier = true;

    public Procedure(String catalog, String schema, String table, String name, String type) {
        super(getNameString(name));
        catalogName = getNameString(catalog);
        schemaName = getNameString(schema);
        classifierName = getNameString(table);
        this.type = getNameString(type);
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Schema getSchema() {
        return new Schema(catalogName, schemaName);
    }

    public Classifier getClassifier() {
        // Returns null when there is no classifier name, so callers must check. Otherwise it
        // builds a new Classifier on each call.
        if (classifierName != null) {
            return new Classifier(catalogName, schemaName, classifierName);
        }
        return null;
    }

    /**
     * Returns the type given to the constructor, for example "PROCEDURE" when built by
     * Argument.getProcedure.
     */
    public String getNativeType() {
        return this.type;
    }

    public boolean getQuotedIdentifier() {
        return quotedIdentifier;
    }

    public void setQuotedIdentifier(boolean quotedIdentifier) {
        this.quotedIdentifier = quotedIdentifier;
    }
}
