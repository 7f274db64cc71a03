/*
 * Holds a named constraint and its text, optionally tied to a schema and table; neither
 * constructor sets a catalog.
 */
package MITI.bridges.jdbc4.Import.database.objects;

public class Constraint extends DbObject {
    private static final long  serialVersionUID = 4863445671848619226L;

    private String catalogName = null;
    private String schemaName = null;
    private String classifierName = null;
    private String text;

    /**
     * Leaves catalog, schema and table null.
     */
    public Constraint(String name, String text) {
        super(name);
        this.text = text;
    }

    /**
     * The names are stored as given, without passing through getNameString.
     */
    public Constraint(String schema, String table, String name, String text) {
        super(name);
        this.catalogName = null;
        this.schemaName = schema;
        this.classifierName = table;
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public String getCatalogName() {
        return this.catalogName;
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public String getClassifierName() {
        return this.classifierName;
    }

    public Classifier getClassifier() {
        // Builds a new Classifier on each call; with the two-argument constructor, all of its
        // location names are null.
        return new Classifier(this.catalogName, this.schemaName, this.classifierName);
    }
}
